/*
 * Runs address searches on the IntentService worker thread and reports each outcome as a broadcast
 * inside this app. onHandleIntent checks the network, then dispatches on the intent action: a
 * suggestion request carries text in EXTRA_TEXT_INPUT, and a detail request carries an AddressItem
 * in EXTRA_ADDRESS_ITEM. Each request does one HTTP GET and parses the JSON reply with Gson into
 * the matching response class. It then sends a success or error broadcast, using the
 * SEARCH_NOTIFICATION action with an AlertType under SEARCH_NOTIFICATION_TYPE.
 */
package com.jalvodex.maps.services.search;

import com.jalvodex.maps.utils.ServerAddress;

import android.app.IntentService;
import android.content.Intent;

import com.jalvodex.maps.services.search.model.AddressItem;
import com.jalvodex.maps.utils.AccountUtils;
import com.jalvodex.maps.utils.ConnectionUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchService extends IntentService {

    /**
     * Actions that onHandleIntent accepts; an intent with any other non-null action gets no
     * broadcast at all.
     */
    public static final String ACTION_GET_SUGGESTION_LIST = "get_suggestion_list";

    public static final String ACTION_GET_ADDRESS_DETAIL = "get_address_detail";

    /**
     * Action shared by all four broadcast kinds; receivers tell them apart by the AlertType stored
     * under SEARCH_NOTIFICATION_TYPE.
     */
    public static final String SEARCH_NOTIFICATION = "com.jalvodex.monitor.search.notification";

    public static final String SEARCH_NOTIFICATION_TYPE = "com.jalvodex.monitor.search.notification.type";

    public static final String EXTRA_TEXT_INPUT = "extra_text_input";

    public static final String RESPONSE_ADDRESS_ITEMS = "address_items";

    public static final String EXTRA_ADDRESS_ITEM = "extra_address_item";

    public static final String RESPONSE_ADDRESS_ITEM = "address_item";

    /**
     * Only the two success kinds carry a result extra; error and errorNoConnection carry just the
     * type.
     */
    public enum AlertType {
        successAutocomplete, successGetPlace, error, errorNoConnection
    }

    public SearchService() {
        super(SearchService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Checked before the intent itself, so a null intent with no network reports
        // errorNoConnection rather than error.
        if (!ConnectionUtils.isNetworkActive(SearchService.this)) {
            sendErrorNoConnection();
            return;
        }
        if ((intent == null) || (intent.getAction() == null)) {
            sendErrorResponse();
            return;
        }
        if (intent.getAction().equals(ACTION_GET_SUGGESTION_LIST)) {
            String inputText = intent.getStringExtra(EXTRA_TEXT_INPUT);
            if (inputText == null) {
                sendErrorResponse();
                return;
            }
            searchAutocomplete(inputText);
        }
        if (intent.getAction().equals(ACTION_GET_ADDRESS_DETAIL)) {
            AddressItem result = intent.getParcelableExtra(EXTRA_ADDRESS_ITEM);
            if (result == null) {
                sendErrorResponse();
                return;
            }
            getPlace(result);
        }
    }

    /**
     * The text is URL-encoded as UTF-8 before it joins the account token in the query, so spaces
     * or ampersands in it cannot split the parameters; a non-200 code, an unparsable body or a
     * failed check each end in sendErrorResponse.
     */
    private void searchAutocomplete(String key) {
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(ServerAddress.of("https://maps-proxy.example/info/google_proxy.php?requestType=autocomplete&data[input]=")
                    + URLEncoder.encode(key, "UTF-8") + "&token=" + AccountUtils.getToken(SearchService.this));
            urlConnection = (HttpURLConnection) url.openConnection();

            int responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                sendErrorResponse();
                return;
            }

            // Gson reads the body straight from this stream, and the finally block disconnects on
            // the success, error and exception paths alike.
            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            Gson gson = new Gson();
            GetSuggestionListResponse response = gson.fromJson(in, GetSuggestionListResponse.class);
            // A null response.response or status throws and lands in the catch as an error. A
            // reply that parses but fails the check is reported as an error.
            if ((response != null) && (response.exitCode == 0f) && (response.response.status.equals("OK"))) {
                sendSuccessResponse(response.response.predictions);
                return;
            }
            sendErrorResponse();

        } catch (Exception ex) {
            sendErrorResponse();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Looks up coordinates by the item's place_id, writes them into the same AddressItem that came
     * in on the intent, and broadcasts that object with its other fields kept.
     */
    private void getPlace(AddressItem addressItem) {
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(ServerAddress.of("https://maps-proxy.example/info/google_proxy.php?requestType=get_place&data[placeId]=")
                    + addressItem.place_id + "&token=" + AccountUtils.getToken(SearchService.this));
            urlConnection = (HttpURLConnection) url.openConnection();

            int responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                sendErrorResponse();
                return;
            }

            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            Gson gson = new Gson();
            GetAddressDetailResponse response = gson.fromJson(in, GetAddressDetailResponse.class);
            // Both coordinates must be non-zero, so a reply with lat 0 and any lng counts as an
            // error; a missing result, geometry or location throws NullPointerException, which the
            // catch below turns into an error broadcast.
            if ((response != null) && (response.exitCode == 0f) && (response.response.status.equals("OK")) &&
                    (response.response.result.geometry.location.lat != 0) && (response.response.result.geometry.location.lng != 0)) {
                addressItem.latitude = response.response.result.geometry.location.lat;
                addressItem.longitude = response.response.result.geometry.location.lng;
                sendSuccessResponse(addressItem);
                return;
            }
            sendErrorResponse();

        } catch (Exception ex) {
            sendErrorResponse();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    private void sendSuccessResponse(ArrayList<AddressItem> items) {
        Intent intent = new Intent(SEARCH_NOTIFICATION);
        intent.putExtra(SEARCH_NOTIFICATION_TYPE, AlertType.successAutocomplete);
        // setPackage limits delivery to receivers in this app's own package, as in each send
        // method below.
        intent.setPackage(getPackageName());
        // The list travels as a Parcelable ArrayList, which relies on AddressItem being
        // Parcelable, as getParcelableExtra in onHandleIntent already does.
        intent.putParcelableArrayListExtra(RESPONSE_ADDRESS_ITEMS, items);
        sendBroadcast(intent);
    }

    private void sendSuccessResponse(AddressItem item) {
        Intent intent = new Intent(SEARCH_NOTIFICATION);
        intent.putExtra(SEARCH_NOTIFICATION_TYPE, AlertType.successGetPlace);
        intent.setPackage(getPackageName());
        intent.putExtra(RESPONSE_ADDRESS_ITEM, item);
        sendBroadcast(intent);
    }

    private void sendErrorResponse() {
        Intent intent = new Intent(SEARCH_NOTIFICATION);
        intent.putExtra(SEARCH_NOTIFICATION_TYPE, AlertType.error);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Sent only from onHandleIntent, when ConnectionUtils reports no active network, before any
     * request is built.
     */
    private void sendErrorNoConnection() {
        Intent intent = new Intent(SEARCH_NOTIFICATION);
        intent.putExtra(SEARCH_NOTIFICATION_TYPE, AlertType.errorNoConnection);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
