/*
 * Location tracking settings: a provider choice plus four numeric limits for accuracy, save timer,
 * distance and degree. Each preference gets this fragment as its change listener and a summary
 * built from its current value, and the numeric fields accept only number input.
 * onPreferenceChange parses and range-checks a new value, then either updates the summary and
 * accepts it, or shows a toast and rejects it so that the stored value stays unchanged.
 */
package com.jalvodex.location.ui.settings.tracker;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Toast;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.jalvodex.location.R;
import com.jalvodex.location.utils.Constansts;

public class LocationFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_tracker_location);

        ListPreference list = findPreference(getString(R.string.pr_location_provider));
        list.setOnPreferenceChangeListener(this);
        setLocationProviderSummary(list, list.getValue());


        EditTextPreference accuracyEditText = findPreference(getString(R.string.pr_save_accuracy));
        // The number input class lets only digits be typed, but an empty entry can still reach
        // onPreferenceChange.
        accuracyEditText.setOnBindEditTextListener(editText -> editText.setInputType(InputType.TYPE_CLASS_NUMBER));
        accuracyEditText.setOnPreferenceChangeListener(this);
        setAccuracySummary(accuracyEditText, accuracyEditText.getText());

        EditTextPreference timeEditText = findPreference(getString(R.string.pr_save_timer));
        timeEditText.setOnBindEditTextListener(editText -> editText.setInputType(InputType.TYPE_CLASS_NUMBER));
        timeEditText.setOnPreferenceChangeListener(this);
        setTimeSummary(timeEditText, timeEditText.getText());


        EditTextPreference distanceEditText = findPreference(getString(R.string.pr_save_distance));
        distanceEditText.setOnBindEditTextListener(editText -> editText.setInputType(InputType.TYPE_CLASS_NUMBER));
        distanceEditText.setOnPreferenceChangeListener(this);
        setDistanceSummary(distanceEditText, distanceEditText.getText());


        EditTextPreference degreeEditText = findPreference(getString(R.string.pr_save_degree));
        degreeEditText.setOnBindEditTextListener(editText -> editText.setInputType(InputType.TYPE_CLASS_NUMBER));
        degreeEditText.setOnPreferenceChangeListener(this);
        setDegreeSummary(degreeEditText, degreeEditText.getText());

    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        // The catch turns a parse failure, such as an empty entry, or a value of the wrong type
        // into the generic error toast and a rejected change.
        try {
            String key = preference.getKey();

            if (getString(R.string.pr_location_provider).equals(key)) {
                setLocationProviderSummary(preference, (String) o);
                return true;
            }

            if (getString(R.string.pr_save_accuracy).equals(key)) {
                int value = Integer.parseInt((String) o);
                // The bounds are inclusive, so a value equal to MIN_ACCURACY or MAX_ACCURACY is
                // accepted.
                if (value >= Constansts.MIN_ACCURACY && value <= Constansts.MAX_ACCURACY) {
                    setAccuracySummary(preference, (String) o);
                    return true;
                } else {
                    Toast.makeText(requireContext(), getString(R.string.pr_save_accuracy_save_error, String.valueOf(Constansts.MIN_ACCURACY), String.valueOf(Constansts.MAX_ACCURACY)), Toast.LENGTH_SHORT).show();
                    // Returning false keeps the old stored value, and the toast names the allowed
                    // range.
                    return false;
                }
            }

            if (getString(R.string.pr_save_timer).equals(key)) {
                long value = Integer.parseInt((String) o);
                // Example: 5 or 601 is rejected with a toast showing 10 and 600, while 10 and 600
                // themselves pass.
                if (value >= 10 && value <= 600) {
                    setTimeSummary(preference, (String) o);
                    return true;
                } else {
                    Toast.makeText(requireContext(), getString(R.string.pr_save_time_save_error, String.valueOf(10L), String.valueOf(600L)), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            if (getString(R.string.pr_save_distance).equals(key)) {
                int value = Integer.parseInt((String) o);
                if (value >= Constansts.MIN_DISTANCE && value <= Constansts.MAX_DISTANCE) {
                    setDistanceSummary(preference, (String) o);
                    return true;
                } else {
                    Toast.makeText(requireContext(), getString(R.string.pr_save_distance_save_error, String.valueOf(Constansts.MIN_DISTANCE), String.valueOf(Constansts.MAX_DISTANCE)), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            if (getString(R.string.pr_save_degree).equals(key)) {
                int value = Integer.parseInt((String) o);
                // An out-of-range value falls through to the final return false, so the change is
                // rejected here as well.
                if (value >= Constansts.MIN_DEGREE && value <= Constansts.MAX_DEGREE) {
                    setDegreeSummary(preference, (String) o);
                    return true;
                } else {
                    Toast.makeText(requireContext(), getString(R.string.pr_save_degree_save_error, String.valueOf(Constansts.MIN_DEGREE), String.valueOf(Constansts.MAX_DEGREE)), Toast.LENGTH_SHORT).show();
                }
            }

            // Keys not handled above are rejected.
            return false;
        } catch (Exception e) {
            Toast.makeText(requireContext(), R.string.pr_save_error, Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    private void setLocationProviderSummary(Preference preference, String value) {
        // A value that matches neither provider leaves the summary as it was.
        if (value.equals(getString(R.string.pr_location_provider_fused))) {
            preference.setSummary(getString(R.string.string_provider_fused));
        } else if (value.equals(getString(R.string.pr_location_provider_gps))) {
            preference.setSummary(getString(R.string.string_provider_gps));
        }
    }

    private void setAccuracySummary(Preference preference, String value) {
        // Each summary passes the raw stored text as a format argument to its string resource.
        preference.setSummary(getString(R.string.string_meter, value));
    }

    private void setTimeSummary(Preference preference, String value) {
        preference.setSummary(getString(R.string.pr_save_time_summary, value));
    }

    private void setDistanceSummary(Preference preference, String value) {
        preference.setSummary(getString(R.string.pr_save_distance_summary, value));
    }

    private void setDegreeSummary(Preference preference, String value) {
        preference.setSummary(getString(R.string.pr_save_degree_summary, value));
    }
}
