/*
 * Lets the intro pager tell the settings page that it was selected.
 */
package com.jalvodex.location.ui.intro;

interface IntroSettingsCallback {
    void onIntroSettingsSelected();
}
