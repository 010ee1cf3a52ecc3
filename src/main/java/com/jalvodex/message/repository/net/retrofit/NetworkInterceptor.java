/*
 * An OkHttp interceptor that measures the app's traffic for each request and stores it. It reads
 * the UID-wide send and receive counters before and after passing the request on. The differences,
 * with a short label taken from the URL, go to a Traffic row. A disk executor writes that row to
 * the database.
 */
package com.jalvodex.message.repository.net.retrofit;

import android.content.Context;
import android.net.TrafficStats;

import com.jalvodex.message.repository.AppExecutors;
import com.jalvodex.message.repository.db.AppDatabase;
import com.jalvodex.message.repository.db.entity.Traffic;
import com.jalvodex.maps.utils.ConnectionUtils;

import java.io.IOException;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkInterceptor implements Interceptor {

    private final Context mContext;
    private final AppDatabase mDatabase;
    private final AppExecutors mExecutors;

    public NetworkInterceptor(Context context, AppDatabase appDatabase, AppExecutors executors) {
        this.mContext = context;
        this.mDatabase = appDatabase;
        this.mExecutors = executors;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int uID = android.os.Process.myUid();

        String requestUrl = request.url().toString();

        // Counters cover the whole app UID, so traffic from other requests in the same window is
        // included in the difference.
        long byteTransmitted = TrafficStats.getUidTxBytes(uID);
        long byteReceived = TrafficStats.getUidRxBytes(uID);

        Response response = chain.proceed(request);

        // Excludes file downloads, whose URL has type=get_file followed by further parameters.
        if (!requestUrl.contains("type=get_file&")) {
            saveTraffic(getUrlPartToSaveInStatistic(requestUrl),
                    TrafficStats.getUidTxBytes(uID) - byteTransmitted, // bytes transmitted
                    TrafficStats.getUidRxBytes(uID) - byteReceived);// bytes received
        }
        return response;
    }

    private void saveTraffic(final String url, final long byteTransmitted, final long byteReceived) {
        // The lookup and insert run on the disk executor, so the network thread does not wait for
        // the database. The operator name is filled only on a mobile connection.
        mExecutors.diskIO().execute(() -> {
            String connectionStatus = ConnectionUtils.checkNetworkStatus(mContext);
            String operatorName = connectionStatus.equals(ConnectionUtils.NETWORK_MOBILE)
                    ? ConnectionUtils.getNetworkOperatorName(mContext) : "";

            Traffic traffic = new Traffic(new Date().getTime(),
                    byteTransmitted,
                    byteReceived,
                    connectionStatus,
                    operatorName, url);

            mDatabase.trafficDao().insert(traffic);
        });
    }

    private String getUrlPartToSaveInStatistic(String requestUrl) {
        if (requestUrl.contains("get_file_from_java")) {
            return "send_message";
        } else if (requestUrl.contains("set_message_status_accepted")) {
            return "message_status_accepted";
        }
        // Drops everything up to ?type= and from the first & on. Example:
        // .../messanger_api.php?type=logout&token=abc gives logout. A URL without ?type=, such as
        // ...?action=GET_CONTENT&editMode=0, keeps everything before its first &.
        return requestUrl.replaceAll(".*\\?type=|&.*", "");
    }
}
