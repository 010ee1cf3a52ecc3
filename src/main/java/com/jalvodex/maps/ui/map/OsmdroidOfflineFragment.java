/*
 * Shows an offline osmdroid map read from a locally stored eurasia file, and hands an
 * OsmMapViewManager to a MapViewCallBack taken from the parent fragment or the host context.
 * onCreate resolves the file path, onCreateView builds the map view with mouse-wheel zoom, and
 * onActivityCreated configures overlays, zoom limits and controls before creating the manager and
 * notifying the callback. Loading the file needs WRITE_EXTERNAL_STORAGE: when it is missing, the
 * runtime request's result resumes loading in onRequestPermissionsResult. When the file is absent,
 * a dialog offers to start DownloadFileService to fetch it, either immediately or on Wi-Fi only.
 */
package com.jalvodex.maps.ui.map;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jalvodex.maps.R;
import com.jalvodex.maps.services.download.DownloadFileService;
import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;
import com.jalvodex.maps.ui.map.mapviewmanager.OsmMapViewManager;
import com.jalvodex.maps.ui.view.osmdroid.MyMapView;

import java.io.File;

import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.modules.OfflineTileProvider;
import org.osmdroid.tileprovider.tilesource.FileBasedTileSource;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.CopyrightOverlay;
import org.osmdroid.views.overlay.MapEventsOverlay;

public class OsmdroidOfflineFragment extends Fragment implements IMapFragment {

    final static String TAG = "osmBaseFrag";
    /**
     * Name looked up through FileBasedTileSource.getSource to choose the tile source for the
     * offline file.
     */
    final static String sourceMapforge = "map Mapsforge";
    /**
     * Zoom is limited to levels 4 through 10 in addOverlays.
     */
    private final static int maxZoom = 10;
    private final static int minZoom = 4;
    protected MyMapView mMapView;
    private IMapFragment.MapViewCallBack mMapViewCallBack;
    private IMapViewManager mMapViewManager;
    private File file;

    public static OsmdroidOfflineFragment newInstance() {
        return new OsmdroidOfflineFragment();
    }

    public MyMapView getmMapView() {
        return mMapView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate; the fragment is already attached here, so getContext() is
        // available for resolving the download path.
        this.file = new File(DownloadFileService.getEurasiaPath(getContext()));
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mMapView = new MyMapView(inflater.getContext());

        mMapView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                // Only pointer devices such as a mouse are handled; other sources fall through to
                // false so the map's normal touch handling still applies.
                if (0 != (event.getSource() & InputDevice.SOURCE_CLASS_POINTER)) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_SCROLL: {
                            // Process scroll wheel movements here
                            if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0) {
                                // Scrolled down
                                mMapView.getController().zoomOut();
                            } else {
                                // Scrolled up
                                mMapView.getController().zoomIn();
                            }
                            // Any zero vertical axis value also zooms in, since only negative
                            // values zoom out.
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return mMapView;
    }

    @Override
    public void onAttach(Context context) {
        // The parent fragment takes priority; otherwise the context must implement MapViewCallBack
        // or the cast throws.
        mMapViewCallBack = (MapViewCallBack) getParentFragment();
        if (mMapViewCallBack == null) {
            mMapViewCallBack = (MapViewCallBack) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // addOverlays uses mMapView directly, so it relies on onCreateView having created the view
        // before this point.
        addOverlays();
        if (mMapView != null) {
            CopyrightOverlay copyrightOverlay;

            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
            copyrightOverlay = new CopyrightOverlay(getActivity());
            copyrightOverlay.setOffset(0, (int) (55 * dm.density));
            mMapView.getOverlays().add(copyrightOverlay);

            mMapView.setBuiltInZoomControls(true);
            mMapView.setMultiTouchControls(true);
            mMapView.setTilesScaledToDpi(true);
        }

        // The manager is built even when mMapView is null, and enableFollowLocation(true) is
        // applied before the callback receives it.
        mMapViewManager = new OsmMapViewManager(mMapView, getContext());
        mMapViewManager.enableFollowLocation(true);

        if (mMapViewCallBack != null) {
            mMapViewCallBack.onMapViewCreate(mMapViewManager);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mMapView != null) {
            // Lets the map view release its resources. Nulling the field afterwards means no view
            // reference is kept once the view is gone.
            mMapView.onDetach();
        }
        mMapView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void addOverlays() {
        // With the data connection off, osmdroid does not download tiles, so imagery comes only
        // from the local file.
        mMapView.setUseDataConnection(false);
        mMapView.setMaxZoomLevel((double) maxZoom);
        mMapView.setMinZoomLevel((double) minZoom);
        // Both handlers return false, so taps and long presses are not consumed and still reach
        // other overlays.
        MapEventsReceiver mReceive = new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(GeoPoint p) {
                return false;
            }

            @Override
            public boolean longPressHelper(final GeoPoint p) {
                return false;
            }
        };
        MapEventsOverlay OverlayEvents = new MapEventsOverlay(getActivity(),
                mReceive);
        mMapView.getOverlays().add(OverlayEvents);
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 2 is not checked in the result handler; any completed request leads
            // back into onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            setMapFile();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loading stops if any permission was refused. An empty result array skips the loop, so
        // setMapFile still runs.
        for (int res : grantResults) {
            if (res != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        setMapFile();
    }

    private void setMapFile() {
        if (file.exists()) {
            try {
                // creating a tile provider
                OfflineTileProvider tileProvider = new OfflineTileProvider(new SimpleRegisterReceiver(getActivity()), new File[]{file});
                mMapView.setTileProvider(tileProvider);

                mMapView.setTileSource(FileBasedTileSource.getSource(sourceMapforge));
                // Bounds are north 70, east 50, south 30, west 20 degrees, and the move is
                // animated.
                mMapView.zoomToBoundingBox(new BoundingBox(70, 50, 30, 20), true);
                mMapView.invalidate();
            } catch (Exception ex) {
                // On failure the map is left without offline tiles and nothing is shown to the
                // user.
                ex.printStackTrace();
            }
        } else {
            // Only the file name is passed to the dialog; the download service receives the
            // storage folder separately as "path".
            updateMapFile(getContext(), file.getName());
        }
    }

    /**
     * Static so it can be called without a fragment; the context must be one that can show a
     * dialog, such as an activity.
     */
    public static void updateMapFile(Context context, String file) {
        // Item 0 starts the download now, and item 1 waits for Wi-Fi.
        final CharSequence[] items = {"Скачать сейчас",
                "Скачать только при наличии wi-fi"};
        // A one-element array so the anonymous click listener can change the selection. It
        // defaults to 0, so pressing OK without choosing downloads immediately.
        final int[] selectedItem = {0};
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(context.getString(R.string.download_title));
        alert.setSingleChoiceItems(items, selectedItem[0], new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                selectedItem[0] = item;
            }
        });
        alert.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The two branches send the same address, file and path, differing only in the
                // use_only_wifi flag.
                if (selectedItem[0] == 0) {
                    Intent intent = new Intent(context, DownloadFileService.class);
                    intent.putExtra("address",
                            "https://downloads.example/android_maplib_maps/eurasia.sqlite");
                    intent.putExtra("file", file);
                    intent.putExtra("path", "osmdroid");
                    intent.putExtra("use_only_wifi", false);
                    context.startService(intent);
                } else {
                    Intent intent = new Intent(context, DownloadFileService.class);
                    intent.putExtra("address",
                            "https://downloads.example/android_maplib_maps/eurasia.sqlite");
                    intent.putExtra("file", file);
                    intent.putExtra("path", "osmdroid");
                    intent.putExtra("use_only_wifi", true);
                    context.startService(intent);
                }
            }
        });
        // A null listener means Cancel only closes the dialog without starting any download.
        alert.setNegativeButton(R.string.string_cancel, null);
        alert.show();
    }

    @Override
    public IMapViewManager getMapViewManager() {
        // Null until onActivityCreated has built the manager.
        return mMapViewManager;
    }

}
