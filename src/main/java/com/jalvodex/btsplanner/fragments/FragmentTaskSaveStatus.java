/*
 * Lets the user record a status update for a task: a comment, an optional location from a one-off
 * GPS fix with a reverse-geocoded address, and photos taken with the camera. The update being
 * edited lives in taskUpdate and the captured photos in fileList, and both are saved across
 * recreation. Location and geocode results arrive as broadcasts to receivers registered only
 * between onResume and onPause. Pressing OK stores the status and queues messages through DBUtils,
 * then finishes with RESULT_OK. Back or home instead offers to delete the captured photos before
 * leaving.
 */
package com.jalvodex.btsplanner.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsphotolibrary.CameraDefaultActivity;
import com.jalvodex.btsphotolibrary.FileInfo;
import com.jalvodex.btsphotolibrary.utils.FileUtils;
import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.activities.ActivityTaskSaveStatus;
import com.jalvodex.btsplanner.okHttp.RequestService;
import com.jalvodex.btsplanner.okHttp.Response.AbstractResponse;
import com.jalvodex.btsplanner.okHttp.entities.TaskUpdate;
import com.jalvodex.btsplanner.receivers.HandleLocationReceiver;
import com.jalvodex.btsplanner.util.CustomToast;
import com.jalvodex.btsplanner.util.DBUtils;
import com.jalvodex.btsplanner.view.adapters.recyclerview.PhotosAdapter;
import com.jalvodex.maps.services.geocode.GeocodeService;
import com.jalvodex.maps.services.location.LocationService;
import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;
import com.jalvodex.maps.utils.LocationUtils;
import com.jalvodex.message.repository.db.entity.File;
import com.jalvodex.message.util.Tools;

import java.util.ArrayList;
import java.util.Date;

public class FragmentTaskSaveStatus extends Fragment implements View.OnClickListener, ActivityTaskSaveStatus.IOnBackPressed {

    /**
     * Intent extras read in onActivityCreated. EXTRA_TASK carries the TaskUpdate parcelable and
     * EXTRA_TITLE the optional action bar title.
     */
    public final static String EXTRA_TASK = "extra_task";
    public final static String EXTRA_TITLE = "extra_action";

    /**
     * Keys for the saved-state bundle written in onSaveInstanceState.
     */
    public final static String KEY_TASK = "key_task";
    private final static String KEY_FILES = "key_files";

    private EditText etComment;
    private RelativeLayout containerLocation;
    private ProgressBar pbLocation;
    private TextView tvAddress;
    private TextView tvCoordinates;
    private RecyclerView rvPhotos;
    private PhotosAdapter photosAdapter;

    /**
     * The same list object is handed to PhotosAdapter, so the grid changes only through adding to
     * or removing from this list and then calling notifyDataSetChanged. On OK the files are sent
     * as an attachment message, and on back they can be deleted from disk.
     */
    protected ArrayList<File> fileList = new ArrayList<>();

    /**
     * The working copy of the task. setCoordinates, setAddress, resetLocation and setStatus all
     * write into it.
     */
    private TaskUpdate taskUpdate;

    /**
     * Created in onActivityCreated and registered only while the fragment is resumed, so
     * broadcasts sent while it is paused are not received.
     */
    private ServerResponseReceiver responseReceiver;
    private LocationReceiver locationReceiver;
    private GeocodeResponseReceiver geocodeResponseReceiver;

    public static FragmentTaskSaveStatus newInstance() {
        return new FragmentTaskSaveStatus();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_task_save_status, null);
        v.findViewById(R.id.llLocation).setOnClickListener(this);
        v.findViewById(R.id.btn_del_location).setOnClickListener(this);
        v.findViewById(R.id.btn_location).setOnClickListener(this);
        v.findViewById(R.id.btn_photo).setOnClickListener(this);
        v.findViewById(R.id.btn_ok).setOnClickListener(this);

        etComment = v.findViewById(R.id.etComment);
        containerLocation = v.findViewById(R.id.containerLocation);
        pbLocation = v.findViewById(R.id.pbLocation);
        tvAddress = v.findViewById(R.id.tvAddress);
        tvCoordinates = v.findViewById(R.id.tvCoordinates);

        rvPhotos = v.findViewById(R.id.rv_photos);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // On first launch the task comes from the intent. After recreation, the saved task and
        // photo paths are used instead, so earlier changes to the location and photos survive. The
        // list is cleared before refilling so entries are not duplicated.
        if (savedInstanceState == null) {
            taskUpdate = getActivity().getIntent().getParcelableExtra(EXTRA_TASK);
        } else {
            taskUpdate = savedInstanceState.getParcelable(KEY_TASK);
            ArrayList<String> paths = savedInstanceState.getStringArrayList(KEY_FILES);
            if (paths != null) {
                fileList.clear();
                for (String path : paths) {
                    fileList.add(new File(path));
                }
            }
        }

        // Repopulates the location views. The setters ignore zero coordinates and empty addresses,
        // so a task with no location leaves these views as they are.
        if (taskUpdate != null) {
            setCoordinates(taskUpdate.latitude, taskUpdate.longitude);
            setAddress(taskUpdate.address);
        }

        String title = getActivity().getIntent().getStringExtra(EXTRA_TITLE);

        if (title != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        }

        responseReceiver = new ServerResponseReceiver();
        locationReceiver = new LocationReceiver();
        geocodeResponseReceiver = new GeocodeResponseReceiver();

        // Built after fileList is restored, so photos from before recreation appear straight away.
        rvPhotos.setLayoutManager(new GridLayoutManager(getContext(), PhotosAdapter.calculateNoOfColumns(getContext())));
        photosAdapter = new PhotosAdapter(getContext(), fileList, onItemClickListener, true);
        rvPhotos.setAdapter(photosAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        // "location.once.local" must match the action passed to getLocationOnce in findLocation.
        ContextCompat.registerReceiver(getActivity(), responseReceiver, new IntentFilter("com.jalvodex.btsplanner.broadcast.alert"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), locationReceiver, new IntentFilter("location.once.local"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(getActivity(), geocodeResponseReceiver, new IntentFilter("com.jalvodex.maps.geocode.notification"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each unregister pairs with a register in onResume.
        getActivity().unregisterReceiver(responseReceiver);
        getActivity().unregisterReceiver(locationReceiver);
        getActivity().unregisterReceiver(geocodeResponseReceiver);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The task and the paths of captured photos are saved so both survive recreation.
        outState.putParcelable(KEY_TASK, taskUpdate);
        // Only the path strings are stored; onActivityCreated turns them back into File objects.
        ArrayList<String> paths = new ArrayList<>();
        for (File file : fileList) {
            paths.add(file.getPath());
        }
        outState.putStringArrayList(KEY_FILES, paths);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home shows the discard prompt instead of leaving straight away, and returning false
        // reports the item as not handled.
        if (item.getItemId() == R.id.home) {
            showDeleteAllFilesDialog();
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.llLocation) {
            openLocation();
        } else if (id == R.id.btn_del_location) {
            resetLocation();
        } else if (id == R.id.btn_location) {
            findLocation();
        } else if (id == R.id.btn_photo) {
            takePhoto();
        } else if (id == R.id.btn_ok) {
            setStatus();
        }
    }

    @Override
    public void onBackPressed() {
        // Called by the hosting activity through IOnBackPressed, giving back the same discard
        // prompt as home.
        showDeleteAllFilesDialog();
    }


    //------------------------------------ COORDINATES AND ADDRESS MANAGE --------------------------------------------------------------------------

    private void setCoordinates(double latitude, double longitude) {
        // A reading with either coordinate exactly 0 is ignored. That matches the 0 values
        // resetLocation writes to mean "no location".
        if (taskUpdate == null || latitude == 0. || longitude == 0.) {
            return;
        }
        taskUpdate.longitude = longitude;
        taskUpdate.latitude = latitude;

        // "%s" uses Double's own text form, so 55.75 and 37.61 show as "55.75     37.61" with five
        // spaces between them.
        String coordinate = String.format("%s     %s", latitude, longitude);
        tvCoordinates.setText(coordinate);
        tvCoordinates.setVisibility(View.VISIBLE);

        containerLocation.setVisibility(View.VISIBLE);
        // Hides the spinner that findLocation shows while waiting for a fix.
        pbLocation.setVisibility(View.GONE);
    }

    private void setAddress(String address) {
        // A null or empty address is skipped, so only a real address reaches taskUpdate and the
        // view.
        if (taskUpdate == null || address == null || address.isEmpty()) {
            return;
        }
        taskUpdate.address = address;

        tvAddress.setText(address);
        tvAddress.setVisibility(View.VISIBLE);

        containerLocation.setVisibility(View.VISIBLE);
        pbLocation.setVisibility(View.GONE);
    }

    private void resetLocation() {
        if (taskUpdate == null) {
            return;
        }
        // Writes the 0 and empty-string values that the setters treat as absent. LocationReceiver
        // calls this before applying a new fix so an old address is not left beside new
        // coordinates.
        taskUpdate.longitude = 0.;
        taskUpdate.latitude = 0.;
        taskUpdate.address = "";

        tvAddress.setText("");
        tvCoordinates.setText("");
        containerLocation.setVisibility(View.GONE);
    }

    //------------------------------------------ SHOW LOCATION --------------------------------------------------------------

    private void openLocation() {
        // Uses whatever taskUpdate holds now, which is zeros and an empty address after a reset.
        Tools.openLocation(requireContext(), taskUpdate.latitude, taskUpdate.longitude, taskUpdate.address);
    }

    //------------------------------  LOCATION ----------------------------------------------------------------------

    private void findLocation() {
        // Permission, Play Services and GPS are checked in that order, and the first helper that
        // returns false stops the request.
        if (!LocationUtils.checkLocationPermission(getContext(), this)) {
            return;
        }
        if (!LocationUtils.checkGooglePlayServices(getActivity())) {
            return;
        }
        if (!LocationUtils.checkGPS(getContext())) {
            return;
        }
        // The task's point id is stored in a static field of HandleLocationReceiver before the
        // location request starts.
        HandleLocationReceiver.taskId = taskUpdate.pointId;
        // The fix comes back as a "location.once.local" broadcast to LocationReceiver. The spinner
        // stays visible until setCoordinates hides it.
        LocationService.getLocationOnce(getContext(), "location.once.local");
        pbLocation.setVisibility(View.VISIBLE);
    }

    //------------------------------  PHOTOS --------------------------------------------------------------------------------------------------

    private void takePhoto() {
        // The new photo comes back through onActivityResult under the same request code.
        Intent intentCamera = new Intent(getContext(), CameraDefaultActivity.class);
        // REQUEST_CODE_NEW_PHOTO is the request code matched in onActivityResult.
        startActivityForResult(intentCamera, CameraDefaultActivity.REQUEST_CODE_NEW_PHOTO);
    }

    private void setStatus() {
        // The comment and a millisecond timestamp are written into taskUpdate before it is stored,
        // so the stored status includes them.
        taskUpdate.comment = etComment.getText().toString();
        taskUpdate.updateTime = new Date().getTime();
        DBUtils.setTaskStatus(getContext(), taskUpdate);
        // Two messages are queued: one holding only the comment text with no files, and one with
        // empty text carrying all captured photos. The photo files are not deleted on this path.
        DBUtils.newMessageToAdmin(getContext(), taskUpdate.comment, null, taskUpdate.pointId, "");
        DBUtils.newMessageToAdmin(getContext(), "", fileList, taskUpdate.pointId, "");
        // RESULT_OK tells the calling activity a status was saved; then this screen closes.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed camera result is ignored, leaving the list unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case CameraDefaultActivity.REQUEST_CODE_NEW_PHOTO:
                if (data != null) {
                    // The camera activity returns a FileInfo under "key_captured_image". Its image
                    // path becomes a new entry at the end of fileList.
                    FileInfo fileInfo = data.getParcelableExtra("key_captured_image");
                    fileList.add(new File(fileInfo.getImagePath()));
                    // The adapter normally exists from onActivityCreated; otherwise one is created
                    // over the same fileList.
                    if (photosAdapter != null) {
                        photosAdapter.notifyDataSetChanged();
                    } else {
                        photosAdapter = new PhotosAdapter(getContext(), fileList, onItemClickListener, true);
                        rvPhotos.setAdapter(photosAdapter);
                    }
                }
                break;
        }
    }


    //------------------------------------ REMOVE PHOTO -----------------------------------------------------------

    private final PhotosAdapter.OnItemClickListener onItemClickListener = new PhotosAdapter.OnItemClickListener() {
        @Override
        public void onPhotoCancelDownloadClick(int position) {

        }

        @Override
        public void onPhotoClick(int position) {

        }

        @Override
        public void onPhotoDeleteClick(int position) {
            // Only deletion is handled; the other photo callbacks do nothing.
            showDeleteFileDialog(position);
        }

        @Override
        public void onPhotoDownloadClick(int position) {

        }
    };

    private void showDeleteFileDialog(final int position) {
        // With no photos there is nothing to delete, so no dialog is shown.
        if ((fileList == null) || (fileList.size() == 0)) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setMessage(R.string.string_delete_file)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The file is deleted from disk, then the entry at the same index is
                        // removed from the list shared with the adapter. The position is captured
                        // when the dialog opens.
                        FileUtils.deleteFile(fileList.get(position).getPath());
                        fileList.remove(position);
                        photosAdapter.notifyDataSetChanged();
                    }

                })
                .setNegativeButton(R.string.btn_cancel, null);

        builder.create().show();

    }

    public void showDeleteAllFilesDialog() {
        // With no captured photos the screen closes without asking. Otherwise OK deletes every
        // captured file and then closes, and cancel keeps the screen open with the photos.
        if ((fileList == null) || (fileList.size() == 0)) {
            getActivity().finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.string_data_will_be_lost)
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            for (File file : fileList) {
                                FileUtils.deleteFile(file.getPath());
                            }
                            getActivity().finish();
                        }
                    })
                    .setNegativeButton(R.string.string_cancel, null);
            builder.create().show();
        }

    }

    // GEOCODE (request)
    private void reverseGeocode(IMapViewManager.LocationCoord location) {
        // Zero coordinates count as "no location", the same rule setCoordinates uses, so no
        // geocode request is sent for them.
        if (location == null || location.mLatitude == 0 || location.mLongitude == 0) {
            return;
        }
        // The address comes back as a "com.jalvodex.maps.geocode.notification" broadcast, handled
        // by GeocodeResponseReceiver.
        Intent intent = new Intent(getContext(), com.jalvodex.maps.services.geocode.GeocodeService.class);
        intent.setAction("com.jalvodex.messages.reverse.geocode");
        intent.putExtra("extra_location", location);
        getContext().startService(intent);
    }


    // SERVER RESPONSE (receiver)
    private class ServerResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("com.jalvodex.btsplanner.broadcast.alert")){
                AbstractResponse.PacketType packetType = (AbstractResponse.PacketType) intent.getSerializableExtra("com.jalvodex.btsplanner.broadcast.packet.type");
                RequestService.ResultType resultType = (RequestService.ResultType) intent.getSerializableExtra("com.jalvodex.btsplanner.broadcast.alert.type");
                // Success and access-denied react only to pointAdd packets. No-internet and error
                // show a toast whatever the packet type.
                switch (resultType) {
                    case success:
                        switch (packetType){
                            case pointAdd:
                                CustomToast.showSuccessToast(getActivity(), getString(R.string.toast_new_address_success), Toast.LENGTH_SHORT, true);
                                // After a point is added, the point list is requested again and
                                // the activity goes back.
                                RequestService.getPointList(getContext());
                                getActivity().onBackPressed();
                                break;
                        }
                        break;
                    case accessDenied:
                        switch (packetType){
                            case pointAdd:
                                CustomToast.showErrorToast(getActivity(), getString(R.string.toast_access_denied), Toast.LENGTH_LONG, false);
                                break;
                        }
                        break;
                    case noInternet:
                        CustomToast.showErrorToast(getActivity(), getString(R.string.toast_no_internet), Toast.LENGTH_LONG, false);
                        break;
                    case error:
                        CustomToast.showErrorToast(getActivity(), getString(R.string.toast_error), Toast.LENGTH_LONG, false);
                        break;
                }
            }
        }
    }

    // LOCATION (receiver)
    public class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()){
                case "location.once.local":
                    // A broadcast without a location extra is dropped. Otherwise the old location
                    // is cleared, the new coordinates are shown, and a reverse geocode is started.
                    // The address fills in later when the geocode broadcast arrives.
                    IMapViewManager.LocationCoord location = intent.getParcelableExtra("location");
                    if (location == null) return;
                    resetLocation();
                    setCoordinates(location.mLatitude, location.mLongitude);
                    reverseGeocode(location);
                    break;
                case "com.jalvodex.route.services.location.error":
                    break;
            }
        }

    }

    // GEOCODE (receiver)
    private class GeocodeResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("com.jalvodex.maps.geocode.notification")){
                // Only a success alert with a location is acted on. setAddress then writes the
                // address into taskUpdate and shows it; other alert types change nothing.
                GeocodeService.AlertType alertType = (GeocodeService.AlertType) intent.getSerializableExtra("com.jalvodex.maps.geocode.notification.type");
                switch (alertType) {
                    case success:
                        IMapViewManager.LocationCoord location = intent.getParcelableExtra("com.jalvodex.maps.geocode.notification.location");
                        if (location == null) return;
                        setAddress(location.address);
                        break;
                }
            }
        }
    }

}
