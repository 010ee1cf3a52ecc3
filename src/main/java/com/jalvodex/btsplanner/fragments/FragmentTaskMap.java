/*
 * Shows each task as a map marker and opens the task editor when a marker is tapped. Markers are
 * drawn from the task list once both the map and the list exist. Either mapCreated or loadTaskList
 * can come first, and whichever comes second draws them. Each marker uses one of four shared
 * icons, chosen by task status and built once in onCreate. Marker ids are the tasks' pointId
 * values, which is how a tap is matched back to its task.
 */
package com.jalvodex.btsplanner.fragments;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.activities.TasksBaseCallback;
import com.jalvodex.btsplanner.activities.TasksCallbackFragment;
import com.jalvodex.btsplanner.okHttp.entities.Task;
import com.jalvodex.maps.ui.map.MapBaseFragment;
import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentTaskMap extends MapBaseFragment implements TasksCallbackFragment, IMapViewManager.MarkerInfo.MarkerClickListener {

    /**
     * Set only by newInstance. A fragment rebuilt by the system through the empty constructor has
     * this as null, so startActivityTaskEdit checks it before use.
     */
    TasksBaseCallback baseCallback;

    /**
     * One bitmap per status group, each 40dp square, created in onCreate and reused for every
     * marker that needs it.
     */
    Bitmap statusNew, statusWork, statusSuccess, statusCancel;

    /**
     * Null until loadTaskList is called, and drawMarkers does nothing while it is null. The list
     * passed in is stored as is, not copied.
     */
    private List<Task> taskList;

    public FragmentTaskMap() {
    }

    public static FragmentTaskMap newInstance(TasksBaseCallback baseCallback) {
        FragmentTaskMap f = new FragmentTaskMap();
        f.baseCallback = baseCallback;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIcons();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        hideSearchView();
    }

    @Override
    public void mapCreated() {
        // The click listener is attached before the markers are added. Drawing here covers the
        // case where the task list arrived before the map was ready.
        mapViewManager.setMarkerClickListener(this);
        drawMarkers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map may never have been created, so the manager is checked before the listener is
        // detached.
        if (mapViewManager != null) {
            mapViewManager.setMarkerClickListener(null);
        }
    }

    @Override
    public void loadTaskList(ArrayList<Task> taskList) {
        this.taskList = taskList;
        // If the map is not ready yet, this draw does nothing, and mapCreated draws the stored
        // list later.
        drawMarkers();
    }

    @Override
    public void onMarkerClick(String id) {
        // The tapped id is compared with each task's pointId, the same value set as the marker id
        // in drawMarkers. The first matching task is opened.
        if (id != null && !id.isEmpty()) {
            for (Task task : taskList) {
                if (task.pointId.equals(id)) {
                    startActivityTaskEdit(task);
                    break;
                }
            }
        }
    }

    @Override
    public void onInfoWindowClick(String s) {

    }

    @Override
    public void scrollToFirst() {

    }

    @Override
    public void showProgress(boolean isShow) {

    }

    private void drawMarkers() {
        if (mapViewManager != null && taskList != null) {
            // Clearing first means a new list replaces the old markers instead of adding to them.
            mapViewManager.clear();
            for (Task task : taskList) {
                IMapViewManager.MarkerInfo info = new IMapViewManager.MarkerInfo(new IMapViewManager.LocationCoord(task.latitude, task.longitude), task.name, task.address, task.label);
                info.setMarkerId(task.pointId);
                mapViewManager.addMarker(info, getBitmap(task));
            }
            // Called once, after every marker has been added.
            mapViewManager.boundMarkers();
        }
    }

    private void startActivityTaskEdit(Task task) {
        if (baseCallback != null) {
            baseCallback.startActivityTaskEdit(task);
        }
    }

    private Bitmap getBitmap(Task task) {
        // Any status not listed below, including an unexpected value, gets the "new" icon. Putting
        // the default first does not change how the other cases match. Status 0 and ARRIVED share
        // the "work" icon, and on-the-way and cancelled share the "cancel" icon.
        switch (task.status) {
            default:
                return statusNew;
            case 0:
            case Task.Status.ARRIVED:
                return statusWork;
            case Task.Status.COMPLETED_SUCCESS:
                return statusSuccess;
            case Task.Status.COMPLETED_ON_THE_WAY:
            case Task.Status.COMPLETED_CANCEL:
                return statusCancel;
        }
    }

    private void initIcons() {
        // 40dp becomes 80 px at a density of 2.0. Scaling with filter set to false gives
        // nearest-neighbour resizing.
        final int height = dpToPx(40);
        final int width = dpToPx(40);
        statusNew = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_new), width, height, false);
        statusWork = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_work), width, height, false);
        statusSuccess = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_success), width, height, false);
        statusCancel = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_location_cancel), width, height, false);
    }

    /**
     * Divides by the system display density and truncates, so 105 px at a density of 2.625 becomes
     * 40.
     */
    public static int pxToDp(final int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(final int dp) {
        // Multiplies by the system display density rather than the fragment's own context, then
        // truncates. For example, 40dp at 1.5 gives 60 px, and at 2.625 gives 105.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

}
