/*
 * Start/stop schedule settings: a switch turns regimes on or off, and a category lists each saved
 * regime plus an entry for adding one. addRegimeViews rebuilds that category from
 * RegimeUtils.getRegimeList. It runs again whenever the pr_new_regime_key shared preference
 * changes, through a listener registered in onCreate and removed in onDestroy. A tap on a regime
 * entry opens RegimePreferenceDialog instead of the default dialog.
 */
package com.jalvodex.location.ui.settings.tracker;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.jalvodex.location.R;
import com.jalvodex.location.regime.RegimeObject;
import com.jalvodex.location.regime.RegimeUtils;
import com.jalvodex.location.ui.settings.regime.RegimePreference;
import com.jalvodex.location.ui.settings.regime.RegimePreferenceDialog;

import java.util.List;

public class StartStopFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_tracker_start_stop);

        findPreference(getString(R.string.pr_regime_enabled_key)).setOnPreferenceChangeListener(this);
        // The regime category is shown only while the switch is on, both when the screen is built
        // and after each toggle.
        setRegimeVisibility(((SwitchPreference) findPreference(getString(R.string.pr_regime_enabled_key))).isChecked());
        addRegimeViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager
                .getDefaultSharedPreferences(requireContext())
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceManager
                .getDefaultSharedPreferences(requireContext())
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        DialogFragment dialogFragment = null;

        if (preference instanceof RegimePreference) {
            // Only a RegimePreference gets the custom dialog, and its key is passed so the dialog
            // can find the preference again.
            dialogFragment = RegimePreferenceDialog.newInstance(preference.getKey());
        }

        if (dialogFragment != null) {
            // PreferenceDialogFragmentCompat finds its preference through the target fragment, so
            // this call must come before show.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }



    private void addRegimeViews() {
        try {
            PreferenceCategory category = findPreference(getString(R.string.pr_regime_category));
            // removeAll comes first so that each rebuild replaces the entries instead of adding
            // duplicates.
            category.removeAll();

            List<RegimeObject> regimeObjectList = RegimeUtils.getRegimeList(requireContext());


            for (RegimeObject regimeObject : regimeObjectList) {
                RegimePreference regimePreference = new RegimePreference(requireContext(), regimeObject);
                regimePreference.setTitle(regimeObject.getStartTimeString() + " - " + regimeObject.getEndTimeString());
                regimePreference.setSummary(regimeObject.getDaysNames(requireContext()));
                // The regime id becomes the key that RegimePreferenceDialog uses to find this
                // entry.
                regimePreference.setKey(String.valueOf(regimeObject.getId()));
                regimePreference.setDialogTitle(R.string.pr_regime_dialog_title);
                regimePreference.setLayoutResource(R.layout.pref_regime_layout);
                regimePreference.setOnPreferenceChangeListener(this);
                category.addPreference(regimePreference);
            }

            // Entry for creating a new regime
            RegimePreference regimeObjectPref = new RegimePreference(getContext(), new RegimeObject());
            regimeObjectPref.setTitle("Добавить");
            regimeObjectPref.setKey("add");
            regimeObjectPref.setLayoutResource(R.layout.pref_regime_add_layout);
            regimeObjectPref.setDialogTitle(R.string.pr_regime_dialog_title);
            regimeObjectPref.setOnPreferenceChangeListener(this);
            category.addPreference(regimeObjectPref);
        } catch (Exception ignored) {
        }
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        String key = preference.getKey();

        if (getString(R.string.pr_regime_enabled_key).equals(key)) {

            // The cast needs a Boolean, which the switch supplies. Regime entries also use this
            // listener, but they skip this branch.
            boolean enabled = (boolean) o;
            setRegimeVisibility(enabled);
            if (enabled) {
                RegimeUtils.restartRegimeAlarms(requireContext());
            } else {
                RegimeUtils.removeAllRegimes(requireContext());
            }
        }


        // Every change is accepted, including changes from the regime entries.
        return true;
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (getString(R.string.pr_new_regime_key).equals(key)) {
            addRegimeViews();
        }
    }

    private void setRegimeVisibility(boolean enabled) {
        PreferenceCategory category = findPreference(getString(R.string.pr_regime_category));
        category.setVisible(enabled);
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A transparent divider of zero height removes the lines between the list rows.
        setDivider(new ColorDrawable(0));
        setDividerHeight(0);
    }

}
