/*
 * Reverse-geocodes one coordinate on a background IntentService thread. onHandleIntent checks
 * connectivity and the location extra. reversGeocode then queries a server over HTTP and parses
 * the JSON reply with Gson into ReverseGeocodeResponse. Each outcome goes out as a
 * GEOCODE_NOTIFICATION broadcast whose type extra is an AlertType. On success the same
 * LocationCoord is sent back with its address filled in.
 */
package com.jalvodex.maps.services.geocode;

import com.jalvodex.maps.utils.ServerAddress;

import android.app.IntentService;
import android.content.Intent;

import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;
import com.jalvodex.maps.utils.AccountUtils;
import com.jalvodex.maps.utils.ConnectionUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GeocodeService extends IntentService {

    public static final String ACTION_REVERSE_GEOCODE = "com.jalvodex.messages.reverse.geocode";

    public static final String EXTRA_LOCATION = "extra_location";

    public static final String GEOCODE_NOTIFICATION = "com.jalvodex.maps.geocode.notification";
    public static final String GEOCODE_NOTIFICATION_TYPE = "com.jalvodex.maps.geocode.notification.type";
    public static final String GEOCODE_LOCATION_EXTRA = "com.jalvodex.maps.geocode.notification.location";

    public GeocodeService() {
        super(GeocodeService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Connectivity is checked before the intent itself, so even a null intent yields
        // errorNoConnection when the device is offline.
        if (!ConnectionUtils.isNetworkActive(this)) {
            sendErrorNoConnection();
            return;
        }
        if (intent != null && intent.getAction() != null) {
            IMapViewManager.LocationCoord location = intent.getParcelableExtra(EXTRA_LOCATION);

            if (location == null) {
                sendErrorResponse();
                return;
            }

            // An intent with a valid location but any other action produces no broadcast.
            if (intent.getAction().equals(ACTION_REVERSE_GEOCODE)) {
                reversGeocode(location);
            }
        } else {
            sendErrorResponse();
        }
    }

    private void reversGeocode(IMapViewManager.LocationCoord location) {

        HttpURLConnection urlConnection = null;

        try {
            // Coordinates go into latLngs as latitude then longitude; for example, 53.9 and 27.56
            // give latLngs=53.9,27.56. The token comes from AccountUtils.
            String address = ServerAddress.of("http://203.0.113.10/info/bts_geocode.php")
                    + "?useControlPoints=1&includePostalCode=0"
                    + "&output=json&lang=ru&wrap=wrap"
                    + "&token=" + AccountUtils.getToken(this)
                    + "&latLngs=" + location.getLatitude()
                    + "," + location.getLongitude();
            URL url = new URL(address);
            urlConnection = (HttpURLConnection) url.openConnection();
            // getResponseCode performs the request, and any status other than 200 counts as an
            // error.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                sendErrorResponse();
                return;
            }
            BufferedReader stream = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            Gson gson = new Gson();
            ReverseGeocodeResponse response = gson.fromJson(stream, ReverseGeocodeResponse.class);
            // Only the first place is used. A null or empty wrap list throws, and the catch turns
            // that into an error broadcast; a null response sends nothing.
            if (response != null) {
                location.address = response.wrap.get(0).place;
                sendSuccessResponse(location);
            }

        } catch (Exception e) {
            // Any failure, including a malformed URL, an I/O error or a JSON parse error, ends as
            // an error broadcast.
            sendErrorResponse();
        } finally {
            // Runs on every path, including the early return for a non-200 status.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

    }

    private void sendSuccessResponse(IMapViewManager.LocationCoord location) {
        Intent intent = new Intent(GEOCODE_NOTIFICATION);
        intent.putExtra(GEOCODE_NOTIFICATION_TYPE, AlertType.success);
        intent.putExtra(GEOCODE_LOCATION_EXTRA, location);
        sendBroadcast(intent);
    }

    private void sendErrorResponse() {
        Intent intent = new Intent(GEOCODE_NOTIFICATION);
        intent.putExtra(GEOCODE_NOTIFICATION_TYPE, AlertType.error);
        sendBroadcast(intent);
    }

    private void sendErrorNoConnection() {
        Intent intent = new Intent(GEOCODE_NOTIFICATION);
        intent.putExtra(GEOCODE_NOTIFICATION_TYPE, AlertType.errorNoConnection);
        sendBroadcast(intent);
    }

    /**
     * Sent as a Serializable extra under GEOCODE_NOTIFICATION_TYPE so receivers can tell which
     * case occurred.
     */
    public enum AlertType {
        success,
        error,
        errorNoConnection
    }

}
