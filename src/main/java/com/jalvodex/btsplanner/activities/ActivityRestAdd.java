/*
 * Builds a TaskNew from the current time, the signed-in user's id and the typed description, then
 * sends it through OkHttpWrapper with this activity as the callback. On success it shows a toast,
 * sets RESULT_OK and closes. Every failure callback only shows an error toast and leaves the form
 * open, so the user can send again with the text kept. Cancel finishes without setting a result.
 */
package com.jalvodex.btsplanner.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.okHttp.OkHttpWrapper;
import com.jalvodex.btsplanner.okHttp.Response.AbstractResponse;
import com.jalvodex.btsplanner.okHttp.entities.TaskNew;
import com.jalvodex.btsplanner.util.CustomToast;
import com.jalvodex.message.repository.prefs.AccountUtils;

import java.util.Date;

/**
 * Adds a rest for the signed-in driver today. The rest starts at once (status 30), so the task
 * card offers only its finish. RESULT_OK when the server took it.
 */
public class ActivityRestAdd extends AppCompatActivity implements OkHttpWrapper.OkHttpCallback, View.OnClickListener {

    /**
     * Status "in progress", which the task card's only rest button finishes.
     */
    private static final int REST_START_STATUS = 30;

    private EditText etDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rest_add);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        etDescription = findViewById(R.id.etDescription);
        findViewById(R.id.btnTaskSend).setOnClickListener(this);
        findViewById(R.id.btnTaskCancel).setOnClickListener(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnTaskSend) {
            // The time stamp is the moment Send is pressed, in milliseconds since the epoch.
            TaskNew rest = new TaskNew(false, new Date().getTime());
            rest.driverId = AccountUtils.getUserId(this);
            // An empty description is sent as an empty string, since nothing here checks it.
            rest.label = etDescription.getText().toString();
            rest.status = REST_START_STATUS;
            // The reply comes back through exactly one of the callback methods below.
            OkHttpWrapper.getInstance().addRest(this, rest);
        } else if (v.getId() == R.id.btnTaskCancel) {
            finish();
        }
    }

    @Override
    public void onSuccess(AbstractResponse.PacketType responsePacket, AbstractResponse response) {
        CustomToast.showSuccessToast(this, getString(R.string.toast_new_task_success), Toast.LENGTH_SHORT, true);
        // RESULT_OK is set before finish() so that the caller receives it.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onError(AbstractResponse.PacketType responsePacket, AbstractResponse response) {
        // Error and parse failures share the generic message, while network, access and
        // authorization failures each get their own.
        showError(R.string.toast_error);
    }

    @Override
    public void onServerError(AbstractResponse.PacketType responsePacket, int httpCode) {
        showError(R.string.toast_error);
    }

    @Override
    public void onNetworkUnavailable(AbstractResponse.PacketType responsePacket) {
        showError(R.string.toast_no_internet);
    }

    @Override
    public void onAccessDenied(AbstractResponse.PacketType responsePacket, AbstractResponse response) {
        showError(R.string.toast_access_denied);
    }

    @Override
    public void onAuthorizationFailed(AbstractResponse.PacketType responsePacket) {
        showError(R.string.string_authorization_error);
    }

    @Override
    public void onParseResultError(AbstractResponse.PacketType responsePacket, Exception e) {
        showError(R.string.toast_error);
    }

    @Override
    public void onBadRequest(AbstractResponse.PacketType packetType, AbstractResponse response) {
        showError(R.string.toast_error);
    }

    /**
     * Errors use a long toast, while success uses a short one just before the screen closes.
     */
    private void showError(int messageId) {
        CustomToast.showErrorToast(this, getString(messageId), Toast.LENGTH_LONG, false);
    }
}
