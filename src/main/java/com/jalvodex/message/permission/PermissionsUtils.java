/*
 * Static helpers that report which runtime permissions are still missing for SMS, storage, photo
 * and location features, and that remember in default SharedPreferences whether the SMS and
 * overlay prompts were already shown. Each check method builds a list in a fixed order from the
 * private grant tests and returns it as an array, empty when nothing is missing, so it can go
 * straight into a permission request. The asked flags are kept apart from the real grant state.
 */
package com.jalvodex.message.permission;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.jalvodex.message.R;
import com.jalvodex.message.repository.prefs.PrimumUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtils {

    /**
     * Reads a boolean under a key taken from string resources; it is false until
     * setSmsPermissionAsked stores a value.
     */
    public static boolean isSmsPermissionAsked(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(context.getString(R.string.pr_sms_permission_asked), false);
    }

    public static void setSmsPermissionAsked(Context context, boolean asked) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // apply writes to disk in the background, but a read from the same SharedPreferences right
        // after already sees the new value.
        prefs.edit().putBoolean(context.getString(R.string.pr_sms_permission_asked), asked).apply();
    }

    /**
     * Same scheme as the SMS flag with its own key, so the two flags never affect each other.
     */
    public static boolean isOverlayPermissionAsked(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(context.getString(R.string.pr_overlay_permission_asked), false);
    }

    public static void setOverlayPermissionAsked(Context context, boolean asked){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(context.getString(R.string.pr_overlay_permission_asked), asked).apply();
    }

    /**
     * Order is RECEIVE_SMS, READ_SMS, SEND_SMS; example: if only SEND_SMS is granted, the result
     * is [RECEIVE_SMS, READ_SMS].
     */
    public static String[] checkSMSPermissions(Context context) {
        List<String> permissions = new ArrayList<>();

        if (!isReceiveSMSGranted(context)) {
            permissions.add(Manifest.permission.RECEIVE_SMS);
        }
        if (!isReadSMSGranted(context)) {
            permissions.add(Manifest.permission.READ_SMS);
        }
        if (!isSendSMSGranted(context)) {
            permissions.add(Manifest.permission.SEND_SMS);
        }

        return permissions.toArray(new String[permissions.size()]);
    }

    public static String[] checkStoragePermissions(Context context){
        List<String> permissions = new ArrayList<>();

        // On Android 13 and above this test always passes, so the array is empty there.
        if (!isStorageGranted(context)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        return permissions.toArray(new String[permissions.size()]);
    }

    /**
     * Location is asked for only when PrimumUtils.isPrimum is true. Example on API 30: camera
     * granted, storage not granted, isPrimum true and location not granted gives
     * [WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION].
     */
    public static String[] checkPhotoPermissions(Context context){
        List<String> permissions = new ArrayList<>();

        if(!isCameraGranted(context)){
            permissions.add(Manifest.permission.CAMERA);
        }

        if (!isStorageGranted(context)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (PrimumUtils.isPrimum(context)) {
            if(!isFineLocationGranted(context)){
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }

        return permissions.toArray(new String[permissions.size()]);
    }

    public static String[] checkLocationPermissions(Context context){
        List<String> permissions = new ArrayList<>();

        if (!isFineLocationGranted(context)) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        return permissions.toArray(new String[permissions.size()]);
    }

    private static boolean isStorageGranted(Context context) {
        // Android 13+ never grants WRITE_EXTERNAL_STORAGE; the files the app writes need none there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each grant test compares ContextCompat.checkSelfPermission with PERMISSION_GRANTED, so a
     * permission that was denied and one never requested both count as missing.
     */
    private static boolean isCameraGranted(Context context){
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isFineLocationGranted(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isReceiveSMSGranted(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isReadSMSGranted(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isSendSMSGranted(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
    }
}
