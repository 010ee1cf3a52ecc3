/*
 * Supplies a map child backed by an offline map file, shown by a MyMapView wrapped in
 * MapsForgeViewManager. The fragment's root is an empty layout, and the map view is added to it
 * only once storage permission is granted, the file exists and it loads. A failed load deletes the
 * file and offers a re-download through DownloadFileService. The parent fragment, or the activity
 * when there is no parent, receives the manager through onMapViewCreate in onActivityCreated, even
 * if no file is loaded yet. Three flags carry progress between onCreateView, onResume and the
 * permission result.
 */
package com.jalvodex.maps.ui.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jalvodex.maps.R;
import com.jalvodex.maps.services.download.DownloadFileService;
import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;
import com.jalvodex.maps.ui.map.mapviewmanager.MapsForgeViewManager;
import com.jalvodex.maps.ui.view.mapsforge.MyMapView;
import com.jalvodex.maps.utils.PreferenceUtilMap;

import java.io.File;

import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.reader.header.MapFileException;

public class MapsForgeFragment extends Fragment implements IMapFragment {
    private MapViewCallBack mMapViewCallBack;
    private IMapViewManager mMapViewManager;
    private File file;
    /**
     * True once the map view sits in emptyLayout, so it is never added twice.
     */
    private boolean isFileAdded = false;
    /**
     * Set after the file failed to load; from then on handleFileAvailability does nothing in this
     * instance.
     */
    private boolean isMapFileUpdated = false;
    /**
     * Keeps onResume from asking again when onCreateView already requested storage access.
     */
    private boolean isPermissionRequested = false;
    private RelativeLayout emptyLayout;

    public MapsForgeFragment() {

    }

    public static MapsForgeFragment newInstance() {
        return new MapsForgeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Path of the offline map file; it is only checked here, not opened.
        file = new File(DownloadFileService.getBelarusPath(getContext()));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The parent fragment is preferred; whichever host is used must implement MapViewCallBack,
        // or the cast throws ClassCastException.
        mMapViewCallBack = (MapViewCallBack) getParentFragment();
        if (mMapViewCallBack == null) {
            mMapViewCallBack = (MapViewCallBack) getActivity();
        }

        // The graphic factory has to exist before onCreateView builds MyMapView.
        AndroidGraphicFactory.createInstance(activity.getApplication());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyMapView mapView = new MyMapView(getActivity());
        mapView.setClickable(false);
        mapView.setBuiltInZoomControls(false);
        // Inflated without a parent because it becomes the fragment's root, with or without the
        // map inside.
        emptyLayout = (RelativeLayout) inflater.inflate(R.layout.empty_layout, null);

        mMapViewManager = new MapsForgeViewManager(mapView);
        mMapViewManager.setMapClickable(true);

        // Storage access is requested through the activity with request code 2; without it the
        // layout stays empty for now.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            isPermissionRequested = true;
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            // A missing file adds nothing here; onResume offers the download.
            if (file.exists()) {
                try {
                    mMapViewManager.setMapFile(file);

                    emptyLayout.addView(mapView);
                    isFileAdded = true;
                } catch (MapFileException e) {
                    isMapFileUpdated = true;
                    updateMapFile();
                }
            }
        }
        return emptyLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The manager is handed over even without a loaded file, so the parent can attach
        // callbacks early.
        if (mMapViewCallBack != null) {
            mMapViewCallBack.onMapViewCreate(mMapViewManager);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so a permission granted elsewhere or a finished download is
        // picked up when the user returns.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!isPermissionRequested) {
                isPermissionRequested = true;
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            handleFileAvailability();
        }
    }

    public void handleFileAvailability() {
        if (!isMapFileUpdated) {
            if (!file.exists()) {
                // No prompt while the stored status says a download is running.
                if (isFileDownloading()) return;
                showDownloadMapDialog(getContext(), file.getName());
            } else {
                if (!isFileAdded) {
                    try {
                        mMapViewManager.setMapFile(file);
                    } catch (MapFileException e) {
                        isMapFileUpdated = true;
                        updateMapFile();
                        return;
                    }
                    mMapViewManager.setMapClickable(true);
                    // Index 0 puts the map beneath any other children of emptyLayout.
                    emptyLayout.addView(mMapViewManager.getMap(), 0);
                    isFileAdded = true;
                }
            }
        }
    }

    public void updateMapFile() {
        // While downloading, the file is left alone and no dialog is shown.
        if (isFileDownloading()) return;

        boolean deleted = file.delete();
        // The dialog appears only if the file was actually deleted.
        if (deleted) {
            showDownloadMapDialog(getContext(), file.getName());
        }
    }

    public static void showDownloadMapDialog(Context context, final String fileName) {
        CharSequence items[] = new CharSequence[]{"Скачать сейчас", "Скачать только при наличии wi-fi"};
        // A one-element array lets the listener change the choice; it starts at 0 to match the
        // preselected item.
        final int[] selectedItem = {0};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.download_belarus_title));
        builder.setSingleChoiceItems(items, selectedItem[0], new DialogInterface.OnClickListener(){
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                selectedItem[0] = which;
            }
        });
        builder.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 downloads on any network and item 1 sets use_only_wifi; both pass the
                // same address, file name and folder.
                if (selectedItem[0] == 0) {
                    Intent intent = new Intent(context, DownloadFileService.class);
                    intent.putExtra("address", "https://downloads.example/android_maplib_maps/belarus.map");
                    intent.putExtra("file", fileName);
                    intent.putExtra("path", "osmdroid");
                    intent.putExtra("use_only_wifi", false);

                    context.startService(intent);
                } else {
                    Intent intent = new Intent(context, DownloadFileService.class);
                    intent.putExtra("address", "https://downloads.example/android_maplib_maps/belarus.map");
                    intent.putExtra("file", fileName);
                    intent.putExtra("path", "osmdroid");
                    intent.putExtra("use_only_wifi", true);

                    context.startService(intent);
                }
            }
        });
        // Cancel starts nothing, so the prompt returns on the next resume while the file is
        // missing.
        builder.setNegativeButton(R.string.string_cancel, null);
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any denial stops here; an empty result array falls through to handleFileAvailability.
        for (final int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        handleFileAvailability();
    }

    private boolean isFileDownloading() {
        // Download state is read from preferences.
        return PreferenceUtilMap.getMapDownloadStatus(getContext());
    }

    @Override
    public IMapViewManager getMapViewManager() {
        return mMapViewManager;
    }

    @Override
    public void onDestroy() {
        // After the base teardown, the map manager is destroyed to release the map view.
        super.onDestroy();
        ((MapsForgeViewManager) mMapViewManager).destroy();
    }
}
