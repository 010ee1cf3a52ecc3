/*
 * Checks run before location features: the mock location setting, location permissions, Play
 * services and whether GPS is on. Each failing check shows a dialog and returns false at once,
 * without waiting for the user. The user's answer is seen only by a later check or by a result
 * callback.
 */
package com.jalvodex.maps.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jalvodex.maps.services.location.LocationService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LocationUtils {

    /**
     * Request code sent with the permission request, so the fragment's permission result can be
     * matched to it.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 33;
    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int REQUEST_PLAY_SERVICES = 44;

    /**
     * Reads the legacy secure setting; if it is unset, mock location is reported as off.
     */
    public static boolean isMockSettingsON(Context context) {
        // returns true if mock location enabled, false if not enabled.
        String mock = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
        if (mock == null || mock.equals("0"))
            return false;
        else
            return true;
    }

    public static boolean checkLocationPermission(Context context, Fragment fragment) {
        // An empty array means every needed permission is already granted.
        String[] permissions = checkLocationPermissions(context);
        if (permissions.length > 0) {
            new AlertDialog.Builder(context)
                    .setMessage("Для определения местоположения необходимо предоставить разрешения на использование геолокации. Продолжить?")
                    .setPositiveButton("Да", (dialog, which) -> fragment.requestPermissions(permissions, REQUEST_LOCATION_PERMISSION))
                    .setNegativeButton("Отмена", null).show();
            // The request itself runs only when the user confirms, and it goes through the
            // fragment, so its result reaches the fragment's permission callback.
            return false;
        }
        return true;
    }

    public static boolean checkGooglePlayServices(Activity context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        // Unlike AppUtils.checkPlayServices, an error the user can't resolve returns true here,
        // because only resolvable errors block.
        if (result != ConnectionResult.SUCCESS && googleAPI.isUserResolvableError(result)) {
            Objects.requireNonNull(googleAPI.getErrorDialog(context, result, REQUEST_PLAY_SERVICES)).show();
            return false;
        }
        return true;
    }

    /**
     * The dialog is shown when GPS is disabled, and false is returned in that case.
     */
    public static boolean checkGPS(Context context) {
        // The positive button opens the system location source settings.
        if (LocationService.isGpsDisabled(context)) {
            new AlertDialog.Builder(context)
                    .setTitle("Геолокация отключена")
                    .setMessage("Для привязки местоположения включите геолокацию")
                    .setPositiveButton("Включить", (dialog, which) -> context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                    .setNegativeButton("Отмена", null).show();
            return false;
        }
        return true;
    }

    public static String[] checkLocationPermissions(Context context) {
        List<String> permissions = new ArrayList<>();

        if (!isFineLocationGranted(context))
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

        // The version check keeps the background permission out of the list below Android 10,
        // where isBackLocationGranted is always false.
        if (!isBackLocationGranted(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);

        // Example: with fine location granted and background not granted on Q or later, the result
        // is a one-element array holding ACCESS_BACKGROUND_LOCATION.
        return permissions.toArray(new String[0]);
    }

    private static boolean isBackLocationGranted(Context context) {
        // Returns false on versions before Q; checkLocationPermissions relies on its own version
        // check for that case.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isFineLocationGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


}
