/*
 * Uploads the location records not sent yet, both as queued JobIntentService work and directly
 * through sendData. The flow checks the network first, then loads the NOT_SEND records on the data
 * source's disk thread, then posts them all as one JSON payload with a synchronous Retrofit call
 * on a network thread. Only when the server answers OK are those records' ids marked as sent.
 * Every failure is only logged, so the records are picked up again by a later run.
 */
package com.jalvodex.location.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.jalvodex.location.data.LocationBox;
import com.jalvodex.location.data.LocationBoxDataSource;
import com.jalvodex.location.data.LocationBoxDataSourceInterface;
import com.jalvodex.location.data.TrackerDB;
import com.jalvodex.location.utils.SettingsUtils;
import com.jalvodex.logger.Logger;
import com.jalvodex.message.repository.AppExecutors;
import com.jalvodex.message.repository.db.AppDatabase;
import com.jalvodex.message.repository.net.response.SendLocationsResponse;
import com.jalvodex.message.repository.net.response.model.ResponseStatus;
import com.jalvodex.message.repository.net.retrofit.ApiRequest;
import com.jalvodex.message.repository.net.retrofit.NetworkInterceptor;
import com.jalvodex.message.repository.net.retrofit.RetrofitRequest;
import com.jalvodex.message.repository.prefs.AccountUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Sends the records not sent yet to the server and marks them sent once it has stored them.
 * Records stay unsent while there is no network (or only one the settings forbid) or the server
 * does not answer OK.
 */
public class SendDataService extends JobIntentService {

    private static final String TAG = "SendDataService";

    /**
     * JobIntentService needs the same job id for all work enqueued for this class.
     */
    static final int JOB_ID = 2;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SendDataService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // The application context is passed so that the work does not hold the service.
        sendData(getApplicationContext());
    }

    static void sendData(Context context) {
        if (!isSendingAllowed(context)) {
            Logger.i(TAG, "no network allowed for sending");
            return;
        }
        // A new AppExecutors is made on each call. The singleton data source keeps the executors
        // from its first creation, so the disk work runs there while the network work uses this
        // call's executor.
        AppExecutors appExecutors = new AppExecutors();
        LocationBoxDataSource dataSource = LocationBoxDataSource.getInstance(appExecutors,
                TrackerDB.getInstance(context).locationBoxDao());
        dataSource.getNotSentLocationBoxes(new LocationBoxDataSourceInterface.GetLocationBoxesCallback() {
            @Override
            public void onLocationBoxesLoaded(List<LocationBox> locationBoxes) {
                // The upload moves from the disk thread to a network thread because execute()
                // below blocks until the response arrives.
                appExecutors.networkIO().execute(() -> send(context, appExecutors, dataSource, locationBoxes));
            }

            @Override
            public void onDataNotAvailable() {
            }
        });
    }

    private static void send(Context context, AppExecutors appExecutors, LocationBoxDataSource dataSource,
                             List<LocationBox> locationBoxes) {
        try {
            ApiRequest apiRequest = RetrofitRequest.getRetrofitInstance(new NetworkInterceptor(context,
                    AppDatabase.getInstance(context), appExecutors)).create(ApiRequest.class);
            // The whole list is serialized by Gson into one JSON string, so the batch is accepted
            // or rejected as a unit.
            Response<SendLocationsResponse> response = apiRequest.sendLocations(AccountUtils.getToken(context),
                    new Gson().toJson(locationBoxes)).execute();
            SendLocationsResponse body = response.body();
            // A non-2xx code, an empty body or a status other than OK all count as a failure, and
            // every record stays NOT_SEND.
            if (!response.isSuccessful() || body == null || body.getStatus() != ResponseStatus.OK) {
                Logger.e(TAG, "locations not accepted: " + response.code()
                        + (body != null ? " " + body.getStatus() : ""));
                return;
            }
            // The ids come from the list that was sent, so records stored after the query are not
            // marked and go out on a later run.
            List<Long> ids = new ArrayList<>();
            for (LocationBox locationBox : locationBoxes) {
                ids.add(locationBox.getId());
            }
            dataSource.setLocationBoxesAsSent(ids);
            Logger.i(TAG, ids.size() + " locations sent");
        } catch (Exception e) {
            Logger.e(TAG, e, "locations not sent");
        }
    }

    private static boolean isSendingAllowed(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        // A mobile network needs the mobile setting, and when roaming, the roaming setting too.
        // For example, roaming with mobile data enabled and roaming disabled gives false.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            if (!SettingsUtils.isMobileInternetEnabled(context)) {
                return false;
            }
            return !info.isRoaming() || SettingsUtils.isRoamingEnabled(context);
        }
        // Any other connected type, such as Wi-Fi, is always allowed.
        return true;
    }
}
