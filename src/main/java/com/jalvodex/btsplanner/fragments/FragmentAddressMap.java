/*
 * Shows the same addresses as markers on a MapBaseFragment and sends marker taps to the host
 * activity's AddressesBaseCallback. Markers are drawn from mapCreated, once the map manager
 * exists, and from loadAddressList, when the activity delivers data. drawMarkers returns early
 * until both are present, so whichever comes second does the drawing. The first real draw zooms in
 * and follows the device location; later draws stop following and fit all markers in view.
 * scrollToFirst, showProgress and info-window clicks do nothing here.
 */
package com.jalvodex.btsplanner.fragments;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.activities.AddressCallbackFragment;
import com.jalvodex.btsplanner.activities.AddressesBaseCallback;
import com.jalvodex.btsplanner.okHttp.entities.Address;
import com.jalvodex.maps.ui.map.MapBaseFragment;
import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;

import java.util.ArrayList;
import java.util.List;

/** Address map fragment */
public class FragmentAddressMap extends MapBaseFragment implements AddressCallbackFragment, IMapViewManager.MarkerInfo.MarkerClickListener {
    private List<Address> addressList;
    /**
     * Stays true until the first draw that actually places markers, which then clears it.
     */
    private boolean isNeedCenter = true;
    AddressesBaseCallback baseCallback;
    /**
     * One scaled icon shared by every marker. It is built in onCreate so it exists before any
     * draw.
     */
    Bitmap statusNew;

    public static FragmentAddressMap newInstance() {
        return new FragmentAddressMap();
    }

    public FragmentAddressMap() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Converts 40dp with the system density. At density 2.0 this gives an 80 by 80 pixel icon.
        int height = dpToPx(40);
        int width = dpToPx(40);
        statusNew = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_new),
            width, height, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        baseCallback = (AddressesBaseCallback) getActivity();
        hideSearchView();
    }

    @Override
    public void mapCreated() {
        // The listener is registered before markers are drawn, so taps on the first markers are
        // handled.
        mapViewManager.setMarkerClickListener(this);
        drawMarkers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because the map manager may never have been created; the listener reference is
        // dropped when the fragment is destroyed.
        if (mapViewManager != null) {
            mapViewManager.setMarkerClickListener(null);
        }
    }

    @Override
    public void onMarkerClick(String markerId) {
        // Markers carry the address id, so a null or empty id cannot match and is ignored.
        if (markerId == null || markerId.isEmpty()) {
            return;
        }
        // A linear scan by id: the first address with an equal id is opened, and no match does
        // nothing.
        for (Address address : addressList) {
            if (address.id.equals(markerId)) {
                onAddressClick(address);
                return;
            }
        }
    }

    @Override
    public void onInfoWindowClick(String markerId) {
        //Ignore
    }

    @Override
    public void scrollToFirst() {
        //Ignore
    }

    @Override
    public void loadAddressList(ArrayList<Address> addressList) {
        this.addressList = addressList;
        drawMarkers();
    }

    @Override
    public void showProgress(boolean show) {
        //Ignore
    }

    private void drawMarkers() {
        if (mapViewManager == null || addressList == null) {
            return;
        }

        // Clears the map first, so a reload replaces the markers instead of adding to them.
        mapViewManager.clear();

        for (Address point : addressList) {
            IMapViewManager.MarkerInfo markerAddress = new IMapViewManager.MarkerInfo(
                    new IMapViewManager.LocationCoord(point.lat, point.lon),
                    point.name,
                    point.address,
                    point.label);
            // The marker id is the address id, which is how onMarkerClick finds the address again.
            markerAddress.setMarkerId(point.id);
            mapViewManager.addMarker(markerAddress, statusNew);
        }

        // The first draw zooms to level 15 and follows the user. Each later draw turns following
        // off and fits the bounds of the markers.
        if (isNeedCenter) {
            mapViewManager.setZoom(15);
            mapViewManager.enableFollowLocation(true);
            isNeedCenter = false;
        } else {
            mapViewManager.enableFollowLocation(false);
            mapViewManager.boundMarkers();
        }
    }

    public static int dpToPx(int dp) {
        // The cast truncates: 40dp at density 1.5 gives 60, and 3dp at 1.5 gives 4.5, which
        // becomes 4.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    private void startNewAddressActivity() {
        if (baseCallback != null) {
            baseCallback.startNewAddressActivity();
        }
    }

    private void updateAddressList() {
        if (baseCallback != null) {
            baseCallback.updateAddressList();
        }
    }

    /**
     * The null check drops clicks that come before onActivityCreated has set the callback.
     */
    private void onAddressClick(Address address) {
        if (baseCallback != null) {
            baseCallback.onAddressClick(address);
        }
    }

    private void removeAddress(Address address) {
        if (baseCallback != null) {
            baseCallback.removeAddress(address);
        }
    }
}
