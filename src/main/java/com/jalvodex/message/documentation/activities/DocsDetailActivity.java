/*
 * Full-screen host for one documentation entry. It reads the HTML and the title from its launching
 * intent and puts a DocsDetailFragment for that HTML into flDetailContainer.
 */
package com.jalvodex.message.documentation.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvodex.message.R;
import com.jalvodex.message.databinding.DocsDetailActivityBinding;

/**
 * Shows one documentation item: the HTML passed in the "item" extra, in DocsDetailFragment.
 */
public class DocsDetailActivity extends AppCompatActivity {
    /**
     * Intent extra for the entry's HTML content, passed unchanged to
     * DocsDetailFragment.newInstance.
     */
    public static final String KEY_ITEM = "item";
    /**
     * Optional intent extra; without it the generic documentation title is shown.
     */
    public static final String KEY_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DocsDetailActivityBinding binding = DocsDetailActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra(KEY_TITLE);
        setTitle(title != null ? title : getString(R.string.title_documentation));
        // On recreation the fragment manager restores the fragment it already holds; adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flDetailContainer, DocsDetailFragment.newInstance(getIntent().getStringExtra(KEY_ITEM)))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves like the back button and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
