/*
 * Shows one delivery task, picked by the point and vehicle ids in the host activity's intent, and
 * lets the user act on it: advance or cancel its status, reschedule, call, check in, open the map
 * or open the messages. Two CursorLoaders are restarted on every resume. One loads the task row
 * into task and the other loads its update history into taskHistory, and each result redraws the
 * screen through updateUI. A status change can first pass a location-radius check and then either
 * saves directly through DBUtils or goes through a comment screen whose result may close the
 * activity. For arrived or completed tasks that have a template, a child template fragment is
 * attached and its filled template is read back when the task is completed. A broadcast receiver,
 * registered only between onResume and onPause, turns server errors for pointAdd packets into
 * error toasts.
 */
package com.jalvodex.btsplanner.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.activities.ActivityTaskAdd;
import com.jalvodex.btsplanner.activities.ActivityTaskSaveStatus;
import com.jalvodex.btsplanner.activities.ActivityTasksHistory;
import com.jalvodex.btsplanner.activities.TasksTemplateCallback;
import com.jalvodex.btsplanner.database.contracts.TaskContract;
import com.jalvodex.btsplanner.database.contracts.UpdateTaskContract;
import com.jalvodex.btsplanner.okHttp.RequestService;
import com.jalvodex.btsplanner.okHttp.Response.AbstractResponse;
import com.jalvodex.btsplanner.okHttp.entities.Task;
import com.jalvodex.btsplanner.okHttp.entities.TaskUpdate;
import com.jalvodex.btsplanner.okHttp.entities.Template.Json;
import com.jalvodex.btsplanner.okHttp.entities.Template.Result;
import com.jalvodex.btsplanner.okHttp.entities.Template.Template;
import com.jalvodex.btsplanner.receivers.HandleLocationReceiver;
import com.jalvodex.btsplanner.util.CustomToast;
import com.jalvodex.btsplanner.util.DBUtils;
import com.jalvodex.btsplanner.util.DateUtils;
import com.jalvodex.btsplanner.util.PreferenceUtil;
import com.jalvodex.btsplanner.util.StatusUtils;
import com.jalvodex.maps.services.location.LocationService;
import com.jalvodex.maps.utils.LocationUtils;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.Receiver;
import com.jalvodex.message.repository.prefs.AccountUtils;
import com.jalvodex.message.ui.activity.MessageListActivity;
import com.google.gson.Gson;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationManagerProvider;

import java.util.ArrayList;

/**
 * Handles clicks for every tappable row and button and serves as the callback for both loaders.
 * Most actions read the shared task field, which stays null until the task loader returns exactly
 * one row.
 */
public class FragmentTaskEdit extends Fragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Keys read from the hosting activity's intent in onActivityCreated, not from fragment
     * arguments, so newInstance takes no parameters.
     */
    public static final String EXTRA_POINT_ID = "extra_point_id";
    public static final String EXTRA_VEHICLE_ID = "extra_vehicle_id";
    /**
     * Passed to requestPermissions for CALL_PHONE and matched again in onRequestPermissionsResult
     * before the phone dialog is opened.
     */
    private static final int REQUEST_CALL_PERMISSION = 11;
    /**
     * Loader ids; onCreateLoader builds a query for each and onLoadFinished uses them to route the
     * cursor to task or taskHistory.
     */
    private static final int LOADER_TASK = 1;
    private static final int LOADER_TASK_UPDATE = 2;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult to decide between a
     * server refresh and finishing the activity.
     */
    private static final int REQUEST_TASK_RESCHEDULE = 402;
    private static final int REQUEST_TASK_CHANGE_STATUS = 403;
    /**
     * Both ids are the selection arguments for both loaders, and pointId is also the conversation
     * key passed to the message list.
     */
    String pointId, vehicleId;
    /**
     * Null until the task loader delivers a single matching row; replaced on each later load.
     */
    Task task;
    RelativeLayout rlLabel, rlPhone, rlInterval, rlAuthorUser;
    TextView tvLabel, tvAddressName, tvAddress, tvPhone, tvInterval, tvAuthorUser;
    Button btnSetStatus;
    ImageView btnRescheduleDivider;
    RelativeLayout btnReschedule;
    RelativeLayout btnCancel;
    RelativeLayout btnLocation;
    View llButtonPanel;
    TextView tvCount;
    /**
     * Cleared and refilled on every history load; updateUI scans it for the work start and end
     * times.
     */
    ArrayList<TaskUpdate> taskHistory = new ArrayList<>();
    private RelativeLayout rlTime;
    private Chronometer mChronometer;
    /**
     * Set only by cancelTask; onActivityResult finishes the activity on an OK result only while
     * this is true, and resets it otherwise.
     */
    boolean finishIfSuccess;
    private TextView tvTime;
    private ServerResponseReceiver responseReceiver;
    /**
     * The attached template child fragment, if any; sendStatusWithTemplate asks it for the filled
     * template when completing the task.
     */
    private TasksTemplateCallback tasksTemplateCallback;
    /**
     * Tag used to find the template child fragment again, so a fragment restored by the fragment
     * manager is reused instead of a second one being added.
     */
    static String TEMPLATE_TAG = "templare_tag";

    /**
     * Takes no arguments because the task ids come from the activity intent in onActivityCreated.
     */
    public static FragmentTaskEdit newInstance() {
        return new FragmentTaskEdit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu runs and the messages item with its unread badge appears.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_task_edit, container, false);

        rlLabel = view.findViewById(R.id.rlLabel);
        tvLabel = view.findViewById(R.id.tvLabel);
        tvAddressName = view.findViewById(R.id.tvAddressName);
        tvAddress = view.findViewById(R.id.tvAddress);

        llButtonPanel = view.findViewById(R.id.llButtonPanel);
        btnSetStatus = view.findViewById(R.id.btnSetStatus);
        // Every clickable view shares this fragment as listener; onClick tells them apart by view
        // id.
        btnSetStatus.setOnClickListener(this);
        btnReschedule = view.findViewById(R.id.btnReschedule);
        btnReschedule.setOnClickListener(this);
        btnRescheduleDivider = view.findViewById(R.id.btnRescheduleDivider);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnLocation = view.findViewById(R.id.btnLocation);
        btnLocation.setOnClickListener(this);

        tvPhone = view.findViewById(R.id.tvPhone);
        rlPhone = view.findViewById(R.id.rlPhone);
        rlPhone.setOnClickListener(this);
        tvInterval = view.findViewById(R.id.tvInterval);
        rlInterval = view.findViewById(R.id.rlInterval);
        rlAuthorUser = view.findViewById(R.id.rlAuthorUser);
        tvAuthorUser = view.findViewById(R.id.tvAuthorUser);

        // The address row opens the map, while btnLocation performs a check-in; the two are
        // separate actions.
        View btnOpenLocation = view.findViewById(R.id.rlLocation);
        btnOpenLocation.setOnClickListener(this);

        // The chronometer and tvTime share the rlTime row, and updateUI shows at most one of them
        // depending on the history.
        mChronometer = view.findViewById(R.id.chronometer);
        tvTime = view.findViewById(R.id.tvTime);
        rlTime = view.findViewById(R.id.rlTime);
        rlTime.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ids must be read before onResume, because the loaders restarted there use them as
        // selection arguments.
        pointId = requireActivity().getIntent().getStringExtra(EXTRA_POINT_ID);
        vehicleId = requireActivity().getIntent().getStringExtra(EXTRA_VEHICLE_ID);
        // Created once per activity creation and then registered and unregistered on every resume
        // and pause.
        responseReceiver = new ServerResponseReceiver();
    }

    @Override
    public void onResume() {
        // restartLoader rather than initLoader, so each return to this screen queries the task and
        // its history again instead of reusing the previous cursor.
        getLoaderManager().restartLoader(LOADER_TASK, null, this);
        getLoaderManager().restartLoader(LOADER_TASK_UPDATE, null, this);

        super.onResume();
        // Paired with the unregisterReceiver in onPause, so error toasts appear only while the
        // fragment is in the foreground.
        requireContext().registerReceiver(responseReceiver, new IntentFilter("com.jalvodex.btsplanner.broadcast.alert"));
    }

    @Override
    public void onPause() {
        super.onPause();
        requireContext().unregisterReceiver(responseReceiver);
        // Stops any location request started by a status change, so its callback does not act
        // while the fragment is paused.
        stopLocation();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.task_edit_menu, menu);
        // The item uses a custom action view; taps on that view do not reach onOptionsItemSelected
        // on their own, so the listener below forwards them.
        MenuItem menuItem = menu.findItem(R.id.action_open_messages);
        View actionView = menuItem.getActionView();
        tvCount = actionView.findViewById(R.id.tvCount);
        // The menu and the task load can finish in either order, so the badge is filled from both
        // places.
        setupBadge();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Does nothing until both task and tvCount exist, so whichever of onLoadFinished or
     * onCreateOptionsMenu runs second fills the badge. A count of 0 hides it, and larger counts
     * are capped, so 150 shows "99".
     */
    private void setupBadge() {
        if (task != null && tvCount != null) {
            if (task.newMessageCount == 0) {
                if (tvCount.getVisibility() != View.GONE) {
                    tvCount.setVisibility(View.GONE);
                }
            } else {
                tvCount.setText(String.valueOf(Math.min(task.newMessageCount, 99)));
                if (tvCount.getVisibility() != View.VISIBLE) {
                    tvCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The messages action is handled here, and the super result is still returned.
        if (item.getItemId() == R.id.action_open_messages) {
            openMessages();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(@NonNull View view) {
        // Ids that match none of the branches are ignored.
        int i = view.getId();
        if (i == R.id.rlLocation) {
            openLocation();

        } else if (i == R.id.btnSetStatus) {
            setTaskStatus();

        } else if (i == R.id.btnReschedule) {
            rescheduleTask();

        } else if (i == R.id.btnCancel) {
            cancelTask();

        } else if (i == R.id.rlPhone) {
            makeCall();

        } else if (i == R.id.btnLocation) {
            checkIn();

        } else if (i == R.id.rlTime) {
            openTaskHistory(task);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {

        // Task rows are matched on the pointId column and the history rows below on point_id; the
        // two tables name the point column differently.
        if (id == LOADER_TASK) {
            String selection = "pointId LIKE ?  AND vehicle_id LIKE ?";
            String[] selectionArgs = {pointId, vehicleId};
            return new CursorLoader(
                    requireContext(),
                    TaskContract.CONTENT_URI,
                    TaskContract.PROJECTION,
                    selection,
                    selectionArgs,
                    null
            );
        } else if (id == LOADER_TASK_UPDATE) {
            // Returns every update row for the same point and vehicle; onLoadFinished turns each
            // row into a TaskUpdate.
            String selection = "point_id LIKE ?  AND vehicle_id LIKE ?";
            String[] selectionArgs = {pointId, vehicleId};
            return new CursorLoader(
                    requireContext(),
                    UpdateTaskContract.CONTENT_URI,
                    UpdateTaskContract.PROJECTION,
                    selection,
                    selectionArgs,
                    null
            );
        }

        // Only the two known loader ids produce a loader.
        return null;
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_TASK:
                // A task is taken only when exactly one row matches; zero or several rows leave
                // task as it was from the previous load.
                if (cursor.getCount() == 1) {
                    if (cursor.moveToNext()) {
                        task = TaskContract.createTaskFromCursor(cursor);
                        // The author observer, screen, badge and template fragment all read task,
                        // so they run only after it has been set.
                        subscribeOnReceiver();
                        updateUI();
                        setupBadge();
                        initFragmentTaskTemplate();
                    }
                }
                break;
            case LOADER_TASK_UPDATE:
                // Cleared first because the loader restarts on every resume, and appending again
                // would duplicate the history.
                taskHistory.clear();
                while (cursor.moveToNext()) {
                    TaskUpdate taskFromCursor = UpdateTaskContract.createTaskFromCursor(cursor);
                    taskHistory.add(taskFromCursor);
                }
                // Redraws the history-based time row as well; the task part is skipped while task
                // is still null.
                updateUI();
                break;

        }
    }

    /**
     * Watches the receiver record whose id is task.text1 and shows its name as the author. The
     * observer is tied to the view lifecycle, so it stops when the view is destroyed.
     */
    private void subscribeOnReceiver() {
        if (task == null || task.text1 == null) {
            return;
        }
        DataRepository.getInstance(requireContext())
                .getReceiverById(task.text1)
                .observe(getViewLifecycleOwner(), new Observer<Receiver>() {
                    @Override
                    public void onChanged(Receiver receiver) {
                        updateAuthor(receiver);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_TASK_RESCHEDULE:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // After a successful reschedule the task list for the task's date and receiver is
                // requested from the server again.
                RequestService.getTaskList(getContext(), task.date, task.receiverId);
                break;
            case REQUEST_TASK_CHANGE_STATUS:
                // Only cancelTask sets the flag, so an OK result from the comment screen opened by
                // setStatusARRIVED keeps this screen open; any other result clears the flag.
                if (resultCode == Activity.RESULT_OK && finishIfSuccess) {
                    requireActivity().finish();
                } else {
                    finishIfSuccess = false;
                }
                break;
        }
    }

    /**
     * Reuses an existing child fragment found by tag. Otherwise a new template fragment is added
     * only for ARRIVED or COMPLETED_SUCCESS tasks that have a template, replacing whatever the
     * templateFragment container holds.
     */
    private void initFragmentTaskTemplate() {
        if (task == null) {
            return;
        }
        if (getChildFragmentManager().findFragmentByTag(TEMPLATE_TAG) != null) {
            tasksTemplateCallback = (TasksTemplateCallback) getChildFragmentManager().findFragmentByTag(TEMPLATE_TAG);
            return;
        }
        if ((task.status == Task.Status.ARRIVED || task.status == Task.Status.COMPLETED_SUCCESS)
                && task.template != null) {
            FragmentTaskTemplate fragmentTaskTemplate = FragmentTaskTemplate.newInstance(task);
            tasksTemplateCallback = fragmentTaskTemplate;
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.templateFragment,
                            fragmentTaskTemplate,
                            TEMPLATE_TAG).commit();
        }
    }

    private void openLocation() {
        // A latitude or longitude of exactly 0 is treated as unset, and a missing address also
        // blocks opening the map.
        if (task == null || task.address == null || task.latitude == 0 || task.longitude == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Builds a geo URI from the coordinates, for example "geo:55.75,37.61" for those two
        // values.
        intent.setData(Uri.parse("geo:" + task.latitude + "," + task.longitude));
        // Starts the map only if some app can handle the intent, so a device without a map app
        // gets no crash and no action.
        if (intent.resolveActivity(requireContext().getPackageManager()) != null) {
            startActivity(intent);
        }
    }
    private void openTaskHistory(Task task) {
        Intent intent = new Intent(getContext(), ActivityTasksHistory.class);
        // Passes this task's point and vehicle ids along with the action string the history
        // activity receives.
        intent.setAction("action_one_task");
        intent.putExtra(ActivityTasksHistory.EXTRA_POINT_ID, task.pointId);
        intent.putExtra(ActivityTasksHistory.EXTRA_VEHICLE_ID, task.vehicleId);
        startActivity(intent);
    }

    private void setTaskStatus() {
        // Status 0 leads to the arrival path and ARRIVED to the completion path; any other status
        // leaves the button without effect.
        switch (task.status) {
            case 0:
                onStatusARRIVED();
                break;
            case Task.Status.ARRIVED:
                onStatusCOMPLETED_SUCCESS();
                break;
        }
    }

    private void onStatusARRIVED() {
        // The address check applies only when the preference is on and the task is not a rest
        // task. In that case the status changes later, in the location callback, and only if the
        // user is within the task radius.
        if (PreferenceUtil.isStartTaskInAddress(getContext()) && !isRestTask()) {
            getLocation();
        } else {
            setStatusARRIVED();
        }
    }

    private void onStatusCOMPLETED_SUCCESS() {
        if (PreferenceUtil.isFinishTaskInAddress(getContext()) && !isRestTask()) {
            getLocation();
        } else {
            setStatusCOMPLETED_SUCCESS();
        }
    }

    private void setStatusARRIVED() {
        // The next status comes from StatusUtils, and the template stored under task.templateId is
        // attached to the update as JSON.
        TaskUpdate taskUpdate = new TaskUpdate(task, StatusUtils.getStatusNext(task.status));
        taskUpdate.templateJson = new Gson().toJson(DBUtils.getTemplateById(requireContext(), task.templateId));

        // The comment screen is shown only when status comments are enabled and the skip-on-start
        // option is off; otherwise the update is saved at once and the screen stays open.
        if (PreferenceUtil.isStatusComment(getContext())
                && !PreferenceUtil.isSkipCommentOnStart(getContext())) {
            Intent intent = new Intent(getContext(), ActivityTaskSaveStatus.class);
            intent.putExtra("extra_action", StatusUtils.getStatusNextString(getContext(), task.status));
            intent.putExtra("extra_task", taskUpdate);
            // finishIfSuccess is left false on this path, so an OK result here does not close the
            // activity.
            startActivityForResult(intent, REQUEST_TASK_CHANGE_STATUS);
        } else {
            DBUtils.setTaskStatus(requireContext(), taskUpdate);
        }
    }

    private void setStatusCOMPLETED_SUCCESS() {
        TaskUpdate taskUpdate = new TaskUpdate(task, StatusUtils.getStatusNext(task.status));
        // Tasks with a template must send the filled template from the child fragment; without a
        // template the update is saved and the activity closes.
        if (task.template != null) {
            sendStatusWithTemplate(taskUpdate);
        } else {
            DBUtils.setTaskStatus(requireContext(), taskUpdate);
            requireActivity().finish();
        }
    }

    /**
     * If no template fragment is attached or it returns no template, nothing is saved and the
     * screen stays open.
     */
    private void sendStatusWithTemplate(TaskUpdate taskUpdate) {
        Template template = null;
        if (tasksTemplateCallback != null) {
            template = tasksTemplateCallback.getTemplate();
        }

        if (template != null) {
            for (Json j : template.jsonList) {
                // Gson leaves null fields out of its output by default, so each empty result is
                // replaced with an empty Result object so that every entry carries a result in the
                // saved JSON.
                if (j.result == null) {
                    j.result = new Result();
                }
            }
            taskUpdate.templateJson = new Gson().toJson(template);
            DBUtils.setTaskStatus(requireContext(), taskUpdate);
            requireActivity().finish();
        }
    }

    private void rescheduleTask() {
        Intent intent = new Intent(getContext(), ActivityTaskAdd.class);
        intent.setAction("action_task_reschedule");
        // The task is passed to the add screen under the reschedule action; an OK result triggers
        // a server refresh in onActivityResult.
        intent.putExtra("extra_task", task);
        startActivityForResult(intent, REQUEST_TASK_RESCHEDULE);
    }

    private void cancelTask() {
        // The cancel status is derived from the current one, and cancellation always goes through
        // the comment screen.
        TaskUpdate taskUpdate = new TaskUpdate(task, StatusUtils.getCancelStatus(task.status));
        Intent intent = new Intent(getContext(), ActivityTaskSaveStatus.class);
        intent.putExtra("extra_action", getString(R.string.status_work_action_cancel));
        intent.putExtra("extra_task", taskUpdate);
        startActivityForResult(intent, REQUEST_TASK_CHANGE_STATUS);
        // The flag is set after the screen is started, but the result arrives asynchronously, so
        // it is already true when onActivityResult reads it.
        finishIfSuccess = true;
    }

    private void openMessages() {
        // Opens the conversation for the parent user id and this point, started through the
        // context rather than the fragment.
        requireContext().startActivity(MessageListActivity.newInstance(requireContext(), AccountUtils.getParentUserId(getContext()), pointId));
    }

    /**
     * Runs the same permission, Play Services and GPS gates as getLocation and returns silently
     * when any of them fails. It then requests a single fix through LocationService; the toast is
     * shown as soon as the request is made.
     */
    private void checkIn() {
        if (!LocationUtils.checkLocationPermission(getContext(), this)) {
            return;
        }
        if (!LocationUtils.checkGooglePlayServices(getActivity())) {
            return;
        }
        if (!LocationUtils.checkGPS(getContext())) {
            return;
        }

        Toast.makeText(getContext(), "Координата получена",
                Toast.LENGTH_SHORT).show();

        // A static field shared with the receiver, set before the request so the receiver knows
        // which point the fix belongs to.
        HandleLocationReceiver.taskId = task.pointId;
        LocationService.getLocationOnce(getContext(), "com.jalvodex.merch.location.once");
    }

    private void getLocation() {
        if (!LocationUtils.checkLocationPermission(getContext(), this)) {
            return;
        }
        if (!LocationUtils.checkGooglePlayServices(getActivity())) {
            return;
        }
        if (!LocationUtils.checkGPS(getContext())) {
            return;
        }

        startLocation();
    }

    /**
     * Requests high-accuracy updates with a zero distance filter. The first fix decides the
     * outcome: inside the task radius the status advances, outside it the device vibrates and a
     * dialog appears.
     */
    private void startLocation() {
        LocationParams.Builder builder = new LocationParams.Builder()
                .setAccuracy(LocationAccuracy.HIGH)
                .setDistance(0)
                .setInterval(5);

        SmartLocation smartLocation = new SmartLocation.Builder(requireContext()).build();
        smartLocation.location(new LocationManagerProvider()).config(builder.build())
                .start(new OnLocationUpdatedListener() {
                    @Override
                    public void onLocationUpdated(Location location) {
                        // Ignores fixes that arrive after the fragment is detached, since the code
                        // below needs its context.
                        if (!isAdded()) {
                            return;
                        }
                        Location taskLocation = new Location("");
                        taskLocation.setLatitude(task.latitude);
                        taskLocation.setLongitude(task.longitude);
                        // Stopped before acting, so later fixes cannot trigger the status change
                        // or the dialog a second time.
                        stopLocation();
                        // distanceTo returns meters. With a radius of 100, a fix 80 m away
                        // advances the status, while one 150 m away shows the warning.
                        if (location.distanceTo(taskLocation) <= task.radius) {
                            // The status is read again when the fix arrives, so the branch matches
                            // the status at that moment rather than at the time of the tap.
                            switch (task.status) {
                                case 0:
                                    setStatusARRIVED();
                                    break;
                                case Task.Status.ARRIVED:
                                    setStatusCOMPLETED_SUCCESS();
                                    break;
                            }
                        } else {
                            Vibrator v = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                            if (v != null) {
                                // Vibrate for 500 milliseconds
                                v.vibrate(500);
                            }
                            // The dialog's negative button opens the task location on the map
                            // through openLocation, and OK only closes the dialog.
                            new AlertDialog.Builder(getContext())
                                    .setMessage("Вы не можете изменить статус задачи т.к. не находитесь в указанном адресе")
                                    .setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("Показать адрес на карте", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            openLocation();
                                        }
                                    })
                                    .create()
                                    .show();
                        }

                    }
                });
    }

    /**
     * Stops location updates for this context; called after the first fix and from onPause.
     */
    private void stopLocation() {
        SmartLocation.with(requireContext()).location().stop();
    }

    /**
     * Without CALL_PHONE the permission is requested, and the dialog opens later from
     * onRequestPermissionsResult if it is granted.
     */
    private void makeCall() {
        if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CALL_PERMISSION);
        } else {
            openChoosePhoneDialog();
        }
    }

    private void openChoosePhoneDialog() {
        // No numbers shows a toast, exactly one is dialed at once, and several are shown in a list
        // where tapping an entry calls that number.
        final String[] phoneNumbers = task.getPhonesArray();
        if (phoneNumbers == null || phoneNumbers.length == 0) {
            Toast.makeText(getContext(), R.string.toast_phone_not_defined, Toast.LENGTH_SHORT).show();
        } else if (phoneNumbers.length > 1) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, phoneNumbers);
            ListView listView = new ListView(getContext());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // is why CALL_PHONE is needed.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumbers[position])));
                }
            });
            new AlertDialog.Builder(getContext())
                    .setView(listView)
                    .setTitle(R.string.dialog_title_choose_phone_number)
                    .setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumbers[0])));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, which matches the single permission requested; a
        // denial does nothing further.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && requestCode == REQUEST_CALL_PERMISSION) {
            openChoosePhoneDialog();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only calls super; the task and history are loaded again by the loaders on resume.
        super.onSaveInstanceState(outState);
    }

    public void updateAuthor(Receiver receiver) {
        // The author row is hidden when there is no receiver or its name is null or empty.
        if (receiver == null || receiver.getName() == null || receiver.getName().isEmpty()) {
            rlAuthorUser.setVisibility(View.GONE);
        } else {
            rlAuthorUser.setVisibility(View.VISIBLE);
            tvAuthorUser.setText("от: " + receiver.getName());
        }
    }

    /**
     * Has two independent parts. The task part runs only once task is loaded, while the time row
     * is always recomputed from taskHistory.
     */
    public void updateUI() {
        if (task != null) {
            String title;
            // A task without an addressId counts as a rest task and gets the rest title; other
            // tasks show their status name in the title.
            if (isRestTask()) {
                title = getString(R.string.string_rest);
            } else {
                title = "Задача (" + StatusUtils.getStatusName(getContext(), task.status) + ")";
            }
            ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(title);


            if (task.label != null && !task.label.isEmpty()) {
                rlLabel.setVisibility(View.VISIBLE);
                tvLabel.setText(task.label);
            } else {
                rlLabel.setVisibility(View.GONE);
            }

            tvAddressName.setText(task.name);
            tvAddress.setText(task.address);

            if (task.phoneNumbers != null && !task.phoneNumbers.isEmpty()) {
                rlPhone.setVisibility(View.VISIBLE);
                tvPhone.setText(task.phoneNumbers);
            } else {
                rlPhone.setVisibility(View.GONE);
            }

            // The interval row appears if either time is positive; its end is arrivalTime plus
            // serviceTime, both formatted by DateUtils.
            if (task.arrivalTime > 0 || task.serviceTime > 0) {
                rlInterval.setVisibility(View.VISIBLE);
                tvInterval.setText(DateUtils.getHMString(task.arrivalTime)
                        + " - " + DateUtils.getHMString(task.arrivalTime + task.serviceTime));

            } else {
                rlInterval.setVisibility(View.GONE);
            }

            // Rest tasks show only the status button, and the whole panel stays hidden unless the
            // task is ARRIVED.
            if (isRestTask()) {
                btnSetStatus.setVisibility(View.VISIBLE);
                btnReschedule.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                btnLocation.setVisibility(View.GONE);
                btnRescheduleDivider.setVisibility(View.GONE);
                btnSetStatus.setText(StatusUtils.getStatusNextString(getContext(), task.status));
                if (task.status != Task.Status.ARRIVED) {
                    llButtonPanel.setVisibility(View.GONE);
                }
            } else {
                // Visibility and enabled state are reset on every redraw, because the same views
                // persist across reloads and an earlier status may have hidden them.
                btnSetStatus.setVisibility(View.VISIBLE);
                btnReschedule.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                btnLocation.setVisibility(View.VISIBLE);
                btnRescheduleDivider.setVisibility(View.VISIBLE);

                btnSetStatus.setEnabled(true);
                btnCancel.setEnabled(true);

                btnSetStatus.setText(StatusUtils.getStatusNextString(getContext(), task.status));

                // Terminal statuses hide cancel and check-in, and COMPLETED_SUCCESS also hides the
                // status button and its divider.
                switch (task.status) {
                    case Task.Status.COMPLETED_ON_THE_WAY:
                        btnCancel.setVisibility(View.GONE);
                        btnLocation.setVisibility(View.GONE);
                        break;
                    case Task.Status.COMPLETED_CANCEL:
                        btnCancel.setVisibility(View.GONE);
                        btnLocation.setVisibility(View.GONE);
                        break;
                    case Task.Status.COMPLETED_SUCCESS:
                        btnSetStatus.setVisibility(View.GONE);
                        btnCancel.setVisibility(View.GONE);
                        btnLocation.setVisibility(View.GONE);
                        btnRescheduleDivider.setVisibility(View.GONE);
                        btnCancel.setVisibility(View.GONE);
                        btnLocation.setVisibility(View.GONE);
                        break;
                }
            }
        }

        if (taskHistory != null) {
            long startTimeInMillis = 0;
            long endTimeInMillis = 0;
            // History is scanned in cursor order, so the last ARRIVED row sets the start and the
            // last terminal row sets the end.
            for (TaskUpdate tu : taskHistory) {
                switch (tu.status) {
                    case Task.Status.ARRIVED:
                        startTimeInMillis = tu.updateTime;
                        break;
                    case Task.Status.COMPLETED_ON_THE_WAY:
                    case Task.Status.COMPLETED_SUCCESS:
                    case Task.Status.COMPLETED_CANCEL:
                        endTimeInMillis = tu.updateTime;
                        break;
                }
            }

            // Start and end both present shows a fixed range, start only shows a running
            // chronometer, and no start hides the row; an end without a start also hides it.
            if (startTimeInMillis != 0 && endTimeInMillis != 0) {
                rlTime.setVisibility(View.VISIBLE);
                mChronometer.setVisibility(View.GONE);
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText(DateUtils.DATE_TIME_FORMAT_1.format(startTimeInMillis)
                        + " - " + DateUtils.DATE_TIME_FORMAT_1.format(endTimeInMillis));
            } else if (startTimeInMillis != 0) {
                rlTime.setVisibility(View.VISIBLE);
                mChronometer.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.GONE);
                setChronometer(startTimeInMillis);
            } else {
                rlTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null or empty addressId marks a rest task, which skips the location checks and shows a
     * reduced button panel.
     */
    private boolean isRestTask() {
        return task.addressId == null || task.addressId.isEmpty();
    }

    /**
     * Only pointAdd packets with accessDenied, noInternet or error results produce an error toast;
     * other packet and result types are ignored.
     */
    private class ServerResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rechecks the action even though the filter already limits it, so intents with any
            // other action are ignored.
            if (intent.getAction() == null || !intent.getAction().equals("com.jalvodex.btsplanner.broadcast.alert")) {
                return;
            }
            AbstractResponse.PacketType packetType = (AbstractResponse.PacketType)
                    intent.getSerializableExtra("com.jalvodex.btsplanner.broadcast.packet.type");
            RequestService.ResultType resultType = (RequestService.ResultType) intent
                    .getSerializableExtra("com.jalvodex.btsplanner.broadcast.alert.type");
            switch (packetType) {
                case pointAdd:
                    switch (resultType) {
                        case accessDenied:
                            CustomToast.showErrorToast(requireActivity(), getString(R.string.toast_access_denied), Toast.LENGTH_LONG, false);
                            break;
                        case noInternet:
                            CustomToast.showErrorToast(requireActivity(), getString(R.string.toast_no_internet), Toast.LENGTH_LONG, false);
                            break;
                        case error:
                            CustomToast.showErrorToast(requireActivity(), getString(R.string.toast_error), Toast.LENGTH_LONG, false);
                            break;
                    }
                    break;
            }
        }
    }

    // Converts a wall-clock timestamp into the elapsed-realtime base the chronometer expects
    private void setChronometer(long startTimeInMillis) {
        // For example, a wall clock of 1,000,000 with an elapsed realtime of 200,000 puts boot at
        // 800,000, so a start of 950,000 gives a base of 150,000, and the chronometer then shows
        // 50 seconds.
        long bootTimeMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        mChronometer.setBase(startTimeInMillis - bootTimeMillis);
        mChronometer.start();
    }
}
