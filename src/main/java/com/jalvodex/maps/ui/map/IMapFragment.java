package com.jalvodex.maps.ui.map;

import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;

/**
 * A map fragment of one of the map types; it hands its manager to the host once the map is ready.
 */
public interface IMapFragment {

    IMapViewManager getMapViewManager();

    /**
     * Implemented by the host (activity or parent fragment) of a map fragment.
     */
    interface MapViewCallBack {
        void onMapViewCreate(IMapViewManager mapViewManager);
    }
}
