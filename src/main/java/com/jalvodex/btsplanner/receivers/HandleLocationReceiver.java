/*
 * Listens for location broadcasts and, for the single-fix action, forwards the fix both to a
 * message path and to the tracker's save-location broadcast. The error action is matched but does
 * nothing, and other actions fall through the switch untouched.
 */
package com.jalvodex.btsplanner.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;

public class HandleLocationReceiver extends BroadcastReceiver {
    public static String taskId = "";


    public HandleLocationReceiver() { }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without an action there is nothing to switch on, and switching on a null String would
        // throw.
        if (intent == null || intent.getAction() == null)
            return;
        switch (intent.getAction()) {
            case "com.jalvodex.route.services.location.error":{
                break;
            }
            case "com.jalvodex.merch.location.once": { // receive single location
                // getParcelableExtra returns null when the extra is absent, and that null is
                // passed on unchanged to both helpers.
                IMapViewManager.LocationCoord location = intent.getParcelableExtra("location");
                sendLocationViaMessage(context, location);
                sendLocationViaTracker(context, location);
            }
            break;
        }
    }
    private void sendLocationViaMessage(Context context, IMapViewManager.LocationCoord loc) {
    }

    /**
     * Rebroadcasts the fix under "location" with the save-location action to the app's own
     * package, where the tracker's SaveLocationReceiver stores it.
     */
    private void sendLocationViaTracker(Context context, IMapViewManager.LocationCoord loc){
        Intent intent = new Intent("com.jalvodex.location.receivers.savelocation").setPackage(context.getPackageName());
        intent.putExtra("location", loc);
        context.sendBroadcast(intent);
    }

}
