/*
 * Static helpers that show or hide the soft keyboard through InputMethodManager for a given
 * EditText.
 */
package com.jalvodex.btsplanner.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard for a text field.
 */
public class DeviceUtils {

    public static void showSoftKeyboard(Context context, EditText editText) {
        // The field is focused first because showSoftInput works only on a view that has focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the field's window token, so any context that can reach the system service
        // will work.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
