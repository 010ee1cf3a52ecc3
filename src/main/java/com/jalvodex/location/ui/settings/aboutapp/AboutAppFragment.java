/*
 * Shows the about-app preference list and handles two of its entries. One opens a store developer
 * page through ACTION_VIEW; the other composes an email with device details and, when one exists,
 * a zipped log file. Both listeners catch exceptions from starting the external app, so a missing
 * handler does not crash the screen, and both return true to mark the click handled.
 */
package com.jalvodex.location.ui.settings.aboutapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.jalvodex.location.R;
import com.jalvodex.logger.Logger;

import java.io.File;

public class AboutAppFragment extends PreferenceFragmentCompat {

    private static final String TAG = AboutAppFragment.class.getSimpleName();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings_about_app);

        PreferenceScreen prShowAllApps = findPreference(getString(R.string.pr_show_bts_apps_key));
        prShowAllApps.setOnPreferenceClickListener(preference -> {
            // An exception here, such as ActivityNotFoundException when nothing handles the link,
            // is caught and ignored; the email branch below logs it instead.
            try {
                requireContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
            }
            catch (Exception e){
            }
            return true;
        });

        PreferenceScreen prMailDeveloper = findPreference(getString(R.string.pr_mail_developers));
        prMailDeveloper.setOnPreferenceClickListener(preference -> {
            try {
                sendEmail();
            } catch (Exception e) {
                Logger.e(TAG, e, e.getMessage());
            }
            return true;
        });

    }

    private void sendEmail() {
        String version = "1.11.2";

        // The body joins Build.MODEL, the version string and Build.VERSION.SDK_INT with "//"
        // separators, for example "BtsLocation Device: <model>// App : <version>// SDK: 33".
        String deviceInfo = "BtsLocation " + "Device: " + Build.MODEL + "// App : " + version + "// SDK: " + Build.VERSION.SDK_INT;

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");

        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "BtsLocation log");

        File logFile = Logger.getZippedLogFile();
        // The log is attached only when the Logger returns a file that exists on disk; otherwise
        // the email is sent without an attachment.
        if (logFile != null && logFile.exists()) {
            Uri uri = Uri.fromFile(logFile);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }

        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, deviceInfo);
        emailIntent.setData(Uri.parse("mailto:support@company.example"));
        // NEW_TASK starts the mail app in its own task.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(emailIntent);
    }
}
