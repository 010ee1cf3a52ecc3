/*
 * Hosts a swappable map child fragment and ties it to location tracking, place search, long-press
 * reverse geocoding and an external route launcher. The child reports its IMapViewManager through
 * onMapViewCreate. Until then, marker, follow and current-position changes only update fields such
 * as toPosition, currentPosition and isFollowLocationEnabled, and they are replayed once the
 * manager arrives. Location fixes come in as local broadcasts started by LocationService, and
 * geocode results as context broadcasts from GeocodeService that are listened for only between
 * onResume and onPause. The click handlers, map callbacks and both receivers all read and write
 * toPosition, positionToNavigate and the follow flag, and three of these fields are saved across
 * recreation.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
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
 * Subclasses supply mapCreated, which runs each time a new map manager has been delivered and the
 * saved marker and follow state have been applied to it.
 */
public abstract class MapBaseFragment extends Fragment implements View.OnClickListener, IMapFragment.MapViewCallBack, IMapViewManager.MapInteractionCallback {
    private LocationUpdateReceiver locationUpdateReceiver;
    private static final int REQUEST_PLAY_SERVICES = 222;
    /**
     * Request code matched in onRequestPermissionsResult to restart location updates once access
     * is granted.
     */
    private static final int PERMISSIONS_LOCATION = 111;
    /**
     * Request code matched in onActivityResult to read the address picked in SearchActivity.
     */
    private static final int REQUEST_CODE_SEARCH = 102;
    /**
     * Bundle keys for the selected place and the last known position; each is written only when
     * the field is non-null.
     */
    private static final String EXTRA_LOCATION = "extra_location";
    private static final String EXTRA_CURRENT_LOCATION = "extra_current_location";

    private GeocodeResponseReceiver geocodeResponseReceiver;

    /**
     * Stays null until the child map calls onMapViewCreate, so every method that drives the map
     * checks for null first.
     */
    public IMapViewManager mapViewManager;
    //position choose by user
    public IMapViewManager.LocationCoord toPosition;
    //position, build route to
    IMapViewManager.LocationCoord positionToNavigate;
    //our current position
    IMapViewManager.LocationCoord currentPosition;
    TextView address;
    View searchView;
    ImageButton ibMyLocation;
    ImageButton ibBuildRoute;
    /**
     * Mirrors what the manager was last told about following; followCurrLocation compares against
     * it, so it must stay in step with the manager.
     */
    boolean isFollowLocationEnabled = false;
    private static final String IS_FOLLOW_LOCATION_ENABLED = "is_follow_location_enabled";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_map, container, false);

        view.findViewById(R.id.ibChangeMap).setOnClickListener(this);
        view.findViewById(R.id.ibChangeMap).setOnClickListener(this);
        view.findViewById(R.id.ivBack).setOnClickListener(this);
        view.findViewById(R.id.ibZoomIn).setOnClickListener(this);
        view.findViewById(R.id.ibZoomOut).setOnClickListener(this);

        ibBuildRoute = view.findViewById(R.id.ibBuildRoute);
        ibBuildRoute.setOnClickListener(this);
        // On a fresh instance toPosition is still null here, so the button starts hidden;
        // onActivityCreated shows it again if a saved place is restored.
        if (toPosition == null) {
            ibBuildRoute.setVisibility(View.GONE);
        } else {
            ibBuildRoute.setVisibility(View.VISIBLE);
        }

        searchView = view.findViewById(R.id.toolbar);

        address = view.findViewById(R.id.address);
        address.setOnClickListener(this);
        ibMyLocation = view.findViewById(R.id.ibMyLocation);
        ibMyLocation.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores state after recreation; the marker cannot be drawn yet because no map manager
        // exists.
        if (savedInstanceState != null) {
            isFollowLocationEnabled = savedInstanceState.getBoolean(IS_FOLLOW_LOCATION_ENABLED);
            toPosition = savedInstanceState.getParcelable(EXTRA_LOCATION);
            currentPosition = savedInstanceState.getParcelable(EXTRA_CURRENT_LOCATION);

            // With no manager, showSelectedPlace only sets the route target and shows the button;
            // the marker itself is drawn later by addMarker(true) in onMapViewCreate.
            if (toPosition != null) {
                showSelectedPlace();
            }
        }

        // Either begins location updates or, without location permission, asks for it and
        // continues in onRequestPermissionsResult.
        startLocation();

        // Replacing the container drops any previous child, and the new child sends its manager
        // back through onMapViewCreate.
        getChildFragmentManager().beginTransaction().replace(R.id.flMap, (Fragment) MapFactory.getMapFragment(requireContext(), null)).commit();

        // Created here so it already exists when onResume registers it.
        geocodeResponseReceiver = new GeocodeResponseReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
        // from reaching it.
        ContextCompat.registerReceiver(requireContext(), geocodeResponseReceiver,
                new IntentFilter("com.jalvodex.maps.geocode.notification"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();

        requireContext().unregisterReceiver(geocodeResponseReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the location service and unregisters the local location receiver.
        stopLocation();

        if (mapViewManager != null) {
            // Detaches this fragment so the manager stops delivering touch and marker callbacks to
            // it.
            mapViewManager.setMapInteractionCallback(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(IS_FOLLOW_LOCATION_ENABLED, isFollowLocationEnabled);
        // A missing key reads back as null in onActivityCreated, which is the same as no
        // selection.
        if (toPosition != null) {
            outState.putParcelable(EXTRA_LOCATION, toPosition);
        }
        if (currentPosition != null) {
            outState.putParcelable(EXTRA_CURRENT_LOCATION, currentPosition);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibChangeMap) {
            showChooseMapDialog();
        } else if (v.getId() == R.id.ivBack) {
            requireActivity().finish();
        } else if (v.getId() == R.id.ibBuildRoute) {
            buildRoute();
        } else if (v.getId() == R.id.ibMyLocation) {
            // Turns following on first, then starts updates (which may prompt for permission) and
            // offers the location settings if GPS is off.
            followCurrLocation(true);

            startLocation();
            checkGPS();
        } else if (v.getId() == R.id.ibZoomIn) {
            zoomIn();
        } else if (v.getId() == R.id.ibZoomOut) {
            zoomOut();
        } else if (v.getId() == R.id.address) {
            openSearchActivity();
        }
    }


    /**
     * callback from mapFragment after creation. Sets marker, if it was set before map creation (screen rotation and so on).
     *
     * @param mapViewManager
     */
    @Override
    public void onMapViewCreate(IMapViewManager mapViewManager) {
        this.mapViewManager = mapViewManager;
        this.mapViewManager.setMapInteractionCallback(this);

        if (toPosition != null) {
            addMarker(true);
        }

        // Applies the restored follow state to the new manager. The flag is inverted first so
        // that followCurrLocation does not return early and pushes the value to the new manager.
        boolean isFollow = isFollowLocationEnabled;
        isFollowLocationEnabled = !isFollow;
        followCurrLocation(isFollow);

        // Runs last, so subclasses see a manager that already holds the marker and follow state.
        mapCreated();
    }

    @Override
    public void onMapTouchEvent() {
        // Any touch on the map ends follow mode, so the map no longer tracks the current position.
        followCurrLocation(false);
    }

    @Override
    public void onMarkerSelect(IMapViewManager.LocationCoord marker) {
        // A tapped marker becomes the destination for buildRoute.
        positionToNavigate = marker;
        ibBuildRoute.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMapClick() {
        // Tapping empty map clears the destination and hides the route button.
        positionToNavigate = null;
        ibBuildRoute.setVisibility(View.GONE);
    }

    @Override
    public void onMapLongClick(IMapViewManager.LocationCoord location) {
        // The marker is drawn at once with no address; GeocodeResponseReceiver later replaces
        // toPosition with the geocoded location and shows its address.
        toPosition = location;
        reverseGeocode(toPosition);
        clearMap();
        addMarker(false);
    }

    //endregion

    public abstract void mapCreated();

    public void hideSearchView() {
        searchView.setVisibility(View.GONE);
    }

    //region search

    private void openSearchActivity() {
        Intent intent = new Intent(requireContext(), SearchActivity.class);
        ActivityOptionsCompat activityOptions =
                ActivityOptionsCompat.makeCustomAnimation(requireContext(),
                        android.R.anim.fade_in, android.R.anim.fade_out);
        startActivityForResult(intent, REQUEST_CODE_SEARCH, activityOptions.toBundle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SEARCH:
                    // A search result that arrives before the map manager exists is dropped.
                    if (mapViewManager != null) {
                        AddressItem addressItem = data.getParcelableExtra(SearchActivity.EXTRA_ADDRESS);
                        toPosition = new IMapViewManager.LocationCoord(addressItem.latitude, addressItem.longitude);
                        toPosition.address = String.valueOf(addressItem.description);

                        // Following is turned off so the map stays on the chosen place, which
                        // showSelectedPlace centers through addMarker.
                        followCurrLocation(false);
                        showSelectedPlace();
                    }
                    break;

                default:
                    break;
            }
        }
        // Passed to the base class for every request and result code, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //endregion

    //region zoom
    private void zoomIn() {
        if (mapViewManager == null) return;
        mapViewManager.zoomIn();
    }

    private void zoomOut() {
        if (mapViewManager == null) return;
        mapViewManager.zoomOut();
    }
    //endregion

    //region current location
    private void followCurrLocation(boolean isFollow) {
        if (isFollowLocationEnabled == isFollow) {
            return;
        }
        isFollowLocationEnabled = isFollow;

        // The flag is already updated at this point, so with no manager the value is applied later
        // in onMapViewCreate; the icon tint changes only when a manager exists.
        if (mapViewManager == null) return;

        // Primary color while following and on-surface color otherwise, with black as the fallback
        // when the attribute cannot be resolved.
        int color = MaterialColors.getColor(requireContext(), isFollow ? R.attr.colorPrimary : R.attr.colorOnSurface, Color.BLACK);

        mapViewManager.enableFollowLocation(isFollow);

        ibMyLocation.setColorFilter(color);
    }

    //endregion

    //region maps
    private void showChooseMapDialog() {
        String[] mapTypeArray;

        String currentMapType = PreferenceUtilMap.getMapType(requireContext());
        // Index of the stored map type in the values array, 0 when nothing matches; for example a
        // stored value equal to the second entry gives 1.
        int currItem = 0;
        mapTypeArray = getResources().getStringArray(R.array.map_type_values);
        for (int i = 0; i < mapTypeArray.length; i++) {
            if (currentMapType.equals(mapTypeArray[i])) {
                currItem = i;
            }
        }
        final int finalCurrItem = currItem;
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(requireContext());
        alertDlg.setTitle("Тип карты");
        // The label array is shown in place of the values array, so both arrays must list the
        // types in the same order.
        alertDlg.setSingleChoiceItems(R.array.map_type, currItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choosing the type already in use only closes the dialog, so the map is not
                // rebuilt.
                if (item == finalCurrItem) {
                    dialog.dismiss();
                } else {
                    // Swapping the child builds a new map manager, which comes back through
                    // onMapViewCreate; the choice is then stored so the dialog preselects it next
                    // time.
                    getChildFragmentManager().beginTransaction().replace(R.id.flMap, (Fragment) MapFactory.getMapFragment(requireContext(), mapTypeArray[item])).commit();
                    PreferenceUtilMap.setMapType(requireContext(), mapTypeArray[item]);
                    dialog.dismiss();
                }
            }
        });
        alertDlg.setNegativeButton("Отмена", null);
        alertDlg.create().show();
    }

    //endregion

    // region navigation
    private void buildRoute() {
        // Only set by a marker tap or by showSelectedPlace, so nothing happens when no destination
        // is selected.
        if (positionToNavigate != null) {
            // Destination coordinates are appended as daddr=latitude,longitude.
            String url = "http://maps.google.com/maps?daddr=" + positionToNavigate.getLatitude() + "," + positionToNavigate.getLongitude();

            final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // resolveActivity returns null when no installed app can open the link, and a toast is
            // shown instead.
            if (i.resolveActivity(requireContext().getPackageManager()) != null) {
                startActivity(i);
            } else {
                Toast.makeText(requireContext(), getString(R.string.toast_no_map_app), Toast.LENGTH_SHORT).show();
            }
        }
    }
    //endregion

    //region places

    /**
     * Sets marker at the place selected in the search activity.
     **/
    private void showSelectedPlace() {
        // The chosen place also becomes the route destination.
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
    }

    /**
     * Null-safe, so callers may clear before the map exists.
     */
    public void clearMap() {
        if (mapViewManager != null) {
            mapViewManager.clear();
        }
    }

    /**
     * firstShow resets the zoom; onMapViewCreate passes true so a restored marker starts at the
     * default zoom, and other callers pass false to keep the user's zoom.
     */
    public void addMarker(boolean firstShow) {
        if (mapViewManager == null || toPosition == null) {
            return;
        }

        // A null address is shown as an empty snippet.
        IMapViewManager.MarkerInfo markerInfo = new IMapViewManager.MarkerInfo(toPosition, "Комментарий:", toPosition.address == null ? "" : toPosition.address, "");
        if (firstShow) {
            mapViewManager.setDefaultZoom();
        }
        mapViewManager.addMarker(markerInfo);
        // Centering follows adding the marker, so every call moves the camera to toPosition.
        mapViewManager.setCenter(toPosition);
    }

    public void updateCurrentPosition() {
        if (mapViewManager == null) return;
        // Called from LocationUpdateReceiver after each fix, and ignored while no manager exists.
        mapViewManager.addCurrentPosition(currentPosition);
    }

    // endregion

    //region current location
    private void startLocation() {
        // Below API level M permissions are granted at install time; otherwise fine or coarse
        // location is enough.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(
                                requireContext(),
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED)) {
            LocationService.startLocationUpdate(requireContext());

            // The existing receiver is reused; stopLocation clears it so the next start creates a
            // new one.
            if (locationUpdateReceiver == null) {
                locationUpdateReceiver = new LocationUpdateReceiver();
            }

            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.jalvodex.route.services.location.send.location");
            intentFilter.addAction("com.jalvodex.route.services.location.error");
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(locationUpdateReceiver, intentFilter);
        } else {
            // The answer arrives in onRequestPermissionsResult with PERMISSIONS_LOCATION.
            requestPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, PERMISSIONS_LOCATION);
        }
    }

    private void stopLocation() {
        LocationService.stopLocationUpdate(requireContext());
        if (locationUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(locationUpdateReceiver);
        }
        // Nulled even if never registered, so stopLocation can run more than once.
        locationUpdateReceiver = null;
    }

    private boolean checkGPS() {
        // Shows the "location is off" dialog when GPS is disabled and returns false in
        // that case. The result is ignored by callers.
        if (LocationService.isGpsDisabled(requireContext())) {
            openGpsSettingsDialog();
            return false;
        }
        return true;
    }

    private void openGpsSettingsDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage("Геолокация отключена. Включить?")
                .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_LOCATION) {
            // Any denied permission ends handling; an empty result array passes this loop and is
            // caught by the check below.
            for (final int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            // Location starts only if fine or coarse access is actually held.
            if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startLocation();
            checkGPS();
        }
    }

    /**
     * Takes fixes from LocationService; the error action is accepted and ignored.
     */
    public class LocationUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "com.jalvodex.route.services.location.send.location":
                    // The fix is kept even before a map exists, so it is saved on rotation and can
                    // be drawn later.
                    currentPosition = intent.getParcelableExtra("location");
                    updateCurrentPosition();
                    break;
                case "com.jalvodex.route.services.location.error":

                    break;

                default:
            }

        }
    }
    //endregion

    //region reverse geocode
    private void reverseGeocode(final IMapViewManager.LocationCoord location) {
        // Starts GeocodeService for one point; its answer comes back as the broadcast handled by
        // GeocodeResponseReceiver.
        final Intent service = new Intent(requireContext(), GeocodeService.class);
        service.setAction("com.jalvodex.messages.reverse.geocode");
        service.putExtra("extra_location", location);
        requireContext().startService(service);
    }

    private class GeocodeResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null || !intent.getAction().equals("com.jalvodex.maps.geocode.notification")) {
                return;
            }

            // The outcome type decides between redrawing the place, showing a network toast, or
            // doing nothing.
            final GeocodeService.AlertType type = (GeocodeService.AlertType) intent.getSerializableExtra("com.jalvodex.maps.geocode.notification.type");
            switch (type) {
                case success:
                    // The returned location carries the address text used for the marker and the
                    // address field.
                    final IMapViewManager.LocationCoord location = intent.getParcelableExtra("com.jalvodex.maps.geocode.notification.location");
                    if (location != null) {

                        toPosition = location;
                        // Following is turned off so the map stays on the geocoded place.
                        followCurrLocation(false);

                        clearMap();
                        addMarker(false);
                        address.setText(toPosition.address);

                    }
                    break;
                case errorNoConnection:
                    // Shown when the service reports no connection; every other failure type is
                    // ignored.
                    Toast.makeText(requireContext(), getString(R.string.string_network_off), Toast.LENGTH_SHORT).show();

                    break;
                default:

                    break;
            }
        }
    }

    //endregion
}
