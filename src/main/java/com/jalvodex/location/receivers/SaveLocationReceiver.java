package com.jalvodex.location.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.jalvodex.location.data.LocationBox;
import com.jalvodex.location.data.LocationBoxDataSource;
import com.jalvodex.location.data.TrackerDB;
import com.jalvodex.location.services.TrackingStateManager.TrackingEvent;
import com.jalvodex.location.utils.Constansts;
import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;
import com.jalvodex.message.repository.AppExecutors;

/**
 * Stores a fix handed on by the planner (a check-in at a task's address) as a tracker record, so
 * that the next upload sends it with the tracked ones.
 */
public class SaveLocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        IMapViewManager.LocationCoord coord = intent.getParcelableExtra("location");
        if (coord == null) {
            return;
        }
        Location location = new Location(coord.getProvider());
        location.setLatitude(coord.getLatitude());
        location.setLongitude(coord.getLongitude());
        location.setBearing(coord.getBearing());
        location.setAltitude(coord.getAltitude());
        location.setAccuracy(coord.getAccuracy());
        location.setSpeed(coord.getSpeed());
        location.setTime(coord.getTime());

        // Stored as LocationUpdatesService stores a fresh fix: LOCATION_ENABLED, not yet sent.
        LocationBox locationBox = new LocationBox(location, Constansts.getProviderFromLocation(location));
        locationBox.setLocationType(TrackingEvent.LOCATION_ENABLED);
        LocationBoxDataSource.getInstance(new AppExecutors(), TrackerDB.getInstance(context).locationBoxDao())
                .saveLocationBox(locationBox, null);
    }
}
