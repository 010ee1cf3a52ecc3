/*
 * Checks that Google Play services is available on the device and shows the system error dialog
 * when the user can resolve the problem.
 */
package com.jalvodex.maps.utils;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class AppUtils {

    public static int PLAY_SERVICES_RESOLUTION_REQUEST = 1991;

    public static boolean checkPlayServices(Activity activity) {

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);

        if (result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            // Returns false for any failure, including errors that show no dialog.
            return false;
        }
        return true;
    }

}
