package com.jalvodex.location.network;

import android.content.Context;

import java.util.TimerTask;

/**
 * The location service's send timer: each run sends the records not sent yet.
 */
public class SendDataTimer extends TimerTask {

    private final Context context;

    public SendDataTimer(Context context) {
        // The context is kept for every run while the timer lives, so it should be the application
        // context.
        this.context = context;
    }

    @Override
    public void run() {
        // Runs on the Timer's thread. The network check runs here, and the database and upload
        // work go to the executors.
        SendDataService.sendData(context);
    }
}
