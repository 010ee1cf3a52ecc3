/*
 * Settings screen for map files, where each of two preference entries starts a download of one map
 * file unless that file is already on disk. Clicks reach onPreferenceClick, which matches the
 * preference key against the string resources and picks the Eurasia or the Belarus path.
 */
package com.jalvodex.maps.ui.settings;

import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.jalvodex.maps.R;
import com.jalvodex.maps.services.download.DownloadFileService;
import com.jalvodex.maps.ui.map.MapsForgeFragment;
import com.jalvodex.maps.ui.map.OsmdroidOfflineFragment;

import java.io.File;

public class FragmentSettingsMap extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        addPreferencesFromResource(R.xml.settings_map);
        findPreference(getString(R.string.pr_download_map_eurasia)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.pr_download_map_belarus)).setOnPreferenceClickListener(this);

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returns true only for the two keys handled here, so other preferences keep their default
        // click handling.
        String key = preference.getKey();

        if (key.equals(getString(R.string.pr_download_map_eurasia))) {
            downloadEurasia();
            return true;
        }

        if (key.equals(getString(R.string.pr_download_map_belarus))) {
            downloadBelarus();
            return true;
        }

        return false;
    }

    private void downloadEurasia() {
        // Only the check for an existing file uses the full path; the download call gets just the
        // file name.
        File file = new File(DownloadFileService.getEurasiaPath(getContext()));
        if (file.exists()) {
            Toast.makeText(getContext(), getString(R.string.map_file_already_exist), Toast.LENGTH_LONG).show();
        } else {
            OsmdroidOfflineFragment.updateMapFile(getContext(), file.getName());
        }
    }

    private void downloadBelarus() {
        File file = new File(DownloadFileService.getBelarusPath(getContext()));
        if (file.exists()) {
            Toast.makeText(getContext(), getString(R.string.map_file_already_exist), Toast.LENGTH_LONG).show();
        } else {
            // Belarus goes through the download dialog from MapsForgeFragment, while Eurasia goes
            // through OsmdroidOfflineFragment.updateMapFile.
            MapsForgeFragment.showDownloadMapDialog(getContext(), file.getName());
        }
    }
}
