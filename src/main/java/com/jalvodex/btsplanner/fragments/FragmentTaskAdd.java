/*
 * Shows a form for either creating a task or rescheduling an existing one, chosen by the hosting
 * activity's intent action, and keeps every user choice in one TaskNew object. That object is
 * seeded from the intent's Task parcelable or restored from saved state, then shown in the views.
 * Dates, receiver, template and address each update it as the user picks them. Templates come from
 * a content provider through a CursorLoader, and address suggestions come from OkHttpWrapper point
 * searches whose results feed the search adapter. On send, the fields are checked and addTask is
 * called; on success, a rescheduled task's old record is marked cancelled locally and the activity
 * finishes with RESULT_OK.
 */
package com.jalvodex.btsplanner.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.activities.ActivityAddressesBase;
import com.jalvodex.btsplanner.database.contracts.AddressContract;
import com.jalvodex.btsplanner.database.contracts.TemplateContract;
import com.jalvodex.btsplanner.dialogs.SearchListDialog;
import com.jalvodex.btsplanner.okHttp.OkHttpWrapper;
import com.jalvodex.btsplanner.okHttp.Response.AbstractResponse;
import com.jalvodex.btsplanner.okHttp.Response.ResponsePointSearch;
import com.jalvodex.btsplanner.okHttp.entities.Address;
import com.jalvodex.btsplanner.okHttp.entities.Task;
import com.jalvodex.btsplanner.okHttp.entities.TaskNew;
import com.jalvodex.btsplanner.okHttp.entities.TaskUpdate;
import com.jalvodex.btsplanner.okHttp.entities.Template.Template;
import com.jalvodex.btsplanner.util.CustomToast;
import com.jalvodex.btsplanner.util.DBUtils;
import com.jalvodex.btsplanner.util.DateUtils;
import com.jalvodex.btsplanner.util.PreferenceUtil;
import com.jalvodex.btsplanner.util.StatusUtils;
import com.jalvodex.btsplanner.view.adapters.SearchResultsAdapter;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.Receiver;
import com.jalvodex.message.ui.dialog.ChooseReceiverDialogFragment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The fragment is its own callback for network responses, the date dialog, every button click and
 * the template loader, so each of those paths ends in a method of this class.
 */
public class FragmentTaskAdd extends Fragment
        implements OkHttpWrapper.OkHttpCallback, DatePickerDialog.OnDateSetListener, View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Key of the Task parcelable in the activity's intent, read when building the form, when
     * matching the template during a reschedule, and when cancelling the old task.
     */
    public static final String EXTRA_TASK = "extra_task";
    public static final String KEY_NEW_TASK = "key_new_task";
    /**
     * Only ACTION_TASK_RESCHEDULE is compared against the intent action; any other action, or
     * none, is treated as a new task.
     */
    public static final String ACTION_TASK_NEW = "action_task_new";
    public static final String ACTION_TASK_RESCHEDULE = "action_task_reschedule";
    /**
     * Records which date button opened the picker so onDateSet knows which field to write; 0 means
     * none is pending.
     */
    static final int DATE_ONCE = 1;
    static final int DATE_MANY_START = 2;
    static final int DATE_MANY_END = 3;
    /**
     * Request code for the map address picker, matched in onActivityResult.
     */
    private static final int REQUEST_PICK_ADDRESS = 555;
    private static final int LOADER_TEMPLATES = 1;

    int currDatePicker;
    boolean isReschedule = false;
    /**
     * True only during a reschedule until the first non-empty point search result has been
     * auto-selected, so the task's address is looked up once by name.
     */
    boolean isNeedLoadAddress = false;
    /**
     * Set once the template has been matched from loaded data or restored from saved state, so
     * later loader reloads do not overwrite the user's choice.
     */
    private boolean templateResolved = false;
    /**
     * The single model the whole form writes into; it is also what gets saved in the instance
     * state and sent to the server.
     */
    TaskNew newTask;
    /**
     * Refilled on each loader result and shared by the template button, the picker dialog and the
     * reschedule matching.
     */
    ArrayList<Template> templates = new ArrayList<>();
    SearchResultsAdapter searchAdapter;
    TextView tvReceiverName;
    EditText etDescription;
    SearchView searchView;
    Button btnTaskSend;
    Button btnDateOnce;
    Button btnDateManyStart;
    Button btnDateManyEnd;
    ImageView ivReceiver;
    View containerTemplate;
    Button btnTemplate;
    private LiveData<List<Receiver>> receiverListLiveData;

    public static FragmentTaskAdd newInstance() {
        return new FragmentTaskAdd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_add, container, false);

        // These two groups hold the one-date controls and the recurring-date controls; the radio
        // group below shows exactly one of them.
        final View groupTaskOne = view.findViewById(R.id.group_task_one);
        final View groupTaskMany = view.findViewById(R.id.group_task_many);

        tvReceiverName = view.findViewById(R.id.tvReceiverName);
        searchView = view.findViewById(R.id.searchView);
        etDescription = view.findViewById(R.id.etDescription);
        btnDateOnce = view.findViewById(R.id.btnDate);
        btnDateManyStart = view.findViewById(R.id.btnDateStart);
        btnDateManyEnd = view.findViewById(R.id.btnDateEnd);
        ivReceiver = view.findViewById(R.id.ivReceiver);
        containerTemplate = view.findViewById(R.id.containerTemplate);
        btnTemplate = view.findViewById(R.id.btnTemplate);

        btnDateOnce.setOnClickListener(this);
        btnDateManyStart.setOnClickListener(this);
        btnDateManyEnd.setOnClickListener(this);
        btnTemplate.setOnClickListener(this);
        view.findViewById(R.id.btnTaskCancel).setOnClickListener(this);
        view.findViewById(R.id.searchOnMap).setOnClickListener(this);

        btnTaskSend = view.findViewById(R.id.btnTaskSend);
        btnTaskSend.setOnClickListener(this);

        // Switching the radio button also sets isDateMany, which decides whether sendTask checks
        // the start/end order and collects weekdays.
        RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_one) {
                    groupTaskOne.setVisibility(View.VISIBLE);
                    groupTaskMany.setVisibility(View.GONE);
                    newTask.isDateMany = false;
                } else if (checkedId == R.id.radio_many) {
                    groupTaskOne.setVisibility(View.GONE);
                    groupTaskMany.setVisibility(View.VISIBLE);
                    newTask.isDateMany = true;
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The same LiveData is observed in setUiContent for the receiver name and read
            // directly in selectReceiver to fill the chooser dialog.
            receiverListLiveData = DataRepository.getInstance(requireContext()).getMessengerReceiverList();

            searchAdapter = new SearchResultsAdapter(getActivity(), R.layout.search_result_item);
            searchView.setSuggestionsAdapter(searchAdapter);
            searchView.setOnQueryTextListener(queryTextListener);
            searchView.setOnSuggestionListener(suggestionListener);

            // Returning false leaves the SearchView's default close behaviour in place.
            searchView.setOnCloseListener(
                    new SearchView.OnCloseListener() {
                        @Override
                        public boolean onClose() {
                            return false;
                        }
                    });


            // Only a reschedule attaches a click listener to the receiver container, so the
            // receiver can be changed only in that mode.
            isReschedule = ACTION_TASK_RESCHEDULE.equals(requireActivity().getIntent().getAction());
            if (isReschedule) {
                isNeedLoadAddress = true;
                getView().findViewById(R.id.containerReceiver).setOnClickListener(this);
            }

            // On a fresh start the form is built from the intent's Task; if that extra is missing,
            // the resulting exception reaches the outer catch and the activity finishes.
            if (savedInstanceState == null) {
                Task task = requireActivity().getIntent().getParcelableExtra(EXTRA_TASK);

                long dateStart;
                // task.date is parsed with DATE_FORMAT_NUM; if parsing fails, the current time
                // becomes the starting date.
                try {
                    Date date = DateUtils.DATE_FORMAT_NUM.parse(task.date);
                    dateStart = date.getTime();
                } catch (ParseException e) {
                    dateStart = new Date().getTime();
                }

                newTask = new TaskNew(false, dateStart);
                newTask.driverId = task.receiverId;
                // The point carries only a name and no id, so sendTask rejects it until an address
                // with an id is chosen; in a reschedule, setUiContent puts this name in the search
                // box and onSuccess auto-picks the first search result.
                Address address = new Address();
                address.name = task.name;
                newTask.point = address;
                newTask.label = task.label;
                newTask.template = task.template;
            } else {
                // The restored model already holds the user's template, so the reschedule matching
                // in onLoadFinished is skipped.
                newTask = savedInstanceState.getParcelable(KEY_NEW_TASK);
                templateResolved = true;
            }

            setUiContent();
        } catch (Exception e) {
            // Any failure while building the form ends the activity instead of leaving a
            // half-initialised screen.
            requireActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting rather than initialising reloads the templates on every resume, so changes
        // made elsewhere show up when the user returns.
        getLoaderManager().restartLoader(LOADER_TEMPLATES, null, FragmentTaskAdd.this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, @Nullable Bundle args) {
        // Only LOADER_TEMPLATES is served; any other id gets null.
        switch (loaderId) {
            case LOADER_TEMPLATES:
                return new CursorLoader(
                        requireContext(),
                        TemplateContract.CONTENT_URI,
                        TemplateContract.PROJECTION,
                        null,
                        null,
                        null
                );

            default:
                // An invalid id was passed in
                return null;
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, @Nullable Cursor data) {
        if (loader.getId() == LOADER_TEMPLATES) {
            // The list is cleared first so repeated loads replace the templates rather than
            // appending duplicates.
            templates.clear();
            while (data.moveToNext()) {
                templates.add(TemplateContract.createTemplateFromCursor(data));
            }

            // When rescheduling, the template copied from the intent is replaced once by the matching
            // entry from the first loaded list, matched on templateId. The loop does not break,
            // so if several templates share an id, the last one wins. With no loaded templates or
            // an empty templateId, the intent's template stays.
            if (isReschedule && !templateResolved) {
                // The original task is read again from the intent because newTask keeps only the
                // template object, not its id.
                Task task = requireActivity().getIntent().getParcelableExtra(EXTRA_TASK);


                if (!templates.isEmpty()) {
                    templateResolved = true;
                    if (task.templateId != null && !task.templateId.isEmpty()) {
                        for (Template template : templates) {
                            if (task.templateId.equals(template.id)) {
                                newTask.template = template;
                            }
                        }
                    }
                }
            }

            // Runs after every load so the template row hides, shows, or retitles to match the
            // fresh list.
            initTemplateView();
        }
    }

    private void setUiContent() {
        /* If user change the receiver list this code catch the signal, and try to find new name for
        * newTask.driverId and set it new name*/
        receiverListLiveData.observe(getViewLifecycleOwner(), receiverList -> {
            // The name is looked up each time the receiver list changes; the first receiver whose
            // id matches newTask.driverId wins, and with no match the current text stays.
            if (!StringUtils.isEmpty(newTask.driverId) && receiverList != null) {
                for (Receiver receiver : receiverList) {
                    if (receiver.getId().equals(newTask.driverId)) {
                        tvReceiverName.setText(receiver.getName());
                        break;
                    }
                }
            }
        });
        // Setting the query can fire onQueryTextChange and so loadData; a name of two or more
        // characters starts a point search, which is how a reschedule finds the task's address.
        searchView.setQuery((newTask.point == null || newTask.point.name == null) ? "" : newTask.point.name, false);
        etDescription.setText(newTask.label == null ? "" : newTask.label);
        // All three date buttons are filled from the model so a restored state shows the dates the
        // user picked earlier.
        btnDateOnce.setText(DateUtils.DATE_FORMAT_STR.format(new Date(newTask.dateOnce)));
        btnDateManyStart.setText(DateUtils.DATE_FORMAT_STR.format(new Date(newTask.dateManyStart)));
        btnDateManyEnd.setText(DateUtils.DATE_FORMAT_STR.format(new Date(newTask.dateManyEnd)));
        // The action bar title and send button label are set only when a receiver id is present;
        // otherwise the layout's defaults remain.
        if (newTask != null && newTask.driverId != null) {
            if (isReschedule) {
                ivReceiver.setVisibility(View.VISIBLE);

                ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
                actionBar.setTitle(R.string.string_task_reschedule);

                btnTaskSend.setText(R.string.string_reschedule);
            } else {
                ivReceiver.setVisibility(View.GONE);

                ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
                actionBar.setTitle(R.string.string_new_task);

                btnTaskSend.setText(R.string.string_create);
            }
        }
    }

    private void initTemplateView() {
        // With no templates the whole template row is hidden, and setTemplate also refuses to open
        // the picker.
        if (templates.size() > 0) {
            containerTemplate.setVisibility(View.VISIBLE);
            if (newTask.template != null) {
                btnTemplate.setText(newTask.template.title);
            } else {
                btnTemplate.setText("не выбран");//TODO need string resource
            }
        } else {
            containerTemplate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Defaults to now, but each date button below replaces it with that field's current value
        // so the dialog opens on the stored date.
        long selectedDate = new Date().getTime();
        int id = v.getId();
        if (id == R.id.btnTaskSend) {
            sendTask();
        } else if (id == R.id.containerReceiver) {
            selectReceiver();
        } else if (id == R.id.btnTaskCancel) {
            cancelTask();
        } else if (id == R.id.searchOnMap) {
            searchOnMap();
        } else if (id == R.id.btnTemplate) {
            setTemplate();
        } else {
            // Any click not matched above is treated as a date button; the month from Calendar is
            // zero-based, which is the form DatePickerDialog takes.
            if (id == R.id.btnDate) {
                currDatePicker = DATE_ONCE;
                selectedDate = newTask.dateOnce;
            } else if (id == R.id.btnDateStart) {
                currDatePicker = DATE_MANY_START;
                selectedDate = newTask.dateManyStart;
            } else if (id == R.id.btnDateEnd) {
                currDatePicker = DATE_MANY_END;
                selectedDate = newTask.dateManyEnd;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(selectedDate);
            new DatePickerDialog(
                    requireContext(),
                    this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE)
            ).show();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the model lets onActivityCreated rebuild the whole form from it after recreation.
        outState.putParcelable(KEY_NEW_TASK, newTask);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The calendar starts at the current moment and only the date fields are replaced, so the
        // stored value keeps the current time of day.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.YEAR, year);
        long dateLong = c.getTimeInMillis();

        // Dates earlier than the value DateUtils.getStartOfADay gives for now are rejected with a
        // toast, and the field keeps its old value.
        if (new Date(dateLong).before(DateUtils.getStartOfADay(new Date()))) {
            CustomToast.showErrorToast(requireActivity(), getString(R.string.toast_new_task_error_old_date), Toast.LENGTH_LONG, false);
        } else {
            switch (currDatePicker) {
                case DATE_ONCE:
                    newTask.dateOnce = dateLong;
                    btnDateOnce.setText(DateUtils.DATE_FORMAT_STR.format(new Date(newTask.dateOnce)));
                    break;
                case DATE_MANY_START:
                    newTask.dateManyStart = dateLong;
                    btnDateManyStart.setText(DateUtils.DATE_FORMAT_STR.format(new Date(newTask.dateManyStart)));
                    break;
                case DATE_MANY_END:
                    newTask.dateManyEnd = dateLong;
                    btnDateManyEnd.setText(DateUtils.DATE_FORMAT_STR.format(new Date(newTask.dateManyEnd)));
                    break;
            }
        }
        // Cleared so a later dialog result without a matching button press writes to no field.
        currDatePicker = 0;
    }

    private void sendTask() {
        try {
            // Checks run in order and the first failure shows its toast and returns: required
            // template, an address with an id, start not after end, then at least one weekday.
            if (PreferenceUtil.isTemplateIsObligatory(requireContext()) && newTask.template == null) {
                CustomToast.showErrorToast(requireActivity(), getString(R.string.toast_new_task_error_empty_template), Toast.LENGTH_LONG, false);
                return;
            }

            if (newTask.point == null || newTask.point.id == null) {
                CustomToast.showErrorToast(requireActivity(), getString(R.string.toast_new_task_error_empty_point), Toast.LENGTH_LONG, false);
                return;
            }

            if (newTask.isDateMany) {
                // Equal start and end dates pass, so a single-day range is allowed.
                if (newTask.dateManyStart > newTask.dateManyEnd) {
                    CustomToast.showErrorToast(requireActivity(), getString(R.string.toast_new_task_error_start_date), Toast.LENGTH_LONG, false);
                    return;
                }
            }

            // The description is copied from the text field only at send time, not while the user
            // types.
            newTask.label = etDescription.getText().toString();

            if (newTask.isDateMany) {
                // Cleared before refilling so a second send attempt does not add duplicate
                // weekdays.
                newTask.daysOfTheWeek.clear();
                View view = getView();
                if (((CheckBox) view.findViewById(R.id.chSunday)).isChecked())
                    newTask.daysOfTheWeek.add(Days.SUNDAY);
                if (((CheckBox) view.findViewById(R.id.chMonday)).isChecked())
                    newTask.daysOfTheWeek.add(Days.MONDAY);
                if (((CheckBox) view.findViewById(R.id.chTuesday)).isChecked())
                    newTask.daysOfTheWeek.add(Days.TUESDAY);
                if (((CheckBox) view.findViewById(R.id.chWednesday)).isChecked())
                    newTask.daysOfTheWeek.add(Days.WEDNESDAY);
                if (((CheckBox) view.findViewById(R.id.chThursday)).isChecked())
                    newTask.daysOfTheWeek.add(Days.THURSDAY);
                if (((CheckBox) view.findViewById(R.id.chFriday)).isChecked())
                    newTask.daysOfTheWeek.add(Days.FRIDAY);
                if (((CheckBox) view.findViewById(R.id.chSaturday)).isChecked())
                    newTask.daysOfTheWeek.add(Days.SATURDAY);

                // A recurring task with no weekday ticked is refused.
                if (newTask.daysOfTheWeek.size() == 0) {
                    CustomToast.showErrorToast(requireActivity(), getString(R.string.toast_new_task_error_no_days), Toast.LENGTH_SHORT, false);
                    return;
                }
            }

            // The result comes back through onSuccess with the taskAdd type, where the activity is
            // finished.
            OkHttpWrapper.getInstance().addTask(this, newTask);
        } catch (Exception e) {
            // Any unexpected exception during validation or sending ends in a generic error toast
            // and leaves the form open.
            CustomToast.showErrorToast(requireActivity(), getString(R.string.toast_error), Toast.LENGTH_SHORT, false);
        }
    }

    /* Перед тем как послать задание, проверяет статус старого задание и если надо отменяет его
     * и обнавляет в БД*/
    private void setCancelStatusTask() {
        // Runs only in reschedule mode, and only for a task whose status is 0 or ARRIVED; the
        // status from StatusUtils.getCancelStatus is written to the local database through
        // DBUtils.
        if (isReschedule) {
            Task task = requireActivity().getIntent().getParcelableExtra(EXTRA_TASK);
            if (task != null && (task.status == 0 || task.status == Task.Status.ARRIVED)) {
                TaskUpdate taskUpdate = new TaskUpdate(task, StatusUtils.getCancelStatus(task.status));
                DBUtils.setTaskStatus(requireContext(), taskUpdate);
            }
        }
    }

    private void selectReceiver() {
        // The dialog gets whatever list the LiveData last emitted; before the first emission
        // getValue returns null.
        ChooseReceiverDialogFragment chooseReceiverDialogFragment =
                ChooseReceiverDialogFragment.newInstance(receiverListLiveData.getValue(), new ChooseReceiverDialogFragment.ChooseReceiverListener() {
                    @Override
                    public void onReceiverClick(Receiver receiver) {
                        setReceiver(receiver);
                    }
                });
        chooseReceiverDialogFragment.show(getChildFragmentManager(), null);
    }

    private void setReceiver(Receiver item) {
        // A null pick is ignored, leaving the previous receiver in place.
        if (item != null) {
            newTask.driverId = item.getId();
            tvReceiverName.setText(item.getName());
        }
    }

    private void setTemplate() {
        // Without templates there is nothing to choose, so no dialog opens.
        if (templates != null && templates.size() == 0) {
            return;
        }

        ArrayAdapter<Template> arrayAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        arrayAdapter.add(new Template("не выбран"));//TODO use resource
        arrayAdapter.addAll(templates);


        // The dialog lists the loaded templates and reports the pick to onClickElement.
        new SearchListDialog(
                this.getContext(),
                templates,
                this::onClickElement
        ).show();
    }

    private void onClickElement(Template template) {
        // A pick titled with the placeholder text clears the template; any other pick is stored.
        // Either way the button label is refreshed.
        if (template.title.equals("Не выбран")) { //TODO use resource
            newTask.template = null;
        } else {
            newTask.template = template;
        }
        initTemplateView();
    }

    private void cancelTask() {
        // Cancelling behaves like the back button, so nothing in the form is sent.
        requireActivity().onBackPressed();
    }

    private void searchOnMap() {
        // Opens the map screen in address-picking mode; the chosen address comes back through
        // onActivityResult with REQUEST_PICK_ADDRESS.
        Intent intent = new Intent(getContext(), ActivityAddressesBase.class);
        intent.setAction("action_pick_address");
        intent.putExtra("extra_fragment", "tag_map");
        startActivityForResult(intent, REQUEST_PICK_ADDRESS);
    }

    /* Search View */

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning true marks the submit as handled, so the SearchView takes no default
            // action.
            loadData(query);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            loadData(query);
            return false;
        }

    };
    SearchView.OnSuggestionListener suggestionListener = new SearchView.OnSuggestionListener() {

        // Both highlighting and clicking a suggestion store it as the task's address; returning
        // false lets the SearchView carry on with its default behaviour.
        @Override
        public boolean onSuggestionSelect(int position) {
            saveSuggestionResult(position);
            return false;
        }

        @Override
        public boolean onSuggestionClick(int position) {
            saveSuggestionResult(position);
            return false;
        }

    };

    private void loadData(String query) {
        // An emptied box drops the chosen address so a stale point cannot be sent. A one-character
        // query does neither, so "a" keeps the previous point, while "ab" starts a search.
        if (query.length() == 0) {
            newTask.point = null;
        }

        if (query.length() > 1) {
            OkHttpWrapper.getInstance().searchPoint(this, query);
        }
    }

    private void saveSuggestionResult(final int position) {
        // The suggestions adapter exposes each row as a Cursor, which AddressContract turns into
        // an Address.
        Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(position);
        Address address = AddressContract.createAddressFromCursor(cursor);

        setAddress(address);
    }

    private void setAddress(Address address) {
        newTask.point = address;
        // The query is set without submitting, then focus is cleared, which hides the suggestion
        // list after a pick.
        searchView.setQuery(address.name, false);
        searchView.clearFocus();
    }

    /* Our Overrides */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored; the picked address arrives in the
        // "extra_address" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_ADDRESS) {
            setAddress(data.<Address>getParcelableExtra("extra_address"));
        }
    }

    @Override
    public void onSuccess(AbstractResponse.PacketType flag, AbstractResponse response) {
        // The branch is chosen from the response's own type, not from the flag argument.
        switch (response.getType()) {
            case taskAdd:
                // The old task is cancelled only after the server has accepted the new one.
                setCancelStatusTask();
                if (isReschedule) {
                    CustomToast.showSuccessToast(requireActivity(), getString(R.string.toast_reschedule_task_success), Toast.LENGTH_SHORT, true);
                } else {
                    CustomToast.showSuccessToast(requireActivity(), getString(R.string.toast_new_task_success), Toast.LENGTH_SHORT, true);
                }
                requireActivity().setResult(Activity.RESULT_OK);
                requireActivity().finish();
                break;
            case pointSearch:
                // Suggestions are always refreshed. During a reschedule, the first non-empty
                // result list is auto-selected once, and the flag is cleared so later searches do
                // not overwrite the user's pick.
                searchAdapter.setPointListAsCursor(((ResponsePointSearch) response).points);
                if (isReschedule && isNeedLoadAddress && ((ResponsePointSearch) response).points != null && ((ResponsePointSearch) response).points.size() > 0) {
                    saveSuggestionResult(0);
                    isNeedLoadAddress = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Bad requests, errors, parse failures, server errors, denied access and failed authorisation
     * are all ignored here, so the form simply stays open.
     */
    @Override
    public void onBadRequest(AbstractResponse.PacketType flag, AbstractResponse response) {

    }

    @Override
    public void onError(AbstractResponse.PacketType flag, AbstractResponse response) {

    }

    @Override
    public void onParseResultError(AbstractResponse.PacketType flag, Exception e) {
    }

    @Override
    public void onServerError(AbstractResponse.PacketType flag, int code) {
    }

    @Override
    public void onAccessDenied(AbstractResponse.PacketType flag, AbstractResponse response) {
    }

    @Override
    public void onNetworkUnavailable(AbstractResponse.PacketType flag) {
        // show a toast message for no connectivity
        CustomToast.showErrorToast(requireActivity(), getString(R.string.toast_no_internet), Toast.LENGTH_LONG, false);
    }

    @Override
    public void onAuthorizationFailed(AbstractResponse.PacketType flag) {

    }

    /**
     * Nothing is released on reset; the templates list keeps its last contents.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /* Служебный интерфейс для констант дней недели, нумерация с 0 (воскресенье)*/
    public interface Days {
        /**
         * sendTask adds one of these strings to newTask.daysOfTheWeek for each ticked weekday box.
         */
        String SUNDAY = "0";
        String MONDAY = "1";
        String TUESDAY = "2";
        String WEDNESDAY = "3";
        String THURSDAY = "4";
        String FRIDAY = "5";
        String SATURDAY = "6";
    }

}
