/*
 * Edits an existing task passed in the activity's intent. It copies the old task's date, receiver,
 * point name and label into a new TaskNew, lets the user pick a point and a template, and sends
 * both versions to the server through editTask. A point can come from the search view's server
 * suggestions or from the map picker activity. On first load it can also come from the first
 * result of the search started by the prefilled point name, which isNeedLoadAddress controls.
 * Templates are read from a content provider by a loader restarted on each resume, and newTask and
 * oldTask are shared by all callbacks and saved in the instance state.
 */
package com.jalvodex.btsplanner.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.activities.ActivityAddressesBase;
import com.jalvodex.btsplanner.database.contracts.AddressContract;
import com.jalvodex.btsplanner.database.contracts.TemplateContract;
import com.jalvodex.btsplanner.okHttp.OkHttpWrapper;
import com.jalvodex.btsplanner.okHttp.Response.AbstractResponse;
import com.jalvodex.btsplanner.okHttp.Response.ResponsePointSearch;
import com.jalvodex.btsplanner.okHttp.entities.Address;
import com.jalvodex.btsplanner.okHttp.entities.Task;
import com.jalvodex.btsplanner.okHttp.entities.TaskNew;
import com.jalvodex.btsplanner.okHttp.entities.Template.Template;
import com.jalvodex.btsplanner.util.CustomToast;
import com.jalvodex.btsplanner.util.DateUtils;
import com.jalvodex.btsplanner.view.adapters.SearchResultsAdapter;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.Receiver;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class FragmentTaskChange extends Fragment implements OkHttpWrapper.OkHttpCallback,
        View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {


    /**
     * Intent extra holding the Task to edit. It must be present on first creation, or the set-up
     * fails and the activity finishes.
     */
    public static final String EXTRA_TASK = "extra_task";
    /**
     * Bundle keys for the edited copy and the original task, both restored in onActivityCreated.
     */
    public static final String KEY_NEW_TASK = "key_new_task";
    public static final String KEY_OLD_TASK = "key_old_task";

    public static FragmentTaskChange newInstance() {
        return new FragmentTaskChange();
    }

    private static final int LOADER_TEMPLATES = 1;
    /**
     * Request code that onActivityResult matches to handle the map picker's result.
     */
    private static final int REQUEST_PICK_ADDRESS = 555;



    TextView tvReceiverName;
    SearchView searchView;
    EditText etDescription;
    View containerTemplate;
    Button btnTemplate;

    Button btnTaskSend;

    SearchResultsAdapter searchAdapter;
    TaskNew newTask;

    /**
     * The task as it was before editing; it is sent alongside newTask and used to preselect the
     * template.
     */
    Task oldTask;

    /**
     * While true, the next point search reply replaces newTask.point with its first result; the
     * flag is cleared once that happens.
     */
    boolean isNeedLoadAddress = false;

    /**
     * Templates from the last loader run, refilled on every load.
     */
    ArrayList<Template> templates = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_change, null);

        tvReceiverName = view.findViewById(R.id.tvReceiverName);

        searchView = view.findViewById(R.id.searchView);
        etDescription = view.findViewById(R.id.etDescription);
        containerTemplate = view.findViewById(R.id.containerTemplate);
        btnTemplate = view.findViewById(R.id.btnTemplate);

        view.findViewById(R.id.btnTaskCancel).setOnClickListener(this);
        view.findViewById(R.id.searchOnMap).setOnClickListener(this);

        btnTaskSend = view.findViewById(R.id.btnTaskSend);
        btnTaskSend.setOnClickListener(this);
        btnTemplate.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {

            searchAdapter = new SearchResultsAdapter(getActivity(), R.layout.search_result_item);
            searchView.setSuggestionsAdapter(searchAdapter);
            searchView.setOnQueryTextListener(queryTextListener);
            searchView.setOnSuggestionListener(suggestionListener);

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    return false;
                }
            });

            // On first creation the point holds only a name, so the first search result must be
            // taken to get a point with an id.
            isNeedLoadAddress = true;

            if (savedInstanceState == null) {

                oldTask = getActivity().getIntent().getParcelableExtra(EXTRA_TASK);

                // The old task's date string is parsed with DATE_FORMAT_NUM; a date that cannot be
                // parsed falls back to the current time.
                long time = 0L;
                try {
                    time = DateUtils.DATE_FORMAT_NUM.parse(oldTask.date).getTime();
                } catch (ParseException e) {
                    time = new Date().getTime();
                }
                newTask = new TaskNew(false, time);
                // The receiver of the old task becomes the driver of the edited one.
                newTask.driverId = oldTask.receiverId;
                // This point carries only the name and no id, so sendTask rejects it until a
                // search result or a map pick replaces it.
                Address point = new Address();
                point.name = oldTask.name;
                newTask.point = point;
                newTask.label = oldTask.label;

            } else {
                newTask = savedInstanceState.getParcelable(KEY_NEW_TASK);
                oldTask = savedInstanceState.getParcelable(KEY_OLD_TASK);
                // A point already chosen (it has an id) is kept; only a point without one is
                // still picked from the first search result.
                isNeedLoadAddress = newTask.point == null || newTask.point.id == null;
            }

            // setUiContent puts the point name into the search view. SearchView.setQuery also
            // calls onQueryTextChange, so a name of two or more characters starts the search whose
            // first result is taken while isNeedLoadAddress is set.
            setUiContent();
        } catch (Exception e) {
            getActivity().finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting rather than initialising reloads the templates on every resume, so the list
        // is read fresh each time.
        getLoaderManager().restartLoader(LOADER_TEMPLATES, null, this);// подгрузим шаблоны
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        switch (id) {
            case LOADER_TEMPLATES:
                return new CursorLoader(requireContext(), TemplateContract.CONTENT_URI,
                        TemplateContract.PROJECTION, null, null, null);

        }
        // Only LOADER_TEMPLATES is handled; any other id gets null.
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_TEMPLATES:
                templates.clear();
                while (cursor.moveToNext()) {
                    templates.add(TemplateContract.createTemplateFromCursor(cursor));
                }
                // Each load looks again for the template whose id equals the old task's templateId
                // and sets it on newTask when found. With no match, newTask.template is left as it
                // was.
                if (!templates.isEmpty() && (oldTask.templateId != null && !oldTask.templateId.isEmpty())) {
                    for (Template t : templates) {
                        if (oldTask.templateId.equals(t.id)) {
                            newTask.template = t;
                        }
                    }
                }
                initTemplateView();
                break;
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }


    private void setUiContent(){
        // A null point or name gives an empty query, and loadData turns an empty query into a
        // cleared point.
        searchView.setQuery(newTask.point!= null && newTask.point.name != null ? newTask.point.name : "", false);
        etDescription.setText(newTask.label != null ? newTask.label : "");

        // The receiver's name is read through LiveData tied to the view's lifecycle, so it updates
        // while the view exists and stops with it.
        if(newTask != null && newTask.driverId != null) {
            DataRepository.getInstance(requireContext()).getReceiverById(newTask.driverId).observe(getViewLifecycleOwner(), new Observer<Receiver>() {
                @Override
                public void onChanged(Receiver receiver) {
                    if(receiver != null)
                        tvReceiverName.setText(receiver.getName());
                }
            });
        }
    }

    /**
     * The template row is shown only when templates exist, labelled with the chosen template or
     * the not-chosen text.
     */
    private void initTemplateView() {
        if (templates.size() > 0) {
            containerTemplate.setVisibility(View.VISIBLE);
            if (newTask.template != null) {
                btnTemplate.setText(newTask.template.title);
            } else {
                btnTemplate.setText("не выбран");
            }
        } else {
            containerTemplate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnTaskSend) {
            sendTask();
        } else if (id == R.id.btnTaskCancel) {
            cancelTask();
        } else if (id == R.id.searchOnMap) {
            searchOnMap();
        } else if (id == R.id.btnTemplate) {
            setTemplate();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(KEY_NEW_TASK, newTask);
        outState.putParcelable(KEY_OLD_TASK, oldTask);
    }

    private void sendTask() {
        try {
            // Only a point with a server id can be sent; a name-only or cleared point shows the
            // empty-point error.
            if(newTask.point == null || newTask.point.id == null) {
                CustomToast.showErrorToast(getActivity(), getString(R.string.toast_new_task_error_empty_point), Toast.LENGTH_LONG, false);
                return;
            }

            newTask.label = etDescription.getText().toString();
            // Both versions are sent, and the reply arrives in onSuccess as taskEdit.
            OkHttpWrapper.getInstance().editTask(this, newTask, oldTask);
        } catch (Exception e) {
            CustomToast.showErrorToast(getActivity(), getString(R.string.toast_error), Toast.LENGTH_SHORT, false);
        }
    }

    private void cancelTask() {
        // Cancelling goes through the activity's back handling rather than finishing it directly.
        getActivity().onBackPressed();
    }

    private void searchOnMap() {
        // Opens the address picker on its map fragment; the chosen address returns in
        // onActivityResult under REQUEST_PICK_ADDRESS.
        Intent mapIntent = new Intent(getContext(), ActivityAddressesBase.class);
        mapIntent.setAction("action_pick_address");
        mapIntent.putExtra("extra_fragment", "tag_map");
        startActivityForResult(mapIntent, REQUEST_PICK_ADDRESS);
    }

    private void setTemplate(){
        if (templates != null && templates.size() == 0) {
            return;
        }
        // Position 0 holds a placeholder for no choice, so list positions are one ahead of
        // templates: picking position 2 gives templates.get(1).
        final ArrayAdapter<Template> arrayAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        arrayAdapter.add(new Template("не выбран"));
        arrayAdapter.addAll(templates);

        new AlertDialog.Builder(requireContext())
                .setTitle("Выберете шаблон")
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Position 0 is the placeholder, so picking it clears the template.
                        if(which == 0){
                            newTask.template = null;
                        }else {
                            newTask.template = arrayAdapter.getItem(which);
                        }
                        initTemplateView();
                    }
                }).show();
    }

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // called when the search query is submitted
            loadData(query);
            // Returning true marks the submit as handled by this listener.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            loadData(newText);
            // Returning false lets SearchView go on showing suggestions as usual.
            return false;
        }
    };


    SearchView.OnSuggestionListener suggestionListener = new SearchView.OnSuggestionListener() {
        @Override
        public boolean onSuggestionSelect(int position) {
            // Selecting and clicking a suggestion both store that row's address. Returning false
            // leaves SearchView's own handling in place.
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

        // An empty query clears the point, so sendTask will refuse. A single character keeps the
        // previous point and sends no search, and two or more characters query the server: "ab"
        // searches while "a" does not.
        if (query.length() == 0) {
            newTask.point = null;
        }

        if (query.length() > 1) {
            OkHttpWrapper.getInstance().searchPoint(this, query);
        }
    }

    private void saveSuggestionResult(int position) {
        // The suggestions adapter gives a Cursor at the chosen row, which AddressContract turns
        // into an Address.
        Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(position);
        setAddress(AddressContract.createAddressFromCursor(cursor));
    }

    private void setAddress(Address address) {
        newTask.point = address;
        // Writing the name back calls onQueryTextChange again and starts another search. When
        // isNeedLoadAddress is already false, that reply only refreshes the suggestions.
        searchView.setQuery(address.name, false);
        searchView.clearFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful picks are used; a cancelled picker leaves the point unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_ADDRESS:
                    Address address = data.getParcelableExtra("extra_address");
                    setAddress(address);
                    break;
            }
        }
    }

    @Override
    public void onAuthorizationFailed(AbstractResponse.PacketType packetType) {
    }

    @Override
    public void onNetworkUnavailable(AbstractResponse.PacketType packetType) {
        // Of the error callbacks, only network loss is reported to the user.
        CustomToast.showErrorToast(getActivity(), getString(R.string.toast_no_internet), Toast.LENGTH_LONG, false);
    }

    @Override
    public void onParseResultError(AbstractResponse.PacketType packetType, Exception e) {

    }

    @Override
    public void onAccessDenied(AbstractResponse.PacketType packetType, AbstractResponse error) {

    }

    @Override
    public void onServerError(AbstractResponse.PacketType packetType, int responseCode) {

    }

    @Override
    public void onBadRequest(AbstractResponse.PacketType packetType, AbstractResponse error) {

    }


    @Override
    public void onSuccess(AbstractResponse.PacketType packetType, AbstractResponse response) {
        // A response that arrives after the screen was left has nothing to show.
        if (!isAdded()) {
            return;
        }

        switch (response.getType()) {
            case pointSearch:
                // The suggestions are refreshed before saveSuggestionResult(0) reads position 0
                // from the adapter, so the automatic pick takes the first point of this reply.
                searchAdapter.setPointListAsCursor(((ResponsePointSearch) response).points);
                if (isNeedLoadAddress) {
                    // A null or empty reply keeps the flag set, so the next search reply gets
                    // another chance.
                    if (((ResponsePointSearch) response).points != null && ((ResponsePointSearch) response).points.size() > 0) {
                        saveSuggestionResult(0);
                        isNeedLoadAddress = false;
                    }
                }
                break;

            case taskEdit:
                // A successful edit shows a success toast, sets RESULT_OK for the caller and then
                // closes the activity.
                CustomToast.showSuccessToast(getActivity(), getString(R.string.toast_edit_task_success), Toast.LENGTH_SHORT, true);
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;

        }

    }

    @Override
    public void onError(AbstractResponse.PacketType request, AbstractResponse response) {

    }
}
