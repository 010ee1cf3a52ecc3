/*
 * Hosts a Google Maps view and, once the map is ready, hands a GoogleMapViewManager for it to a
 * MapViewCallBack found in onAttach, either the parent fragment or the activity. onAttach stores
 * the context and callback, onCreateView wraps the map view in a full-size FrameLayout, and
 * onActivityCreated reads the MAP_TYPE argument and asks for the map asynchronously. For BEL_GEO
 * the Google base map is switched off and a remote 256-pixel tile layer is drawn instead. The
 * manager is null until onMapReady runs, and stays null if the Play services check fails.
 */
package com.jalvodex.maps.ui.map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalvodex.maps.ui.map.mapviewmanager.GoogleMapViewManager;
import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;
import com.jalvodex.maps.utils.AppUtils;
import com.jalvodex.maps.utils.MapFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class MyGoogleMapFragment extends SupportMapFragment implements IMapFragment {
    /**
     * Tile source for the BEL_GEO map type, drawn as an overlay beneath everything else; it fills
     * the z, x and y placeholders of the query URL with the requested tile's coordinates.
     */
    TileProvider tileProviderRB = new UrlTileProvider(256, 256) {
        @Override
        public URL getTileUrl(int x, int y, int z) {
            // checkTileExists below always answers true, so a URL is built for every tile.
            if (!checkTileExists(x, y, z)) {
                return null;
            }
            String s = "http://img1.tiles.example/img/mbtiles/tiles.php?z={z}&x={x}&y={y}&db=belgeo_new";
            try {
                return new URL(s.replace("{z}", "" + z).replace("{x}", "" + x).replace("{y}", "" + y));
            } catch (MalformedURLException e) {
                // The template is a fixed literal with only digits substituted, so a malformed URL
                // is treated as impossible and fails hard instead of being skipped.
                throw new AssertionError(e);
            }
        }

        private boolean checkTileExists(int x, int y, int zoom) {
            return true;
        }
    };

    /**
     * OpenStreetMap tile source, passed to the manager in the BEL_GEO branch; for z=5, x=17, y=10
     * it yields the path /5/17/10.png.
     */
    TileProvider tileProvider = new UrlTileProvider(256, 256) {
        @Override
        public URL getTileUrl(int x, int y, int z) {
            if (!checkTileExists(x, y, z)) {
                return null;
            }
            String s = "http://a.tile.openstreetmap.org/{z}/{x}/{y}.png";
            try {
                return new URL(s.replace("{z}", "" + z).replace("{x}", "" + x).replace("{y}", "" + y));
            } catch (MalformedURLException e) {
                throw new AssertionError(e);
            }
        }

        private boolean checkTileExists(int x, int y, int zoom) {
            return true;
        }
    };
    private GoogleMapViewManager mManager;
    private Context mContext;
    private MapViewCallBack mMapViewCallBack;

    /**
     * Arguments may carry "MAP_TYPE" as a serialized MapFactory.MapType; without it the GOOGLE
     * branch is used.
     */
    public static MyGoogleMapFragment newInstance(Bundle arguments) {
        MyGoogleMapFragment myGoogleMapViewFragment = new MyGoogleMapFragment();
        myGoogleMapViewFragment.setArguments(arguments);
        return myGoogleMapViewFragment;
    }

    public static MyGoogleMapFragment newInstance() {
        return new MyGoogleMapFragment();
    }

    @Override
    public IMapViewManager getMapViewManager() {
        return mManager;
    }

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        // The host must implement MapViewCallBack: the parent fragment is tried first, then the
        // activity, and a host of another type makes the cast throw.
        mMapViewCallBack = (MapViewCallBack) getParentFragment();
        if (mMapViewCallBack == null) {
            mMapViewCallBack = (MapViewCallBack) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // mContext was set in onAttach, which runs before this. The FrameLayout becomes the
        // fragment's root, so getView() later returns it instead of the map view itself.
        FrameLayout frameLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(lp);
        frameLayout.addView(v);
        return frameLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        MapFactory.MapType mapType = MapFactory.MapType.GOOGLE;
        if (args != null) {
            // If arguments exist but lack the key, this yields null and the else branch below is
            // taken, which behaves like GOOGLE.
            mapType = (MapFactory.MapType) args.getSerializable("MAP_TYPE");
        }

        if (AppUtils.checkPlayServices(getActivity())) {
            if (mapType != null) {
                switch (mapType) {
                    case BEL_GEO:
                        getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap googleMap) {
                                // MAP_TYPE_NONE hides Google's own tiles, so only the overlay at
                                // zIndex -100 supplies imagery, below any other overlays.
                                googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                                googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProviderRB).zIndex(-100));
                                // Unlike the GOOGLE branch, the manager is created here even when
                                // no callback is present.
                                mManager = new GoogleMapViewManager(googleMap, getActivity(), getView(), tileProvider);
                                if (mMapViewCallBack != null) {
                                    mMapViewCallBack.onMapViewCreate(mManager);
                                }
                            }
                        });
                        break;
                    case GOOGLE:
                    default:
                        getMapAsync(new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap googleMap) {
                                if (mMapViewCallBack != null) {
                                    mManager = new GoogleMapViewManager(googleMap, mContext, getView());
                                    mMapViewCallBack.onMapViewCreate(mManager);
                                }
                            }
                        });
                        break;
                }
            } else {
                getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        if (mMapViewCallBack != null) {
                            mManager = new GoogleMapViewManager(googleMap, mContext, getView());
                            mMapViewCallBack.onMapViewCreate(mManager);
                        }
                    }
                });
            }
        }
    }
}
