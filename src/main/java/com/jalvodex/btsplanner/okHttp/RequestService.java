/*
 * Runs server requests off the main thread and stores or broadcasts what comes back. Static
 * helpers such as getTaskList or addPoint put an action string and extras into an explicit intent
 * and start the service. The IntentService base queues those intents and hands them one at a time
 * to onHandleIntent on its worker thread. onHandleIntent reads the extras back and calls the
 * matching OkHttpWrapper method, passing itself as the callback. The callback methods write
 * successful results through DBUtils or PreferenceUtil and report each outcome with a
 * BROADCAST_ALERT broadcast that carries the packet type and a ResultType.
 */
package com.jalvodex.btsplanner.okHttp;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.jalvodex.btsplanner.okHttp.Response.AbstractResponse;
import com.jalvodex.btsplanner.okHttp.Response.ResponsePlannerSettings;
import com.jalvodex.btsplanner.okHttp.Response.ResponsePointList;
import com.jalvodex.btsplanner.okHttp.Response.ResponseTaskList;
import com.jalvodex.btsplanner.okHttp.Response.ResponseTaskNewStatus;
import com.jalvodex.btsplanner.okHttp.Response.ResponseTemplateList;
import com.jalvodex.btsplanner.okHttp.entities.Address;
import com.jalvodex.btsplanner.okHttp.entities.Task;
import com.jalvodex.btsplanner.okHttp.entities.TaskUpdate;
import com.jalvodex.btsplanner.util.DBUtils;
import com.jalvodex.btsplanner.util.PreferenceUtil;

import java.util.ArrayList;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 *
 */
public class RequestService extends IntentService implements OkHttpWrapper.OkHttpCallback {
    /**
     * Action strings send each queued intent to one branch of onHandleIntent, so a helper and its
     * switch case must use the same constant.
     */
    static final String ACTION_TASK_GET_LIST = "action_task_get_list";
    static final String ACTION_TASK_REMOVE = "action_task_remove";
    static final String ACTION_TASK_SEND_STATUSES= "action_task_send_statuses";

    static final String ACTION_POINT_GET_LIST = "action_point_get_list";
    static final String ACTION_POINT_ADD = "action_point_add";
    static final String ACTION_POINT_DELETE = "action_point_delete";

    static final String ACTION_GET_TEMPLATES = "action_get_templates";
    static final String ACTION_GET_PLANNER_SETTINGS = "action_get_planner_settings";

    /**
     * Extra keys shared by the static helpers that write them and onHandleIntent that reads them
     * back.
     */
    static final String EXTRA_DATE = "extra_date";
    static final String EXTRA_DRIVER_ID = "extra_driver_id";
    static final String EXTRA_TASK = "extra_task";
    static final String EXTRA_POINT = "extra_point";

    /**
     * BROADCAST_ALERT is the action of the alert intent, and the packet type and result type
     * travel as extras under the other two keys, so a receiver filters on the action and reads
     * both extras.
     */
    public static final String BROADCAST_PACKET_TYPE = "com.jalvodex.btsplanner.broadcast.packet.type";

    public static final String BROADCAST_ALERT = "com.jalvodex.btsplanner.broadcast.alert";
    public static final String BROADCAST_RESULT_TYPE = "com.jalvodex.btsplanner.broadcast.alert.type";

    /**
     * Outcome sent with every alert; sendAlert stores it as a Serializable enum extra.
     */
    public enum ResultType {
        error,
        success,
        accessDenied,
        noInternet

    }
    /**
     * Only queues the request; the task list arrives later through onSuccess and a taskList alert.
     * date and id are passed on exactly as given.
     */
    public static void getTaskList(Context context, String date, String id){
        Intent intent = new Intent(context, RequestService.class);
        intent.setAction(ACTION_TASK_GET_LIST);
        intent.putExtra(EXTRA_DATE, date);
        intent.putExtra(EXTRA_DRIVER_ID, id);
        context.startService(intent);
    }

    /**
     * Takes no data because the pending updates are read from the local database when the intent
     * is handled, not when it is queued.
     */
    public static void sendUnsentStatuses(Context context){
        Intent intent = new Intent(context, RequestService.class);
        intent.setAction(ACTION_TASK_SEND_STATUSES);
        context.startService(intent);
    }

    /**
     * The Task goes in as a Parcelable extra and is rebuilt from the parcel in onHandleIntent;
     * addPoint and deletePoint pass an Address the same way.
     */
    public static void removeTask(Context context, Task task){
        Intent intent = new Intent(context, RequestService.class);
        intent.setAction(ACTION_TASK_REMOVE);
        intent.putExtra(EXTRA_TASK, task);
        context.startService(intent);
    }

    public static void getPointList(Context context){
        Intent intent = new Intent(context, RequestService.class);
        intent.setAction(ACTION_POINT_GET_LIST);
        context.startService(intent);
    }

    public static void addPoint(Context context, Address point){
        Intent intent = new Intent(context, RequestService.class);
        intent.setAction(ACTION_POINT_ADD);
        intent.putExtra(EXTRA_POINT, point);
        context.startService(intent);
    }

    public static void deletePoint(Context context, Address point){
        Intent intent = new Intent(context, RequestService.class);
        intent.setAction(ACTION_POINT_DELETE);
        intent.putExtra(EXTRA_POINT, point);
        context.startService(intent);
    }

    public static void getTemplates(Context context){
        Intent intent = new Intent(context, RequestService.class);
        intent.setAction(ACTION_GET_TEMPLATES);
        context.startService(intent);
    }

    public static void getPlannerSettings(Context context){
        Intent intent = new Intent(context, RequestService.class);
        intent.setAction(ACTION_GET_PLANNER_SETTINGS);
        context.startService(intent);
    }

    public RequestService() {
        super("RequestService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or one without an action is skipped, and so is any action that has no case
        // below.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_POINT_GET_LIST:
                    OkHttpWrapper.getInstance().getPointList(this);
                    break;
                case ACTION_POINT_ADD:
                    Address address = intent.getParcelableExtra(EXTRA_POINT);
                    OkHttpWrapper.getInstance().addPoint(this, address);
                    break;
                case ACTION_POINT_DELETE:
                    Address deleteAddress = intent.getParcelableExtra(EXTRA_POINT);
                    OkHttpWrapper.getInstance().deletePoint(this, deleteAddress);
                    break;
                case ACTION_TASK_GET_LIST:
                    String date = intent.getStringExtra(EXTRA_DATE);
                    String id = intent.getStringExtra(EXTRA_DRIVER_ID);
                    OkHttpWrapper.getInstance().getTaskList(this, date, id);
                    break;
                case ACTION_TASK_SEND_STATUSES:
                    // Sends one request per stored update, and nothing when there are none. An
                    // update is marked sent only on a success whose updated flag is true, and
                    // deleted only on a bad request; any other outcome leaves it stored for a
                    // later call.
                    ArrayList<TaskUpdate> taskUpdates = DBUtils.getUnsentStatuses(this);
                    for(TaskUpdate update : taskUpdates){
                        OkHttpWrapper.getInstance().sendTaskStatus(this, update);
                    }
                    break;
                case ACTION_TASK_REMOVE:
                    Task task = intent.getParcelableExtra(EXTRA_TASK);
                    OkHttpWrapper.getInstance().removeTask(this, task);
                    break;
                case ACTION_GET_TEMPLATES:
                    OkHttpWrapper.getInstance().getTemplates(this);
                    break;
                case ACTION_GET_PLANNER_SETTINGS:
                    OkHttpWrapper.getInstance().getPlannerSettings(this);
                    break;
            }
        }
    }

    @Override
    public void onSuccess(AbstractResponse.PacketType packet, AbstractResponse resp) {
        switch (packet){
            case taskList:
                DBUtils.updateTaskList(this, (ResponseTaskList) resp);
                sendAlert(resp.getType(), ResultType.success);
                break;
            // Status replies send no alert. The response carries the TaskUpdate it answers, so the
            // matching stored row can be marked.
            case taskNewStatus:
                ResponseTaskNewStatus respNew = (ResponseTaskNewStatus) resp;
                if(respNew.updated){
                    DBUtils.setStatusAsSent(this, respNew.taskUpdate);
                }
                break;
            case pointList:
                DBUtils.updatePointList(this, ((ResponsePointList) resp).points);
                sendAlert(resp.getType(), ResultType.success);
                break;
            case templates:
                DBUtils.updateTemplateList(this, ((ResponseTemplateList) resp).templates);
                sendAlert(resp.getType(), ResultType.success);
                break;
            // These outcomes change nothing locally and only broadcast success.
            case taskRemove:
            case taskEdit:
            case pointDelete:
            case pointAdd:
                sendAlert(resp.getType(), ResultType.success);
                break;
            case plannerSettings:
                PreferenceUtil.updatePlannerSettings(this, ((ResponsePlannerSettings) resp).settings);
                sendAlert(resp.getType(), ResultType.success);
                break;
        }
    }

    @Override
    public void onAuthorizationFailed(AbstractResponse.PacketType packet) {

    }

    @Override
    public void onServerError(AbstractResponse.PacketType packet, int code) {

    }

    /**
     * Error, access-denied and no-network outcomes each map to one ResultType, broadcast for the
     * packet that failed.
     */
    @Override
    public void onError(AbstractResponse.PacketType packet, AbstractResponse resp) {
        sendAlert(packet, ResultType.error);
    }

    @Override
    public void onAccessDenied(AbstractResponse.PacketType packet, AbstractResponse resp) {
        sendAlert(packet, ResultType.accessDenied);
    }

    @Override
    public void onNetworkUnavailable(AbstractResponse.PacketType packet) {
        sendAlert(packet, ResultType.noInternet);
    }

    @Override
    public void onParseResultError(AbstractResponse.PacketType packet, Exception parseResultError) {
    }

    /**
     * Only a rejected status update is handled here: its stored row is deleted, so it is no longer
     * among the unsent updates.
     */
    @Override
    public void onBadRequest(AbstractResponse.PacketType packet, AbstractResponse resp) {
        switch (packet){
            case taskNewStatus:
                ResponseTaskNewStatus respNew = (ResponseTaskNewStatus) resp;
                DBUtils.deleteStatus(this, respNew.taskUpdate);
                break;
        }
    }

    /**
     * Builds the alert intent used for every outcome; both enums go in as Serializable extras.
     */
    private void sendAlert(AbstractResponse.PacketType packet, ResultType type){
        Intent intent = new Intent(BROADCAST_ALERT);
        intent.putExtra(BROADCAST_PACKET_TYPE, packet);
        intent.putExtra(BROADCAST_RESULT_TYPE, type);
        sendBroadcast(intent);
    }
}
