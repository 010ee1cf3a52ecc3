/*
 * Opens the about screen and clicks two of its preferences. One must start a view intent for a
 * store developer page. The other must start a send-to mail intent whose text names the app
 * version and whose stream extra points to an existing file. A log line is written before the
 * screen opens.
 */
package com.jalvodex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.jalvodex.location.ui.settings.aboutapp.AboutAppActivity;
import com.jalvodex.logger.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutAppTest {

    @Test
    public void opensStorePageAndMailsSupportWithZippedLog() {
        Logger.i("AboutAppTest", "something to send");
        FragmentActivity about = Robolectric.setupActivity(AboutAppActivity.class);
        // The preference fragment is the one attached to the activity's settingsContainer view.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) about.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);

        fragment.findPreference(about.getString(R.string.pr_show_bts_apps_key)).performClick();
        // Started intents are taken one at a time in order, so each click is checked right after
        // it.
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("http://play.google.com/store/apps/dev"));

        fragment.findPreference(about.getString(R.string.pr_mail_developers)).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@company.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App : 1.11.2"));
        // The stream extra is a Uri whose path must name an existing file on disk.
        assertTrue(new java.io.File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
    }
}
