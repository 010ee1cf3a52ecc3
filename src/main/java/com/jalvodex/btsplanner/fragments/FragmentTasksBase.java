/*
 * Shows one day's tasks for one receiver and lets the user move between days, search, sort, and
 * switch between list, grid and map child views. Tasks come from the local TaskContract provider
 * through LOADER_TASKS. Its query reads the shared fields date, driverId, filter and sortOrder, so
 * each is set before the loader is restarted; the rows become Task objects in taskList and are
 * pushed to the current child through tasksCallback. A server fetch by RequestService.getTaskList
 * runs alongside, and its outcome arrives as a broadcast that ServerResponseReceiver turns into
 * hiding the progress indicator or showing an error toast. A second loader watches unsent updates
 * and toggles the alert icon, and picking a receiver in the drawer swaps driverId and reloads from
 * both sources.
 */
package com.jalvodex.btsplanner.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.activities.ActivityAddressesBase;
import com.jalvodex.btsplanner.activities.ActivityRestAdd;
import com.jalvodex.btsplanner.activities.ActivityTaskAdd;
import com.jalvodex.btsplanner.activities.ActivityTaskAddByNFC;
import com.jalvodex.btsplanner.activities.ActivityTaskChange;
import com.jalvodex.btsplanner.activities.ActivityTaskEdit;
import com.jalvodex.btsplanner.activities.TasksBaseCallback;
import com.jalvodex.btsplanner.activities.TasksCallbackFragment;
import com.jalvodex.btsplanner.database.contracts.TaskContract;
import com.jalvodex.btsplanner.database.contracts.UpdateTaskContract;
import com.jalvodex.btsplanner.okHttp.RequestService;
import com.jalvodex.btsplanner.okHttp.Response.AbstractResponse;
import com.jalvodex.btsplanner.okHttp.entities.Task;
import com.jalvodex.btsplanner.util.CustomToast;
import com.jalvodex.btsplanner.util.DateUtils;
import com.jalvodex.btsplanner.util.DeviceUtils;
import com.jalvodex.btsplanner.util.PreferenceUtil;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.Receiver;
import com.jalvodex.message.repository.prefs.AccountUtils;
import com.jalvodex.message.ui.fragment.ReceiverListFragment;
import com.jalvodex.message.ui.viewmodel.ReceiverListViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FragmentTasksBase extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, DatePickerDialog.OnDateSetListener,
        TasksBaseCallback, ReceiverListFragment.ReceiverListCallback {

    public static final String TAG = "com.jalvodex.btsplanner.fragments.FragmentTasksBase";
    public static final String TAG_LIST = "tag_list";
    public static final String TAG_MAP = "tag_map";
    public static final String TAG_GRID = "tag_grid";

    /**
     * Request codes for the screens started from here. On RESULT_OK, onActivityResult fetches from
     * the server for every one of them except REQUEST_TASK_EDIT.
     */
    public static final int REQUEST_TASK_NEW = 222;
    public static final int REQUEST_TASK_EDIT = 333;
    public static final int REQUEST_TASK_RESCHEDULE = 444;
    public static final int REQUEST_TASK_CHANGE = 555;
    public static final int REQUEST_TASK_NEW_NFC = 666;
    public static final int REQUEST_REST_NEW = 777;

    /**
     * Tag under which the drawer's ReceiverListFragment is added, so it can be found again after
     * the view is recreated.
     */
    private static final String TAG_RECEIVERS_FRAGMENT = "TAG_RECEIVERS_FRAGMENT";
    /**
     * Bundle keys: DATE_KEY is used in both the arguments and the saved state, and DRIVER_KEY only
     * in the saved state.
     */
    private static final String DATE_KEY = "date_key";
    private static final String DRIVER_KEY = "driver_key";

    /**
     * Loader ids: LOADER_TASKS queries the shown day's tasks, and LOADER_TASKS_UNSENT queries
     * update rows not yet sent.
     */
    private static final int LOADER_TASKS = 100;
    private static final int LOADER_TASKS_UNSENT = 200;

    private TextView txtCurrentDate;
    private View alert;
    private EditText searchInput;
    private View search;
    private View actionbar;

    /**
     * Child view now shown, set only by openFragment; every push to the child goes through it, so
     * calls made before a child exists do nothing.
     */
    private TasksCallbackFragment tasksCallback;

    private Date date;
    private String driverId;
    /**
     * Search text. While it is empty, each LIKE pattern becomes "%%", which matches any non-null
     * address field, so the search does not narrow the rows.
     */
    String filter = "";
    /**
     * Passed to the query as its ORDER BY text; it is set from preferences in onActivityCreated
     * and from the sort items of the menu.
     */
    private String sortOrder;
    private DrawerLayout drawerLayout;

    private ServerResponseReceiver responseReceiver;

    /**
     * One list instance is cleared and refilled on each load and handed to the child, so the child
     * always receives the same object.
     */
    private final ArrayList<Task> taskList = new ArrayList<>();

    /**
     * date goes into the arguments and is read only on first creation; after a restore the saved
     * state wins.
     */
    public static FragmentTasksBase newInstance(Date date) {
        FragmentTasksBase fragment = new FragmentTasksBase();
        Bundle args = new Bundle();
        args.putSerializable(DATE_KEY, date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        // Admin mode picks a separate layout. menu, drawer_layout, receivers_fragment_container
        // and tvReceiver are each null-checked where used, so either layout works without them.
        if(AccountUtils.isPlannerAdminOn(requireContext())) {
            view = inflater.inflate(R.layout.activity_tasks_admin_base, null);
        }
        else{
            view = inflater.inflate(R.layout.activity_tasks_base, null);
        }

        View v = view.findViewById(R.id.menu);
        if (v != null) {
            v.setOnClickListener(this);
        }
        view.findViewById(R.id.previousDate).setOnClickListener(this);
        view.findViewById(R.id.nextDate).setOnClickListener(this);
        view.findViewById(R.id.more).setOnClickListener(this);
        view.findViewById(R.id.alert).setOnClickListener(this);
        txtCurrentDate = view.findViewById(R.id.currentDate);
        txtCurrentDate.setOnClickListener(this);

        alert = view.findViewById(R.id.alert);
        search = view.findViewById(R.id.search);
        actionbar = view.findViewById(R.id.actionbar);
        searchInput = view.findViewById(R.id.searchInput);
        view.findViewById(R.id.clearSearch).setOnClickListener(this);
        // Each text change is stored as filter and restarts LOADER_TASKS, so the list narrows as
        // the user types.
        searchInput.addTextChangedListener(new TextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSearchQuery(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        });
        drawerLayout = view.findViewById(R.id.drawer_layout);

        // After recreation the child fragment manager already holds the ReceiverListFragment, so
        // it is looked up by tag and given this fragment as callback instead of adding a second
        // copy.
        if (view.findViewById(R.id.receivers_fragment_container) != null) {
            if(getChildFragmentManager().findFragmentByTag(TAG_RECEIVERS_FRAGMENT) != null){
                ReceiverListFragment fragment = (ReceiverListFragment) getChildFragmentManager().findFragmentByTag(TAG_RECEIVERS_FRAGMENT);
                fragment.setReceiverListCallback(this);
            }
            else{
                ReceiverListFragment fragment = ReceiverListFragment.newInstance(ReceiverListViewModel.DataType.PLANNER);
                fragment.setReceiverListCallback(this);
                getChildFragmentManager().beginTransaction().add(R.id.receivers_fragment_container, fragment, TAG_RECEIVERS_FRAGMENT).commit();
            }
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs before date and driverId are set. It only swaps in the child and pushes the
        // still-empty taskList, so it does not touch the loaders.
        openFragment(PreferenceUtil.getTaskCurrFragment(getContext()));

        // On first creation, date comes from the arguments or defaults to now, and driverId is the
        // signed-in user. On restore both come from the saved state, so the shown day and a
        // receiver picked in the drawer survive recreation.
        if (savedInstanceState == null) {
            if(getArguments() != null) {
                date = (Date) getArguments().getSerializable(DATE_KEY);
            }
            if(date == null) {
                date = new Date();
            }

            driverId = AccountUtils.getUserId(getContext());
        } else {
            date = (Date) savedInstanceState.getSerializable(DATE_KEY);
            driverId = savedInstanceState.getString(DRIVER_KEY);
        }

        txtCurrentDate.setText( DateUtils.DATE_FORMAT_STR.format(date) );
        // Read before loadDataOnDate because onCreateLoader uses it.
        sortOrder = PreferenceUtil.getTaskSortOrder(getContext());

        // Created here but registered only between onResume and onPause.
        responseReceiver = new ServerResponseReceiver();

        // LOADER_TASKS is started by loadDataOnDate on the next line, which also sets the date
        // label again.
        getLoaderManager().restartLoader(LOADER_TASKS_UNSENT, null, this);
        loadDataOnDate(date);
        // When the activity was freshly started by an NFC tag, the tag intent goes to the NFC add
        // screen and the server fetch is skipped here. The list is fetched once that screen returns
        // RESULT_OK.
        if(savedInstanceState != null || !redirectedToNFC()) {
            RequestService.getTemplates(requireContext());
            updateTaskList();
        }

        subscribeOnReceiver();
    }

    /**
     * Observes the receiver for the driverId held at this moment, bound to the view lifecycle;
     * with no id nothing is observed. Outside admin mode tvReceiver is hidden, and the name is
     * written only when the record exists.
     */
    private void subscribeOnReceiver(){
        if(driverId == null){
            return;
        }

        DataRepository.getInstance(requireContext()).getReceiverById(driverId).observe(getViewLifecycleOwner(), new Observer<Receiver>() {
            @Override
            public void onChanged(Receiver receiver) {
                TextView textView = (TextView) getView().findViewById(R.id.tvReceiver);

                if(textView != null && !AccountUtils.isPlannerAdminOn(getContext())){
                    textView.setVisibility(View.GONE);
                }

                if(textView != null && receiver != null) {
                    textView.setText(receiver.getName());
                }
            }
        });
    }

    /**
     * When the host activity was opened by an NDEF tag, its own intent, tag data included, is
     * retargeted to ActivityTaskAddByNFC and started for REQUEST_TASK_NEW_NFC. Returns whether
     * that happened.
     */
    private boolean redirectedToNFC(){
        if(NfcAdapter.ACTION_NDEF_DISCOVERED.equals( requireActivity().getIntent().getAction())) {
            Intent intent = requireActivity().getIntent();
            intent.setClass(requireActivity(), ActivityTaskAddByNFC.class);
            startActivityForResult(intent, REQUEST_TASK_NEW_NFC);
            return  true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens only while resumed, so broadcasts sent while the fragment is paused are not
        // handled here.
        IntentFilter intentFilter = new IntentFilter("com.jalvodex.btsplanner.broadcast.alert");
        getContext().registerReceiver(responseReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getContext().unregisterReceiver(responseReceiver);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Keeps the shown day and receiver for onActivityCreated to restore.
        outState.putSerializable(DATE_KEY, date);
        outState.putString(DRIVER_KEY, driverId);
        super.onSaveInstanceState(outState);
    }

    /**
     * replace keeps one child in the container. The new child becomes tasksCallback and at once
     * receives the current taskList, so it shows data without a new query. The tag is saved so the
     * next start opens the same view; a tag matching no case leaves tasksCallback as it was but is
     * still saved.
     */
    private void openFragment(String tag) {
        switch (tag) {
            case TAG_LIST: {
                FragmentTaskList fragment = FragmentTaskList.newInstance(this);
                tasksCallback = fragment;
                getChildFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
                break;
            }
            case TAG_MAP: {
                FragmentTaskMap fragment = FragmentTaskMap.newInstance(this);
                tasksCallback = fragment;
                getChildFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
                break;
            }
            case TAG_GRID: {
                FragmentTaskGrid fragment = FragmentTaskGrid.newInstance(this);
                tasksCallback = fragment;
                getChildFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
                break;
            }
        }

        loadTaskList();
        PreferenceUtil.setTaskCurrFragment(getContext(), tag);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these five codes refresh from the server, and only on RESULT_OK; edit results and
        // cancellations leave the list as loaded.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_TASK_NEW || requestCode == REQUEST_TASK_RESCHEDULE || requestCode == REQUEST_TASK_CHANGE || requestCode == REQUEST_TASK_NEW_NFC || requestCode == REQUEST_REST_NEW) ) {
            updateTaskList();
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.menu) {
            openDrawer();
        }
        else if (id == R.id.previousDate) {
            // Steps back exactly 86 400 000 ms, that is 24 hours. The local query runs first, then
            // the server fetch for the new day.
            loadDataOnDate(new Date(date.getTime() - 86400000L));
            updateTaskList();
        }
        else if (id == R.id.currentDate) {
            openDatePickerDialog();
        }
        else if (id == R.id.nextDate) {
            loadDataOnDate(new Date(date.getTime() + 86400000L));
            updateTaskList();
        }
        else if (id == R.id.alert) {
            showAlertDialog();
        }
        else if (id == R.id.more) {
            showMorePopupMenu(view);
        }
        else if (id == R.id.clearSearch) {
            hideSearch();
        }
    }

    public void openDrawer(){
        if(drawerLayout != null){
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Choosing the view already shown does nothing, because its tag is found. Each sort item
     * stores an ORDER BY text and restarts the query.
     */
    private void showMorePopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(requireContext(), view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_list) {
                    if (getChildFragmentManager().findFragmentByTag(TAG_LIST) == null) {
                        openFragment(TAG_LIST);
                    }
                } else if (menuItem.getItemId() == R.id.action_grid) {
                    if (getChildFragmentManager().findFragmentByTag(TAG_GRID) == null) {
                        openFragment(TAG_GRID);
                    }
                } else if (menuItem.getItemId() == R.id.action_map) {
                    if (getChildFragmentManager().findFragmentByTag(TAG_MAP) == null) {
                        openFragment(TAG_MAP);
                    }
                } else if (menuItem.getItemId() == R.id.action_address) {
                    openAddressActivity();
                } else if (menuItem.getItemId() == R.id.sort_no) {
                    setSortOrder("");

                } else if (menuItem.getItemId() == R.id.sort_address) {
                    setSortOrder(" address_name");

                } else if (menuItem.getItemId() == R.id.sort_status_asc) {
                    setSortOrder("status ASC");

                } else if (menuItem.getItemId() == R.id.sort_status_desc) {
                    setSortOrder("status DESC");

                } else if (menuItem.getItemId() == R.id.search) {
                    showSearch();
                }
                return false;
            }
        });
        popupMenu.inflate(R.menu.tasks_menu);
        // The address item is hidden outside admin mode, and the sort item is hidden while the map
        // child is shown.
        if (!AccountUtils.isPlannerAdminOn(getContext())) {
            popupMenu.getMenu().findItem(R.id.action_address).setVisible(false);
        }
        if (getChildFragmentManager().findFragmentByTag(TAG_MAP) != null) {
            popupMenu.getMenu().findItem(R.id.sort).setVisible(false);
        }
        popupMenu.show();
    }

    private void showSearch() {

        search.setVisibility(View.VISIBLE);
        actionbar.setVisibility(View.GONE);
        DeviceUtils.showSoftKeyboard(requireContext(), searchInput);
    }

    /**
     * filter is cleared before the restart so the query sees "%%". setText("") also fires the text
     * watcher, which restarts the loader once more with the same empty filter.
     */
    private void hideSearch() {

        filter = "";
        searchInput.setText("");
        getLoaderManager().restartLoader(LOADER_TASKS, null, this);
        search.setVisibility(View.GONE);
        actionbar.setVisibility(View.VISIBLE);
        DeviceUtils.hideKeyboard(requireContext(), searchInput);
    }

    private void setSearchQuery(String query) {

        filter = query;
        getLoaderManager().restartLoader(LOADER_TASKS, null, this);
    }

    /**
     * Calendar.getInstance starts from now, so only the day, month and year change and selectDate
     * keeps the current clock time. equals compares exact milliseconds, so picking the day already
     * shown normally still reloads.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, day);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);
        Date selectDate = new Date(cal.getTimeInMillis());
        if (!selectDate.equals(date)) {
            loadDataOnDate(selectDate);
            updateTaskList();
        }
    }

    private void openDatePickerDialog() {

        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based like the picker's, so the fields pass straight through.
        cal.setTimeInMillis(date.getTime());
        DatePickerDialog dialog = new DatePickerDialog(getContext(), this,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
        dialog.show();

    }

    /**
     * date is stored before the loader runs because onCreateLoader reads it. initLoader is used
     * only for the first load; after that restartLoader is needed, since initLoader on an existing
     * id would keep the old query and date.
     */
    private void loadDataOnDate(Date date) {

        this.date = date;
        if (getLoaderManager().getLoader(LOADER_TASKS) == null) {
            getLoaderManager().initLoader(LOADER_TASKS, null, this);
        } else {
            getLoaderManager().restartLoader(LOADER_TASKS, null, this);
        }
        if (txtCurrentDate != null) {
            txtCurrentDate.setText(DateUtils.DATE_FORMAT_STR.format(this.date));
        }
        scrollToFirst();
    }

    /**
     * Saved to preferences so the order is kept on the next start.
     */
    private void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
        PreferenceUtil.setTaskSortOrder(getContext(), sortOrder);
        getLoaderManager().restartLoader(LOADER_TASKS, null, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        switch (id) {
            // The day is matched as a substring of the date column using the DATE_FORMAT_NUM text
            // of date, and rows are limited to driverId. With filter "dock", each of the three
            // address columns is tested against "%dock%", and a row is kept if any of them
            // matches.
            case LOADER_TASKS:
                // The search text is passed as selection arguments, not spliced into the SQL
                return new CursorLoader(getContext(),
                        TaskContract.CONTENT_URI,
                        TaskContract.PROJECTION,
                        "date LIKE  '%" + DateUtils.DATE_FORMAT_NUM.format(date) + "%' AND "
                                + "receiverId LIKE ? AND "
                                + "(address_name LIKE ? OR "
                                + "address_label LIKE ? OR "
                                + "address_address LIKE ?)",
                        new String[]{ driverId, "%" + filter + "%", "%" + filter + "%", "%" + filter + "%" },
                        sortOrder);
            // Update rows whose is_send is "0" are the ones still to be sent; only their count is
            // used.
            case LOADER_TASKS_UNSENT:
                return new CursorLoader(getContext(),
                        UpdateTaskContract.CONTENT_URI,
                        UpdateTaskContract.PROJECTION,
                        "is_send LIKE ?",
                        new String[]{ "0" },
                        null);
        }
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // A null cursor is skipped and leaves the current state as it is.
        if (cursor == null) return;
        switch (loader.getId()) {
            case LOADER_TASKS: {
                // Rebuilt in cursor order, which follows sortOrder, then pushed to the child.
                taskList.clear();
                if(cursor.moveToFirst()) {
                    do {
                        Task task = TaskContract.createTaskFromCursor(cursor);
                        taskList.add(task);
                    } while (cursor.moveToNext());
                }
                loadTaskList();
                break;
            }
            case LOADER_TASKS_UNSENT: {
                // The alert icon is shown while any unsent row exists.
                if (cursor.getCount() == 0) {
                    alert.setVisibility(View.GONE);
                }
                else {
                    alert.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Empties the shown list when the tasks loader is reset.
        if(loader.getId() == LOADER_TASKS){
            taskList.clear();
            loadTaskList();
        }
    }

    /**
     * Switches the shown receiver. It updates the label and sets driverId before the restart so
     * the query uses it, then fetches from the server and closes the drawer.
     */
    @Override
    public void onReceiverClick(Receiver receiver) {
        TextView textView = (TextView) getView().findViewById(R.id.tvReceiver);
        if(textView != null){
            textView.setText(receiver.getName());
        }
        driverId = receiver.getId();
        getLoaderManager().restartLoader(LOADER_TASKS, null, this);
        updateTaskList();

        if(drawerLayout != null){
            drawerLayout.closeDrawers();
        }
    }

    /**
     * These three helpers forward to the current child and do nothing when none is set.
     */
    private void scrollToFirst() {
        if (tasksCallback != null) tasksCallback.scrollToFirst();
    }

    private void loadTaskList() {
        if (tasksCallback != null) tasksCallback.loadTaskList(taskList);
    }

    private void showProgress(boolean visible) {
        if (tasksCallback != null) tasksCallback.showProgress(visible);
    }

    @Override
    public void startActivityTaskEdit(Task task) {

        // Only the point and vehicle ids are passed, and the result of this screen does not
        // trigger a refresh.
        Intent intent = new Intent(getContext(), ActivityTaskEdit.class);
        intent.putExtra("extra_point_id", task.pointId);
        intent.putExtra("extra_vehicle_id", task.vehicleId);
        startActivityForResult(intent, REQUEST_TASK_EDIT);
    }

    @Override
    public void startNewTaskActivity() {

        // The new task is prefilled with the shown receiver and the shown day in DATE_FORMAT_NUM
        // form.
        Task task = new Task();
        task.receiverId = driverId;
        task.date = DateUtils.DATE_FORMAT_NUM.format(date);
        Intent intent = new Intent(getContext(), ActivityTaskAdd.class);
        intent.setAction("action_task_new");
        intent.putExtra("extra_task", task);
        startActivityForResult(intent, REQUEST_TASK_NEW);
    }

    @Override
    public void startNewRestActivity() {
        startActivityForResult( new Intent(getContext(), ActivityRestAdd.class), REQUEST_REST_NEW);
    }

    @Override
    public void updateTaskList() {

        // Progress stays on until a taskList broadcast reaches ServerResponseReceiver, which hides
        // it whatever the result.
        showProgress(true);
        RequestService.getTaskList(getContext(), DateUtils.DATE_FORMAT_NUM.format(date), driverId);
    }

    @Override
    public void rescheduleTask(Task task) {

        Intent intent = new Intent(getContext(), ActivityTaskAdd.class);
        intent.setAction("action_task_reschedule");
        intent.putExtra("extra_task", task);
        startActivityForResult(intent, REQUEST_TASK_RESCHEDULE);
    }

    @Override
    public void changeTask(Task task) {

        Intent i = new Intent(getContext(), ActivityTaskChange.class);
        i.putExtra("extra_task", task);
        startActivityForResult(i, REQUEST_TASK_CHANGE);
    }

    @Override
    public void removeTask(Task task) {

        // The outcome arrives as a taskRemove broadcast; on success the list is fetched again.
        RequestService.removeTask(getActivity(), task);
    }

    private void openAddressActivity() {

        // Requests the point list before opening the address screen in its list view.
        RequestService.getPointList(getContext());
        Intent i = new Intent(getContext(), ActivityAddressesBase.class);
        i.putExtra("extra_fragment", "tag_list");
        startActivity(i);
    }

    /**
     * Warns that some task changes were not sent to the server and offers to open the wireless
     * settings screen.
     */
    private void showAlertDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle("Внимание")
                .setMessage("Некоторые измениения в заданиях не отправлены на сервер. Включите интернет.")
                .setPositiveButton("Включить интернет", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivity(new Intent( Settings.ACTION_WIRELESS_SETTINGS ));
                    }
                })
                .setNegativeButton("Отмена", null)
                .create()
                .show();
    }

    /**
     * Reads the packet type and result type from the broadcast extras. For taskList it hides
     * progress and shows a toast on error or access denied. For taskRemove and pointDelete it
     * shows the same toasts and fetches the list again on success; other packet types are ignored.
     */
    private class ServerResponseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action == null) return;
            if (action.equals("com.jalvodex.btsplanner.broadcast.alert")) {

                AbstractResponse.PacketType type = (AbstractResponse.PacketType) intent.getSerializableExtra("com.jalvodex.btsplanner.broadcast.packet.type");

                RequestService.ResultType alert = (RequestService.ResultType) intent.getSerializableExtra("com.jalvodex.btsplanner.broadcast.alert.type");
                switch (type) {
                    case taskList:
                        showProgress(false);
                        switch (alert) {
                            case error:
                                CustomToast.showErrorToast(getActivity(), getString(R.string.toast_error), Toast.LENGTH_LONG, false);
                                break;
                            case accessDenied:
                                CustomToast.showErrorToast(getActivity(), getString(R.string.toast_access_denied), Toast.LENGTH_LONG, false);
                                break;
                        }
                        break;
                    case taskRemove:
                        switch (alert) {
                            case error:
                                CustomToast.showErrorToast(getActivity(), getString(R.string.toast_error), Toast.LENGTH_LONG, false);
                                break;
                            case accessDenied:
                                CustomToast.showErrorToast(getActivity(), getString(R.string.toast_access_denied), Toast.LENGTH_LONG, false);
                                break;
                            case success:
                                updateTaskList();
                                break;
                        }
                        break;
                    case pointDelete:
                        switch (alert) {
                            case error:
                                CustomToast.showErrorToast(getActivity(), getString(R.string.toast_error), Toast.LENGTH_LONG, false);
                                break;
                            case accessDenied:
                                CustomToast.showErrorToast(getActivity(), getString(R.string.toast_access_denied), Toast.LENGTH_LONG, false);
                                break;
                            case success:
                                updateTaskList();
                                break;
                        }
                        break;
                }
            }
        }
    }

}
