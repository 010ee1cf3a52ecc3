/*
 * Hosts a swappable map fragment and manages a selected place, the device position and an optional
 * "pick a location" result on top of it. The map's view manager arrives later through
 * onMapViewCreate, so until then `mapViewManager` is null and every map call is skipped. Device
 * fixes come from LocationService as local broadcasts. Reverse-geocode results come from
 * GeocodeService as a normal broadcast that is registered only between onResume and onPause.
 * `toPosition` is the chosen place: it is set by search, long press or geocode, drawn as a marker,
 * and returned to the caller when the screen was started with ACTION_GET_LOCATION. Subclasses
 * finish setup in mapCreated, which runs after each new map manager is bound.
 */
package com.jalvodex.maps.ui.map;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalvodex.maps.R;
import com.jalvodex.maps.services.geocode.GeocodeService;
import com.jalvodex.maps.services.location.LocationService;
import com.jalvodex.maps.services.search.model.AddressItem;
import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;
import com.jalvodex.maps.ui.search.SearchActivity;
import com.jalvodex.maps.utils.MapFactory;
import com.jalvodex.maps.utils.PreferenceUtilMap;
import com.google.android.material.color.MaterialColors;

/**
 * Receives its own button clicks, the map fragment's creation callback and the map's touch, marker
 * and click events; subclasses only supply mapCreated.
 */
public abstract class MapBaseActivity extends AppCompatActivity implements View.OnClickListener, IMapFragment.MapViewCallBack, IMapViewManager.MapInteractionCallback {
    private static final int REQUEST_PLAY_SERVICES = 222;
    /**
     * Keys for the state written in onSaveInstanceState and read back in onCreate.
     */
    private static final String EXTRA_LOCATION = "extra_location";
    private static final String EXTRA_CURRENT_LOCATION = "extra_current_location";
    private static final String IS_FOLLOW_LOCATION_ENABLED = "is_follow_location_enabled";

    private static final int PERMISSIONS_LOCATION = 111;
    private static final int REQUEST_CODE_SEARCH = 102;

    /**
     * Callers start this screen with this action to pick a place; the picked LocationCoord comes
     * back under RESULT_LOCATION.
     */
    public static String ACTION_GET_LOCATION = "action_get_location";
    public static String RESULT_LOCATION = "result_location";

    /**
     * Replaced every time a new map fragment reports in, for example after a map type change in
     * the chooser dialog.
     */
    public IMapViewManager mapViewManager;
    /**
     * The selected place; its address field is filled by search or reverse geocoding and is what
     * returnAddress sends back.
     */
    public IMapViewManager.LocationCoord toPosition;
    /**
     * Latest device position from LocationService broadcasts, also kept across recreation.
     */
    IMapViewManager.LocationCoord currentPosition;
    /**
     * Destination used by buildRoute; set by a marker tap or showSelectedPlace and cleared by a
     * plain map click.
     */
    IMapViewManager.LocationCoord positionToNavigate;
    TextView address;
    ImageButton ibBuildRoute;
    ImageButton ibMyLocation;
    View btnReturnAddress;
    private LocationUpdateReceiver locationUpdateReceiver;
    private GeocodeResponseReceiver geocodeResponseReceiver;
    private boolean isActionGetLocation = false;

    /**
     * Desired follow mode; it is kept even while no map manager exists so onMapViewCreate can
     * apply it later.
     */
    boolean isFollowLocationEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is set; without location permission it only raises the permission
        // request, and onRequestPermissionsResult starts location again once access is granted.
        startLocation();

        setContentView(R.layout.activity_map);

        ImageButton ibChangeMap = findViewById(R.id.ibChangeMap);
        ibChangeMap.setOnClickListener(this);
        // Premium users get the offline map type stored and the map switcher hidden, before the
        // fragment below is created.
        if (PreferenceUtilMap.isPrimum(this)) {
            ibChangeMap.setVisibility(View.GONE);
            PreferenceUtilMap.setMapType(this, getString(R.string.pr_osmdroid_offline));
        }

        // Passing null as the map type leaves the choice to MapFactory; the manager only becomes
        // usable once onMapViewCreate runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.flMap, (Fragment) MapFactory.getMapFragment(getApplicationContext(), null)).commit();

        btnReturnAddress = findViewById(R.id.ibReturnAddress);
        btnReturnAddress.setOnClickListener(this);

        ibBuildRoute = findViewById(R.id.ibBuildRoute);
        ibBuildRoute.setOnClickListener(this);
        // On a fresh start `toPosition` is still null here, so the route button starts hidden; the
        // restore below can show it again.
        if (toPosition == null) {
            ibBuildRoute.setVisibility(View.GONE);
        } else {
            ibBuildRoute.setVisibility(View.VISIBLE);
        }

        address = findViewById(R.id.address);
        address.setOnClickListener(this);
        ibMyLocation = findViewById(R.id.ibMyLocation);
        ibMyLocation.setOnClickListener(this);

        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ibZoomIn).setOnClickListener(this);
        findViewById(R.id.ibZoomOut).setOnClickListener(this);

        // At this point no map manager exists, so showSelectedPlace only sets the route target and
        // button; the marker itself is drawn in onMapViewCreate because `toPosition` is non-null.
        if(savedInstanceState != null){
            isFollowLocationEnabled = savedInstanceState.getBoolean(IS_FOLLOW_LOCATION_ENABLED);
            toPosition = savedInstanceState.getParcelable(EXTRA_LOCATION);
            currentPosition = savedInstanceState.getParcelable(EXTRA_CURRENT_LOCATION);
            if(toPosition != null){
                showSelectedPlace();
            }
        }

        // The return button becomes visible here, but addMarker enables it only once the selected
        // place has a non-empty address.
        if (ACTION_GET_LOCATION.equals(getIntent().getAction())) {
            btnReturnAddress.setVisibility(View.VISIBLE);
            isActionGetLocation = true;
        }

        // Created once; registration in onResume and removal in onPause means geocode results
        // arriving while paused are not received.
        geocodeResponseReceiver = new GeocodeResponseReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        ContextCompat.registerReceiver(this, geocodeResponseReceiver, new IntentFilter("com.jalvodex.maps.geocode.notification"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(geocodeResponseReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the callback stops the map manager from calling back into this destroyed
        // activity.
        stopLocation();
        if (mapViewManager != null) {
            mapViewManager.setMapInteractionCallback(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Absent positions are simply not written, so the matching getParcelable in onCreate
        // yields null.
        outState.putBoolean(IS_FOLLOW_LOCATION_ENABLED, isFollowLocationEnabled);
        if (toPosition != null) {
            outState.putParcelable(EXTRA_LOCATION, toPosition);
        }
        if(currentPosition != null){
            outState.putParcelable(EXTRA_CURRENT_LOCATION, currentPosition);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibChangeMap) {
            showChooseMapDialog();
        } else if (view.getId() == R.id.ivBack) {
            finish();
        } else if (view.getId() == R.id.ibBuildRoute) {
            buildRoute();
        } else if (view.getId() == R.id.ibMyLocation) {
            // Turns follow on, then calls startLocation again, which asks for permission if it is
            // still missing, and offers the GPS settings if GPS is off.
            followCurrLocation(true);
            startLocation();
            checkGPS();
        } else if (view.getId() == R.id.ibZoomIn) {
            zoomIn();
        } else if (view.getId() == R.id.ibZoomOut) {
            zoomOut();
        } else if (view.getId() == R.id.address) {
            openSearchActivity();
        } else if (view.getId() == R.id.ibReturnAddress) {
            returnAddress();
        }
    }

    @Override
    public void onMapViewCreate(IMapViewManager mapManager) {
        this.mapViewManager = mapManager;
        mapManager.setMapInteractionCallback(this);
        if (toPosition != null) {
            addMarker(true);
        }

        // Reapplies the saved follow state to the new map manager. The flag is inverted first so
        // that followCurrLocation does not return early and pushes the value to the new map.
        boolean isFollow = isFollowLocationEnabled;
        // Example: a saved value of true sets the flag to false, so followCurrLocation(true)
        // passes its equality check and reaches the new manager.
        isFollowLocationEnabled = !isFollow;
        followCurrLocation(isFollow);

        // Runs last so subclasses see a manager with the callback, marker and follow mode already
        // applied.
        mapCreated();
    }

    @Override
    public void onMapTouchEvent() {
        // Any touch from the user ends follow mode, so the camera stops jumping back to the device
        // position.
        followCurrLocation(false);
    }

    @Override
    public void onMarkerSelect(IMapViewManager.LocationCoord loc) {
        positionToNavigate = loc;
        ibBuildRoute.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapClick() {
        positionToNavigate = null;
        ibBuildRoute.setVisibility(View.GONE);
    }

    @Override
    public void onMapLongClick(IMapViewManager.LocationCoord location) {
        toPosition = location;
        reverseGeocode(location);
        clearMap();
        addMarker(false);
    }

    private void openSearchActivity() {
        Intent intent = new Intent(this, SearchActivity.class);
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(getApplicationContext(), android.R.anim.fade_in, android.R.anim.fade_out);
        startActivityForResult(intent, REQUEST_CODE_SEARCH, activityOptionsCompat.toBundle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Search results that arrive while no map manager exists are dropped, and other request
        // codes are passed to the superclass untouched.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SEARCH && mapViewManager != null) {
            AddressItem addressItem = data.getParcelableExtra(SearchActivity.EXTRA_ADDRESS);
            toPosition = new IMapViewManager.LocationCoord(addressItem.latitude, addressItem.longitude);
            toPosition.address = String.valueOf(addressItem.description);
            // Follow is turned off first so the camera stays on the found place instead of moving
            // to the device position.
            followCurrLocation(false);
            showSelectedPlace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void zoomIn() {
        if (mapViewManager == null) {
            return;
        }
        mapViewManager.zoomIn();
    }

    private void zoomOut() {
        if (mapViewManager == null) {
            return;
        }
        mapViewManager.zoomOut();
    }

    private void followCurrLocation(boolean isFollow) {
        // Returns when nothing changes; the flag is stored before the manager check so a later
        // onMapViewCreate can push it.
        if (isFollowLocationEnabled == isFollow) {
            return;
        }
        isFollowLocationEnabled = isFollow;

        if (mapViewManager == null) {
            return;
        }
        // The location button is tinted with the theme primary color while following and the
        // on-surface color otherwise, falling back to black when the attribute is missing.
        int colorId = isFollow ? R.attr.colorPrimary : R.attr.colorOnSurface;
        int color = MaterialColors.getColor(this, colorId, Color.BLACK);

        mapViewManager.enableFollowLocation(isFollow);
        ibMyLocation.setColorFilter(color);
    }

    private void showChooseMapDialog() {
        // Finds the stored type's index in the values array, defaulting to 0 when none matches;
        // the labels array R.array.map_type must use the same order. Example: stored type equals
        // values[2], so item 2 is preselected and choosing it again only closes the dialog.
        int currItem = 0;
        String currMap = PreferenceUtilMap.getMapType(this);
        final String[] mapTypeArray = getResources().getStringArray(R.array.map_type_values);
        for (int i = 0; i < mapTypeArray.length; i++) {
            if (currMap.equals(mapTypeArray[i])) {
                currItem = i;
            }
        }
        final int finalCurrItem = currItem;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Тип карты");

        builder.setSingleChoiceItems(R.array.map_type, currItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == finalCurrItem) {
                    dialog.dismiss();
                    return;
                }

                // Replacing the fragment creates a new manager that comes back through
                // onMapViewCreate; the new type is then stored as the preference.
                getSupportFragmentManager().beginTransaction().replace(R.id.flMap, (Fragment) MapFactory.getMapFragment(getApplicationContext(), mapTypeArray[item])).commit();
                PreferenceUtilMap.setMapType(MapBaseActivity.this, mapTypeArray[item]);

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Отмена", null);
        builder.create().show();
    }

    private void buildRoute() {
        // Does nothing without a target. For a target at 55.7, 37.6 the destination string is
        // "55.7,37.6", handed to any app that can view the map web link; if no app resolves the
        // intent a toast is shown.
        if (positionToNavigate != null) {
            String dst = positionToNavigate.getLatitude() + "," + positionToNavigate.getLongitude();

            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + dst));

            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            } else {
                Toast.makeText(this, getString(R.string.toast_no_map_app), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showSelectedPlace() {
        // The selected place also becomes the route target, and the map is cleared so only its
        // marker remains.
        positionToNavigate = toPosition;
        ibBuildRoute.setVisibility(View.VISIBLE);
        clearMap();
        addMarker(false);
    }

    private void clearSelectedPlace() {
        address.setText("");
        toPosition = null;
        ibBuildRoute.setVisibility(View.GONE);
        clearMap();
        btnReturnAddress.setEnabled(false);
    }

    public void clearMap(){
        if(mapViewManager != null){
            mapViewManager.clear();
        }
    }

    public void addMarker(boolean isDefaultZoom) {
        // Needs both a manager and a selected place; onMapViewCreate is the only caller asking for
        // the default zoom.
        if (mapViewManager == null || toPosition == null) {
            return;
        }

        IMapViewManager.MarkerInfo markerInfo = new IMapViewManager.MarkerInfo(toPosition, "Комментарий:", toPosition.address == null ? "" : toPosition.address, "");
        if (isDefaultZoom) {
            mapViewManager.setDefaultZoom();
        }
        mapViewManager.addMarker(markerInfo);
        mapViewManager.setCenter(toPosition);

        // Enables the return button only in pick mode and only once an address exists; this method
        // never disables it.
        if (isActionGetLocation && toPosition.address != null && toPosition.address.length() > 0) {
            btnReturnAddress.setEnabled(true);
        }
    }

    public void updateCurrentPosition() {
        if (mapViewManager != null) {
            mapViewManager.addCurrentPosition(currentPosition);
        }
    }

    // Сервис локации
    private void startLocation() {
        // for marshmallow +
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_LOCATION);
                return;
            }
        }

        LocationService.startLocationUpdate(getApplicationContext());

        if (locationUpdateReceiver == null) {
            locationUpdateReceiver = new LocationUpdateReceiver();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalvodex.route.services.location.send.location");
        intentFilter.addAction("com.jalvodex.route.services.location.error");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(locationUpdateReceiver, intentFilter);
    }

    private void stopLocation() {
        // The receiver is set to null even when it was never registered, so the next startLocation
        // creates a new one.
        LocationService.stopLocationUpdate(getApplicationContext());
        if (locationUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(locationUpdateReceiver);
        }
        locationUpdateReceiver = null;
    }

    public class LocationUpdateReceiver extends BroadcastReceiver {
        /**
         * A fix replaces `currentPosition` from the "location" extra and redraws it; error
         * broadcasts are received but change nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            switch (intent.getAction()) {
                case "com.jalvodex.route.services.location.send.location":
                    currentPosition = intent.getParcelableExtra("location");
                    updateCurrentPosition();
                    break;
                case "com.jalvodex.route.services.location.error":
                    break;
            }
        }
    }

    private boolean checkGPS() {
        // Shows the settings prompt when GPS is off and returns whether GPS was on.
        if (LocationService.isGpsDisabled(getApplicationContext())) {
            openGpsSettingsDialog();
            return false;
        }
        return true;
    }

    private void openGpsSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Геолокация отключена. Включить?").setPositiveButton("Да", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Opens the system location settings screen so the user can turn location on.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                dialog.dismiss();
            }
        }).setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any denied entry stops here; an empty result array passes the loop, so the check below
        // decides whether to start location.
        if (requestCode == PERMISSIONS_LOCATION) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            // Continues only if at least one of fine or coarse location is granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startLocation();
            checkGPS();
        }
    }

    private void reverseGeocode(IMapViewManager.LocationCoord location) {
        // The result comes back as a broadcast handled by GeocodeResponseReceiver, and only while
        // the activity is resumed.
        Intent intent = new Intent(this, GeocodeService.class);
        intent.setAction("com.jalvodex.messages.reverse.geocode");
        intent.putExtra("extra_location", location);
        startService(intent);
    }

    private void returnAddress() {
        Intent intent = new Intent();
        // Sends the current selected place, including its address field, to the caller and closes
        // the screen.
        intent.putExtra(RESULT_LOCATION, toPosition);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private class GeocodeResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A non-matching action is ignored even though the filter is registered for this
            // action only.
            if (intent.getAction() == null || !intent.getAction().equals("com.jalvodex.maps.geocode.notification")) {
                return;
            }

            GeocodeService.AlertType alertType = (GeocodeService.AlertType) intent.getSerializableExtra("com.jalvodex.maps.geocode.notification.type");
            switch (alertType) {
                case success:
                    IMapViewManager.LocationCoord location = intent.getParcelableExtra("com.jalvodex.maps.geocode.notification.location");
                    if (location != null) {
                        // The geocoded location replaces the selection, follow mode is turned off,
                        // and the marker and address text are redrawn from it.
                        toPosition = location;
                        followCurrLocation(false);
                        clearMap();
                        addMarker(false);
                        address.setText(toPosition.address);
                    }
                    break;
                case errorNoConnection:
                    // Without a connection no address can be returned, so the return button is
                    // disabled and a toast explains why.
                    btnReturnAddress.setEnabled(false);
                    Toast.makeText(MapBaseActivity.this, getString(R.string.string_network_off), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Subclass hook, called at the end of each onMapViewCreate once the new manager is fully set
     * up.
     */
    public abstract void mapCreated();
}
