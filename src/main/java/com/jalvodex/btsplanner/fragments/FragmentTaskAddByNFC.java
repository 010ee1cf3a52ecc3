/*
 * Reads a point id from the NFC message that launched the hosting activity, looks that point up on
 * the server, and lets the driver send it as a task with a description. onActivityCreated parses
 * the intent and starts the point search, then creates or restores newTask. The asynchronous
 * searchPointById reply fills newTask.point and the address fields, and the send button posts
 * newTask through addTask. Every failure switches the screen to the message panel with sending
 * disabled, and a successful add returns RESULT_OK and finishes the activity.
 */
package com.jalvodex.btsplanner.fragments;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.okHttp.OkHttpWrapper;
import com.jalvodex.btsplanner.okHttp.Response.AbstractResponse;
import com.jalvodex.btsplanner.okHttp.Response.ResponsePointSearch;
import com.jalvodex.btsplanner.okHttp.entities.Task;
import com.jalvodex.btsplanner.okHttp.entities.TaskNew;
import com.jalvodex.btsplanner.util.CustomToast;
import com.jalvodex.message.repository.prefs.AccountUtils;

import java.util.Date;

public class FragmentTaskAddByNFC extends Fragment implements OkHttpWrapper.OkHttpCallback, View.OnClickListener {

    /**
     * Bundle key under which newTask is saved and restored when the fragment is recreated.
     */
    public static final String KEY_NEW_TASK = "key_new_task";

    LinearLayout scanNFCContainer;
    LinearLayout taskContainer;
    TextView tvMessage;
    TextView tvAddressName;
    TextView tvAddressAddress;
    EditText etDescription;

    Button btnSend;

    /**
     * Task being built: its point comes from the search reply, and its label and status are set in
     * sendTask.
     */
    TaskNew newTask;

    public static FragmentTaskAddByNFC newInstance() {
        return new FragmentTaskAddByNFC();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_add_by_nfc, container, false);

        scanNFCContainer = view.findViewById(R.id.scanNFCContainer);
        taskContainer = view.findViewById(R.id.taskContainer);
        tvMessage = view.findViewById(R.id.tvMessage);
        tvAddressName = view.findViewById(R.id.tvAddressName);
        tvAddressAddress = view.findViewById(R.id.tvAddressAddress);
        etDescription = view.findViewById(R.id.etDescription);

        view.findViewById(R.id.btnTaskCancel).setOnClickListener(this);
        btnSend = view.findViewById(R.id.btnTaskSend);
        view.findViewById(R.id.btnTaskSend).setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The NFC data arrives in the activity's launch intent, so it is read again on each
        // onActivityCreated, including after recreation.
        Intent intent = requireActivity().getIntent();

        processIntent(intent);

        // A fresh task gets the current time and the logged-in user's id as driver. After
        // recreation the saved task is used instead, so a point that was already found is kept.
        if (savedInstanceState == null) {
            newTask = new TaskNew(false, new Date().getTime());
            newTask.driverId = AccountUtils.getUserId(getContext());
        } else {
            newTask = savedInstanceState.getParcelable(KEY_NEW_TASK);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnTaskSend) {
            sendTask();
        } else if (id == R.id.btnTaskCancel) {
            cancelTask();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(KEY_NEW_TASK, newTask);
    }


    // ------- обработка NFC
    void processIntent(Intent intent) {
        // A missing EXTRA_NDEF_MESSAGES (a null array), an empty array or a message with no
        // records throws here and reaches the catch. So every unreadable tag shows the same
        // not-scanned message.
        try {
            // разбираем полученные сообщения
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(
                    NfcAdapter.EXTRA_NDEF_MESSAGES);
            // берём только первое сообщение
            NdefMessage msg = (NdefMessage) rawMsgs[0];

            // The first record's payload bytes are decoded with the platform default charset and
            // used as the point id without change.
            String inMessage = new String(msg.getRecords()[0].getPayload());

            if (inMessage.isEmpty()) {
                showMessage("NFC-метка не отсканирована");
                return;
            }

            // The reply comes back to onSuccess as pointSearch; errors arrive through the other
            // callbacks.
            OkHttpWrapper.getInstance().searchPointById(this, inMessage);

        } catch (Exception e) {
            showMessage("NFC-метка не отсканирована");
        }
    }

    /**
     * Shared failure view: it shows the message panel, hides the task form and disables sending,
     * so no task can be posted once a step has failed.
     */
    private void showMessage(String msg) {
        scanNFCContainer.setVisibility(View.VISIBLE);
        taskContainer.setVisibility(View.GONE);
        btnSend.setEnabled(false);
        tvMessage.setText(msg);
    }

    private void sendTask() {
        newTask.label = etDescription.getText().toString();
        // Tasks added from a tag are always sent with status ARRIVED.
        newTask.status = Task.Status.ARRIVED;
        OkHttpWrapper.getInstance().addTask(this, newTask);
    }

    private void cancelTask() {
        requireActivity().finish();
    }

    @Override
    public void onSuccess(AbstractResponse.PacketType packetType, AbstractResponse response) {
        switch (response.getType()) {
            case pointSearch:
                // Only the first returned point is used; a null or empty list counts as not found.
                ResponsePointSearch r = (ResponsePointSearch) response;
                if (r.points != null && r.points.size() > 0) {
                    newTask.point = r.points.get(0);
                    tvAddressName.setText(newTask.point.name);
                    tvAddressAddress.setText(newTask.point.address);
                } else {
                    showMessage("Адрес не найден");
                }
                break;
            // A successful add shows a success toast, sets RESULT_OK for the caller and then
            // closes the activity.
            case taskAdd:
                CustomToast.showSuccessToast(requireActivity(), getString(R.string.toast_new_task_success), Toast.LENGTH_SHORT, true);
                requireActivity().setResult(Activity.RESULT_OK);
                requireActivity().finish();
                break;
        }
    }

    @Override
    public void onAuthorizationFailed(AbstractResponse.PacketType packetType) {
    }

    @Override
    public void onNetworkUnavailable(AbstractResponse.PacketType packetType) {
        // Every error callback below ends in showMessage, so a failed search or add leaves the
        // screen with sending disabled.
        showMessage(getString(R.string.toast_no_internet));
    }

    @Override
    public void onParseResultError(AbstractResponse.PacketType packetType, Exception e) {
        showMessage(getString(R.string.toast_error));
    }

    @Override
    public void onAccessDenied(AbstractResponse.PacketType packetType, AbstractResponse error) {
        showMessage(getString(R.string.toast_access_denied));
    }

    @Override
    public void onServerError(AbstractResponse.PacketType packetType, int responseCode) {
        showMessage(getString(R.string.toast_error));
    }

    @Override
    public void onBadRequest(AbstractResponse.PacketType packetType, AbstractResponse error) {
        showMessage(getString(R.string.toast_error));
    }

    @Override
    public void onError(AbstractResponse.PacketType packetType, AbstractResponse response) {
        showMessage(getString(R.string.toast_error));
    }
}
