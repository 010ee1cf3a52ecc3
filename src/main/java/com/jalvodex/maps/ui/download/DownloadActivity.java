/*
 * Hosts one DownloadFragment in R.id.mainFragment of layout_statistic; replace runs on every
 * onCreate, so after recreation it swaps out any fragment restored there.
 */
package com.jalvodex.maps.ui.download;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvodex.maps.R;

public class DownloadActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_statistic);

        getSupportFragmentManager().beginTransaction().replace(R.id.mainFragment,
                DownloadFragment.newInstance(null)).commit();
    }
}
