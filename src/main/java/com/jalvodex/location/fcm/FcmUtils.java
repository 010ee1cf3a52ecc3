package com.jalvodex.location.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.jalvodex.message.worker.WorkManagerHelper;

public class FcmUtils {

    /**
     * Sends the device info with the current FCM token; when no token can be had, with an empty
     * one, as login does.
     */
    public static void sendDeviceInfoOnServer(Context context) {
        // The listener keeps only the application context, so no activity is held while the token
        // is fetched.
        Context appContext = context.getApplicationContext();
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // A failed fetch and a null token both give "", so the device info is still sent.
            String token = task.isSuccessful() && task.getResult() != null ? task.getResult() : "";
            WorkManagerHelper.startSendDeviceInfoWorker(appContext, token);
        });
    }
}
