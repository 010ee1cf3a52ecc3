/*
 * Shows a task's template as a list of fillable items and records the answers in the task. Each
 * tap on a row goes to a handler chosen by the item's type, such as a checkbox toggle, a date or
 * time picker, a list dialog, a browser, a barcode scanner, the camera, the signature screen or
 * the matrix dialog; the answer is written to that item's result and its adapter row is refreshed.
 * Photos and signatures are stored as File rows tagged with the point id and item position, and a
 * repository observer regroups them per item in filesInfoMap. Screens opened for a result share
 * the itemPosition field to remember which item asked. getTemplate checks required items before
 * returning the template, and onDestroy clears the search filter and saves the task.
 */
package com.jalvodex.btsplanner.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsphotolibrary.CameraDefaultActivity;
import com.jalvodex.btsphotolibrary.FileInfo;
import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.activities.SignatureActivity;
import com.jalvodex.btsplanner.activities.TasksTemplateCallback;
import com.jalvodex.btsplanner.dialogs.SearchInTemplateMultiListDialog;
import com.jalvodex.btsplanner.dialogs.SearchTemplateListDialog;
import com.jalvodex.btsplanner.okHttp.RequestService;
import com.jalvodex.btsplanner.okHttp.Response.AbstractResponse;
import com.jalvodex.btsplanner.okHttp.entities.Task;
import com.jalvodex.btsplanner.okHttp.entities.Template.Json;
import com.jalvodex.btsplanner.okHttp.entities.Template.Result;
import com.jalvodex.btsplanner.okHttp.entities.Template.Template;
import com.jalvodex.btsplanner.util.CustomToast;
import com.jalvodex.btsplanner.util.DBUtils;
import com.jalvodex.btsplanner.util.DateUtils;
import com.jalvodex.btsplanner.view.adapters.recyclerview.TemplateAdapter;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.File;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Handles row clicks from the adapter, returns the filled template through getTemplate, and
 * receives the matrix dialog's change callback.
 */
public class FragmentTaskTemplate extends Fragment implements TemplateAdapter.OnTemplateItemClickListener,
        TasksTemplateCallback, DialogFragmentMatrix.DialogFragmentCallback {
    /**
     * Argument key for the Parcelable task; newInstance writes it and onActivityCreated reads it
     * back.
     */
    public static String EXTRA_TASK = "extra_task";
    /**
     * Request code for the external barcode scanner, matched in onActivityResult.
     */
    public static final int REQUEST_SCAN_QR = 333;
    private final String m_Text = "";
    private ServerResponseReceiver responseReceiver;
    public static final String KEY_ITEM_POSITION = "key_item_position";
    /**
     * Request code for SignatureActivity, matched in onActivityResult.
     */
    private static final int REQUEST_GET_SIGNATURE = 555;

    RecyclerView rvTemplate;
    TemplateAdapter templateAdapter;
    Task task;
    /**
     * Position in jsonList of the item waiting for another screen or dialog, or -1 when none is.
     * It is set before the camera, signature screen, scanner or matrix dialog opens, and reset
     * once the answer is handled. onSaveInstanceState keeps it, so the answer can still find its
     * item if the fragment is recreated meanwhile.
     */
    int itemPosition = -1;
    TextView templateTitle;
    /**
     * Files grouped by item position, rebuilt by the observer in subscribeUI. The adapter receives
     * this same map, so the observer clears and refills it in place and does not swap in a new
     * map.
     */
    ArrayMap<Integer, ArrayList<File>> filesInfoMap = new ArrayMap<>();
    AppCompatImageButton templateButton;
    /**
     * Puts the task in the fragment arguments, where it stays available if the system recreates
     * the fragment.
     */
    public static FragmentTaskTemplate newInstance(Task task) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_TASK, task);
        FragmentTaskTemplate fragment = new FragmentTaskTemplate();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only looks up views here; the adapter is built in onActivityCreated, once the task has
        // been read.
        View view = inflater.inflate(R.layout.fragment_template, container, false);
        rvTemplate = view.findViewById(R.id.rv_template);
        templateTitle = view.findViewById(R.id.templateTitle);
        templateButton = view.findViewById(R.id.imageButton);
        // The button starts in search mode; its listener then alternates between onClickSearch and
        // onClickCancelSearch as a filter is applied and removed.
        templateButton.setOnClickListener(onClickSearch);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The code below uses task with no null check, so the fragment must be created through
        // newInstance.
        if (getArguments() != null) {
            task = getArguments().getParcelable(EXTRA_TASK);
        }
        // Restores the pending item, so a camera or signature result that arrives after recreation
        // is still tied to the right row.
        if (savedInstanceState != null) {
            itemPosition = savedInstanceState.getInt(KEY_ITEM_POSITION);
        }
        // The receiver is created here but registered only between onResume and onPause.
        responseReceiver = new ServerResponseReceiver();

        templateTitle.setText(task.template.title);
        rvTemplate.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the task's own jsonList, the shared filesInfoMap and whether the task
        // status is ARRIVED.
        templateAdapter = new TemplateAdapter(requireContext(), task.template.jsonList, filesInfoMap, task.status == Task.Status.ARRIVED, this);
        rvTemplate.setAdapter(templateAdapter);
        // Must run after the adapter is set, because the observer calls templateAdapter.
        subscribeUI();
    }

    private void subscribeUI() {
        // Observes with the view lifecycle owner, so updates stop when the view is destroyed.
        DataRepository.getInstance(requireContext())
                .getFileListByPointIdAndTaskId2NotEmpty(task.pointId)
                .observe(getViewLifecycleOwner(), new Observer<List<File>>() {
                    @Override
                    public void onChanged(List<File> fileList) {
                        // Every key already in the map is marked for refresh and its list emptied
                        // before regrouping. An item whose last file is gone still gets redrawn:
                        // with {2:[a]} and an empty new list, list 2 becomes empty and row 2 is
                        // notified.
                        ArraySet<Integer> toUpdate = new ArraySet<>();

                        for (Map.Entry<Integer, ArrayList<File>> entry : filesInfoMap.entrySet()) {
                            toUpdate.add(entry.getKey());
                            entry.getValue().clear();
                        }

                        if (fileList != null && !fileList.isEmpty()) {
                            for (File file : fileList) {
                                // task_id_2 is the position of the item in jsonList. It is the
                                // map key, and the adapter finds the row showing that item.
                                toUpdate.add(file.getTask_id_2());
                                ArrayList<File> files = filesInfoMap.get(file.getTask_id_2());
                                if (files == null) {
                                    files = new ArrayList<>();
                                    filesInfoMap.put(file.getTask_id_2(), files);
                                }
                                files.add(file);
                            }
                        }
                        // ArraySet removes duplicates, so each touched position is refreshed once
                        // even if it holds several files.
                        for (Integer index : toUpdate) {
                            templateAdapter.notifyOriginalItemChanged(index);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter mStatusIntentFilter = new IntentFilter(
                "com.jalvodex.btsplanner.broadcast.alert");
        // Alerts are shown only while the fragment is resumed, since onPause unregisters the
        // receiver.
        requireActivity().registerReceiver(responseReceiver, mStatusIntentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        requireActivity().unregisterReceiver(responseReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets any active search filter. The adapter filters its own copy of the list, so
        // task.template.jsonList holds every item when the task is persisted.
        templateAdapter.getFilter().filter("");
        // Persists the task, including every result written by the handlers below.
        DBUtils.saveTaskTemplate(requireContext(), task);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_ITEM_POSITION,itemPosition);
    }

    @Override
    public Template getTemplate() {
        // Checks each item whose necessarily flag is "1" against its files, which are null if it
        // has none. At the first unfilled item it shows an error toast with that item's title and
        // returns null, so callers must treat null as not ready. Example: required item 3 with no
        // files gets null files, and returns null if isRequiredFilled rejects that.
        for (int i = 0 ; i < task.template.jsonList.size(); i++) {
            Json json = task.template.jsonList.get(i);
            ArrayList<File> files = filesInfoMap.get(i);
            if (json.params.necessarily != null && json.params.necessarily.equals("1")
                    && !TemplateAdapter.isRequiredFilled(json, files)) {
                CustomToast.showErrorToast(requireActivity(),
                        "Необходимо заполнить \n'" + json.params.title + "'" ,
                        Toast.LENGTH_LONG, false);
                return null;
            }
        }
        // Reached only when every required item passes; each non-empty file list goes to
        // newMessageToAdmin, with its item position as a string, so key 4 becomes "4".
        for (Map.Entry<Integer, ArrayList<File>> entry : filesInfoMap.entrySet()) {
            if (entry.getValue() != null && entry.getValue().size() > 0) {
                DBUtils.newMessageToAdmin(getContext(), "", entry.getValue(), task.pointId, String.valueOf(entry.getKey()));
            }
        }
        // Returns the same template object the fragment edits, not a copy.
        return task.template;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SCAN_QR:
                // Stores the scanner's SCAN_RESULT text as the pending item's result. If the
                // result has no extras, itemPosition stays set.
                if (resultCode == Activity.RESULT_OK && data != null && itemPosition != -1){
                    if (data.getExtras() != null) {
                        String scan = data.getExtras().getString("SCAN_RESULT");
                        task.template.jsonList.get(itemPosition).result = new Result(scan);
                        templateAdapter.notifyOriginalItemChanged(itemPosition);
                        itemPosition = -1;
                    }
                }
                break;
            // The photo is only inserted in the repository; its row is refreshed by the
            // subscribeUI observer, not directly here.
            case CameraDefaultActivity.REQUEST_CODE_NEW_PHOTO:
                if (resultCode == Activity.RESULT_OK && data != null && itemPosition != -1){
                    FileInfo fileInfo = data.getParcelableExtra("key_captured_image");
                    // task_id_2 is set to the item position because subscribeUI groups files by
                    // that value.
                    File file = new File(fileInfo.getPath());
                    file.setPointId(task.pointId);
                    file.setVehicleId(task.vehicleId);
                    file.setTask_id_2(itemPosition);
                    DataRepository.getInstance(requireContext()).insertFile(file);
                    itemPosition = -1;
                }
                break;
            // Handles the signature file the same way as a photo, but replaces earlier files for
            // the item.
            case REQUEST_GET_SIGNATURE:
                if (resultCode == Activity.RESULT_OK && data != null && itemPosition != -1){
                    FileInfo fileInfo = data.getParcelableExtra("key_signature_file");
                    File file = new File(fileInfo.getPath());
                    file.setPointId(task.pointId);
                    file.setVehicleId(task.vehicleId);
                    file.setTask_id_2(itemPosition);

                    // A signature replaces any earlier file for the same point and item, so each
                    // item keeps one signature file. A photo from request REQUEST_CODE_NEW_PHOTO
                    // is only added, so photos build up.
                    DataRepository.getInstance(requireContext()).deleteByPointIdAndTaskId(task.pointId, itemPosition);

                    DataRepository.getInstance(requireContext()).insertFile(file);
                    itemPosition = -1;
                }
                break;
        }
    }

    @Override
    public void onTemplateItemClick(int itemPosition) {
        Json json = task.template.jsonList.get(itemPosition);
        switch (json.type) {
            case flag:
                setChecked(itemPosition);
                break;
            case photo:
                takePhoto(itemPosition);
                // falls through to the date/time picker
            case datetime:
                openDateTimePicker(itemPosition);
                break;
            case link:
                openLink(itemPosition);
                break;
            case signature:
                openSignatureActivity(itemPosition);
                break;
            case list:
                openListDialog(itemPosition);
                break;
            case code:
                scanQr(itemPosition);
                break;
            case matrix:
                openMatrixDialog(itemPosition);
                break;
            default:
                break;
        }
    }
    /**
     * Toggles the stored value between "1" and "0": result "1" becomes "0", and any other
     * non-empty result becomes "1". With no result the default is flipped, so default "1" gives
     * "0". defaultCheckboxValue must be non-null when no result exists.
     */
    private void setChecked(int itemPosition) {
        Json json =  task.template.jsonList.get(itemPosition);
        String value = json.result != null && json.result.value != null && !json.result.value.isEmpty() ?
                (json.result.value.equals("1") ? "0" : "1") :
                (json.params.defaultCheckboxValue.equals("1") ? "0" : "1");
        json.result = new Result(value);
        templateAdapter.notifyOriginalItemChanged(itemPosition);
    }

    /**
     * Options come from defaultValue split on ';', so "A;B;C" gives three. If multiple is "1", the
     * multi-select dialog opens preset with the earlier answer, split the same way; otherwise the
     * single-choice dialog opens. Each dialog writes back through its callback.
     */
    private void openListDialog(int itemPosition) {
        Json json =  task.template.jsonList.get(itemPosition);
        String[] objects = json.params.defaultValue.split("[;]");
        if (json.params.multiple.equals("1")) {
            ArrayList<String> selectedNames = new ArrayList<>();
            if (json.result != null && json.result.value != null) {
                Collections.addAll(selectedNames, json.result.value.split("[;]"));
            }
            new SearchInTemplateMultiListDialog(
                    getContext(),
                    objects,
                    json.params.title,
                    itemPosition,
                    selectedNames,
                    this::onClickOkButton)
                    .show();
        } else {
            new SearchTemplateListDialog(
                    getContext(),
                    objects,
                    json.params.title,
                    itemPosition,
                    this::onClickListElement)
                    .show();
        }
    }
    /**
     * Stores the picked option as the item's result and refreshes its row.
     */
    private void onClickListElement(String res, int itemPosition) {
        task.template.jsonList.get(itemPosition).result = new Result(res);
        templateAdapter.notifyOriginalItemChanged(itemPosition);
    }
    /**
     * Stores the multi-select text exactly as the dialog built it.
     */
    private void onClickOkButton(StringBuffer sb, int itemPosition) {
        task.template.jsonList.get(itemPosition).result = new Result(sb.toString());
        templateAdapter.notifyOriginalItemChanged(itemPosition);
    }

    /**
     * Remembers the item, then opens the camera; the photo arrives in onActivityResult.
     */
    private void takePhoto(int itemPosition) {
        this.itemPosition = itemPosition;
        Intent captureImageIntent = new Intent(requireContext(), CameraDefaultActivity.class);
        startActivityForResult(captureImageIntent, CameraDefaultActivity.REQUEST_CODE_NEW_PHOTO);
    }
    /**
     * dateType "0" asks for a date, "1" for a time and "2" for both; missing params or any other
     * value open nothing.
     */
    private void openDateTimePicker(int itemPosition) {
        Json json = task.template.jsonList.get(itemPosition);
        if (json.params != null && json.params.dateType != null) {
            switch (json.params.dateType) {
                case "0":
                    setDate(itemPosition);
                    break;
                case "1":
                    setTime(itemPosition);
                    break;
                case "2":
                    setDateTime(itemPosition);
                    break;
            }
        }
    }
    /**
     * The picker opens on today's date. Only year, month and day are changed, so the time parts
     * stay at the current time before getDMYString formats the value. The picker's month is
     * zero-based, like Calendar.MONTH.
     */
    public void setDate(final int itemPosition) {
        Calendar dateAndTime = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                task.template.jsonList.get(itemPosition).result = new Result(DateUtils.getDMYString(dateAndTime));
                templateAdapter.notifyOriginalItemChanged(itemPosition);
            }
        };
        new DatePickerDialog(requireContext(), d,
                dateAndTime.get(Calendar.YEAR),
                dateAndTime.get(Calendar.MONTH),
                dateAndTime.get(Calendar.DAY_OF_MONTH))
                .show();
    }
    /**
     * Opens a 24-hour time picker at the current time and stores hours and minutes formatted by
     * getHMString.
     */
    public void setTime(final int itemPosition) {
        Calendar dateAndTime = Calendar.getInstance();
        TimePickerDialog.OnTimeSetListener t = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                dateAndTime.set(Calendar.MINUTE, minute);
                task.template.jsonList.get(itemPosition).result = new Result(DateUtils.getHMString(dateAndTime));
                templateAdapter.notifyOriginalItemChanged(itemPosition);
            }
        };
        new TimePickerDialog(
                requireContext(),
                t,
                dateAndTime.get(Calendar.HOUR_OF_DAY),
                dateAndTime.get(Calendar.MINUTE), true)
                .show();
    }
    /**
     * Both listeners share one Calendar. The date listener sets the date and then opens the time
     * picker, and only the time listener writes the result, so cancelling the time step leaves the
     * item unchanged.
     */
    private void setDateTime(final int itemPosition) {
        Calendar dateAndTime = Calendar.getInstance();
        TimePickerDialog.OnTimeSetListener t = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                dateAndTime.set(Calendar.MINUTE, minute);
                task.template.jsonList.get(itemPosition).result = new Result(DateUtils.getDMY_HMString(dateAndTime));
                templateAdapter.notifyOriginalItemChanged(itemPosition);
            }
        };
        DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                dateAndTime.set(Calendar.YEAR, year);
                dateAndTime.set(Calendar.MONTH, monthOfYear);
                dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                new TimePickerDialog(
                        requireContext(),
                        t, dateAndTime.get(Calendar.HOUR_OF_DAY),
                        dateAndTime.get(Calendar.MINUTE),
                        true)
                        .show();
            }
        };
        new DatePickerDialog(requireContext(), d,
                dateAndTime.get(Calendar.YEAR),
                dateAndTime.get(Calendar.MONTH),
                dateAndTime.get(Calendar.DAY_OF_MONTH))
                .show();
    }
    /**
     * Opens defaultValue as a URI with ACTION_VIEW; a missing or empty value opens nothing.
     */
    private void openLink(int itemPosition) {
        Json json = task.template.jsonList.get(itemPosition);
        if (json.params != null && json.params.defaultValue != null
                && !json.params.defaultValue.isEmpty()) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(json.params.defaultValue));
            startActivity(browserIntent);
        }
    }
    /**
     * Remembers the item, then opens the signature screen; its file arrives in onActivityResult.
     */
    private void openSignatureActivity(int itemPosition) {
        this.itemPosition = itemPosition;
        Intent signatureActivityIntent = new Intent(getContext(), SignatureActivity.class);
        startActivityForResult(signatureActivityIntent, REQUEST_GET_SIGNATURE);
    }
    /**
     * Asks an external scanner app for a barcode. If none handles the intent, it tries to open
     * that app's store page, and if that also fails it shows a short toast. itemPosition stays set
     * when no scanner starts.
     */
    private void scanQr(int itemPosition) {
        this.itemPosition = itemPosition;
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "BAR_CODE_MODE");
        try {
            startActivityForResult(intent, REQUEST_SCAN_QR);
        } catch (ActivityNotFoundException anfe) {
            try {
                Intent intent_next = new Intent(Intent.ACTION_VIEW);
                intent_next.setData(
                        Uri.parse("market://details?id=com.google.zxing.client.android"));
                startActivity(intent_next);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Не найдено приложения для обработки", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Shows the matrix dialog as a child fragment; it reports back through onValuesChanged.
     */
    private void openMatrixDialog(int itemPosition) {
        this.itemPosition = itemPosition;
        DialogFragmentMatrix.newInstance(task.template.jsonList.get(itemPosition))
                .show(getChildFragmentManager(), "dialogFragmentMatrix");
    }

    /**
     * Refreshes the row of the item the matrix dialog was opened for, then clears the pending
     * position.
     */
    @Override
    public void onValuesChanged() {
        templateAdapter.notifyOriginalItemChanged(itemPosition);
        itemPosition = -1;
    }

    /**
     * Reacts only to pointAdd packets, turning the accessDenied, noInternet and error results into
     * error toasts; other packet and result types are ignored.
     */
    private class ServerResponseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null &&
                    intent.getAction().equals("com.jalvodex.btsplanner.broadcast.alert")) {
                AbstractResponse.PacketType packetType = (AbstractResponse.PacketType) intent.getSerializableExtra("com.jalvodex.btsplanner.broadcast.packet.type");
                RequestService.ResultType resultType = (RequestService.ResultType) intent.getSerializableExtra("com.jalvodex.btsplanner.broadcast.alert.type");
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
    }
    /**
     * Asks for search text. OK filters the adapter by it and turns the button into a close button
     * wired to onClickCancelSearch; cancel only closes the dialog.
     */
    View.OnClickListener onClickSearch = view -> {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                requireContext());
        builder.setTitle("Поиск по шаблону");
        final EditText input = new EditText(requireContext());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);
        builder.setPositiveButton(
                "Oк",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        templateAdapter.getFilter().filter(input.getText());
                        templateButton.setImageDrawable(ResourcesCompat.getDrawable(
                                requireContext().getResources(), R.drawable.ic_close2,
                                requireContext().getTheme()));
                        templateButton.setOnClickListener(onClickCancelSearch);
                    }
                });
        builder.setNegativeButton(
                "Отменить",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();
    };
    /**
     * Brings back the search icon and listener, and filters with "" so every item shows again.
     */
    View.OnClickListener onClickCancelSearch = view -> {
        templateButton.setImageDrawable(ResourcesCompat.getDrawable(
                requireContext().getResources(),
                android.R.drawable.ic_menu_search,
                requireContext().getTheme()
        ));
        templateButton.setOnClickListener(onClickSearch);
        templateAdapter.getFilter().filter("");
    };
}
