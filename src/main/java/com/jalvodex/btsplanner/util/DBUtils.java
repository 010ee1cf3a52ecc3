/*
 * Wraps the app's content provider tables for tasks, queued status updates, addresses and
 * templates. Status changes go into the update table with an is_send flag. setTaskStatus queues a
 * row and mirrors the status into the task row, getUnsentStatuses reads rows with is_send 0, and
 * setStatusAsSent or deleteStatus close them out. updateTaskList replaces one date's tasks from a
 * server response while keeping local template, message count and status, and setTaskStatusHistory
 * rebuilds each point's sent history. Writes are followed by notifyChange on the touched URI so
 * observers reload.
 */
package com.jalvodex.btsplanner.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jalvodex.btsplanner.database.contracts.AddressContract;
import com.jalvodex.btsplanner.database.contracts.TaskContract;
import com.jalvodex.btsplanner.database.contracts.TemplateContract;
import com.jalvodex.btsplanner.database.contracts.UpdateTaskContract;
import com.jalvodex.btsplanner.okHttp.RequestService;
import com.jalvodex.btsplanner.okHttp.Response.ResponseTaskList;
import com.jalvodex.btsplanner.okHttp.entities.Address;
import com.jalvodex.btsplanner.okHttp.entities.StatusHistory;
import com.jalvodex.btsplanner.okHttp.entities.Task;
import com.jalvodex.btsplanner.okHttp.entities.TaskUpdate;
import com.jalvodex.btsplanner.okHttp.entities.Template.Template;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.File;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class DBUtils {

    /**
     * Marks queued updates as sent by point and vehicle only, ignoring solutionId and status. As a
     * result, every matching row for that point flips to sent together, not just the one just
     * delivered.
     */
    public static void setStatusAsSent(Context context, TaskUpdate task) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("is_send", 1);
        contentResolver.update(UpdateTaskContract.CONTENT_URI, values,
                    "point_id LIKE ?  AND vehicle_id LIKE ?",
                    new String[]{task.pointId, task.vehicleId});

        contentResolver.notifyChange(UpdateTaskContract.CONTENT_URI, null);
    }

    /**
     * Removes only the queued row matching all four keys. The status is compared as its decimal
     * string, so status 3 matches "3".
     */
    public static void deleteStatus(Context context, TaskUpdate task) {
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(UpdateTaskContract.CONTENT_URI,
                        "point_id LIKE ?  AND vehicle_id LIKE ?  AND solutionId LIKE ?  AND status LIKE ? ",
                        new String[]{task.pointId, task.vehicleId,
                                task.solutionId,
                                String.valueOf(task.status)});
        contentResolver.notifyChange(UpdateTaskContract.CONTENT_URI, null);
    }

    /**
     * Returns rows with is_send "0" in provider order. When nothing matches or the query gives no
     * cursor, the result is an empty list, not null. The finally block closes the cursor even if
     * building a TaskUpdate throws.
     */
    public static ArrayList<TaskUpdate> getUnsentStatuses(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<TaskUpdate> arrayList = new ArrayList<TaskUpdate>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(UpdateTaskContract.CONTENT_URI,
                    UpdateTaskContract.PROJECTION,
                    "is_send LIKE ?",
                    new String[]{"0"}, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    arrayList.add(UpdateTaskContract.createTaskFromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arrayList;
    }

    /**
     * Looks up by pointId alone, so if the same point is stored under several dates or vehicles,
     * the first row returned wins. Returns null when nothing matches. The ""+id concatenation
     * turns a null id into the text "null".
     */
    public static Task getTaskById(Context context, String id) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(TaskContract.CONTENT_URI, TaskContract.PROJECTION,
                    "pointId LIKE ?", new String[]{""+id}, null);

            if (cursor != null && cursor.moveToFirst()) {
                return TaskContract.createTaskFromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }
    /**
     * Writes only new_message_count on the row keyed by point, vehicle and solution. Any provider
     * error is swallowed, so callers get no signal when the count was not stored.
     */
    public static void updateTaskNewMessageCount(Context context, Task task) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("new_message_count", task.newMessageCount);
            contentResolver.update(TaskContract.CONTENT_URI, values,
                    "pointId LIKE ?  AND vehicle_id LIKE ? AND solutionId LIKE ?",
                    new String[]{task.pointId, task.vehicleId, task.solutionId});
            contentResolver.notifyChange(TaskContract.CONTENT_URI, null);
        }catch (Exception ignored){}
    }


    /**
     * Makes two writes in order: first a new queued update row carrying location, comment and
     * template, then the task row's status and template_json so task lists show the new state at
     * once.
     */
    public static void setTaskStatus(Context context, TaskUpdate task){
        ContentValues values = new ContentValues();
        ContentResolver contentResolver = context.getContentResolver();

        values.put("point_id", task.pointId);
        values.put("vehicle_id", task.vehicleId);
        values.put("solutionId", task.solutionId);

        values.put("status", task.status);
        values.put("is_send", task.isSend);
        values.put("update_time", task.updateTime);

        values.put("latitude", task.latitude);
        values.put("longitude", task.longitude);
        values.put("address", task.address);
        values.put("comment", task.comment);
        values.put("template_json", task.templateJson);
        values.put("task_name", task.taskName);
        contentResolver.insert(UpdateTaskContract.CONTENT_URI, values);
        contentResolver.notifyChange(UpdateTaskContract.CONTENT_URI, null);

        values = new ContentValues();
        values.put("status", task.status);
        values.put("template_json", task.templateJson);
        contentResolver.update(TaskContract.CONTENT_URI, values,
                "pointId LIKE ?  AND vehicle_id LIKE ? AND solutionId LIKE ?",
                new String[]{task.pointId, task.vehicleId, task.solutionId});
        contentResolver.notifyChange(TaskContract.CONTENT_URI, null);

        // Called after both writes, so the row inserted above is already stored when the send
        // attempt runs.
        RequestService.sendUnsentStatuses(context);

    }

    /**
     * Serializes the in-memory template with Gson and stores it on the matching task row. A null
     * template is stored as the JSON text "null".
     */
    public static void saveTaskTemplate(Context context, Task task) {
        ContentResolver contentResolver = context.getContentResolver();

        ContentValues values = new ContentValues();
        String templateJson = new Gson().toJson(task.template);
        values.put("template_json", templateJson);
        contentResolver.update(TaskContract.CONTENT_URI, values,
                "pointId LIKE ?  AND vehicle_id LIKE ? AND solutionId LIKE ?",
                new String[]{task.pointId, task.vehicleId, task.solutionId});
        contentResolver.notifyChange(TaskContract.CONTENT_URI, null);
    }

    /**
     * Rebuilds a task's sent history from server data. Rows with is_send 1 for the task are
     * deleted, then one sent row is inserted per statusHistory entry. Rows still waiting to be
     * sent (is_send 0) are kept. The rows written here carry no template_json.
     */
    public static void setTaskStatusHistory(Context context, Task task){
        ContentValues values;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            contentResolver.delete(UpdateTaskContract.CONTENT_URI,
                    "point_id LIKE ?  AND vehicle_id LIKE ?  AND solutionId LIKE ?  AND is_send LIKE ? ",
                    new String[]{task.pointId, task.vehicleId, task.solutionId, String.valueOf(1)});

            for (StatusHistory status : task.statusHistory) {
                // Server timestamps are parsed with DATE_TIME_FORMAT_3 into epoch milliseconds. A
                // ParseException ends the loop but keeps the rows inserted so far, and the finally
                // block still notifies observers.
                long timestamp = DateUtils.DATE_TIME_FORMAT_3.parse(status.timestamp).getTime();
                values = new ContentValues();

                values.put("point_id", task.pointId);
                values.put("vehicle_id", task.vehicleId);
                values.put("solutionId", task.solutionId);

                values.put("status", status.status);
                values.put("is_send", 1);
                values.put("update_time", timestamp);
                // An empty coordinate string is stored as 0 instead of reaching parseDouble, which
                // would throw on it.
                values.put("latitude",
                        status.latitude.isEmpty() ? 0 : Double.parseDouble(status.latitude));
                values.put("longitude",
                        status.longitude.isEmpty() ? 0 : Double.parseDouble(status.longitude));
                values.put("address", status.address);
                values.put("comment", status.comment);
                values.put("task_name", task.name);
                contentResolver.insert(UpdateTaskContract.CONTENT_URI, values);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            contentResolver.notifyChange(UpdateTaskContract.CONTENT_URI, null);
        }
    }

    /**
     * Delegates to the message repository; nothing is written through the content resolver here.
     */
    public static void newMessageToAdmin(Context context, String message, List<File> files,
                                         String pointId, String taskName){
        DataRepository.getInstance(context)
                .newMessageToAdmin(message, files, pointId, taskName);
    }


    /**
     * Replaces one date's task rows with the server's first solution. Example: two rows are stored
     * for the date and the response has three points. The two rows are read into oldTaskList, all
     * rows for the date are deleted, and three are inserted. The two old keys then get their
     * template_json, new_message_count and status written back, so local state overrides the
     * server for points that already existed.
     */
    public static void updateTaskList(Context context, ResponseTaskList response) {
        try {
            ContentResolver contentResolver = context.getContentResolver();

            ContentValues values;
            // With no solution or no vehicle there is no deliveryDate to read, so the rows are
            // cleared by requestedDate instead.
            if (response.solutions == null || response.solutions.size() == 0
                    || response.solutions.get(0).vehical == null) {

                contentResolver.delete(TaskContract.CONTENT_URI, "date= ? ",
                        new String[]{response.requestedDate});
                contentResolver.notifyChange(TaskContract.CONTENT_URI, null);
                return;
            }

            // Only the first solution is used; its solution id, vehicle id, date and driver are
            // copied onto every point before insert.
            String solutionId = response.solutions.get(0).solutionId;
            String vehicleId = response.solutions.get(0).vehical.vehicalId;

            String date = response.solutions.get(0).deliveryDate;
            String driverId = response.solutions.get(0).vehical.driverData.id;

            ArrayList<Task> oldTaskList = new ArrayList<Task>();

            // Сохранили json шаблонов на точки
            Cursor cursor = contentResolver.query(TaskContract.CONTENT_URI, TaskContract.PROJECTION,
                    "date= ? ", new String[]{date}, null);

            // Old rows must be read before the delete below; reversing the order would lose
            // templates, message counts and statuses.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    oldTaskList.add(TaskContract.createTaskFromCursor(cursor));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

            contentResolver.delete(TaskContract.CONTENT_URI, "date= ? ",
                    new String[]{date});

            for (Task task : response.solutions.get(0).vehical.points) {
                task.solutionId = solutionId;
                task.vehicleId = vehicleId;
                task.date = date;
                task.receiverId = driverId;

                values = new ContentValues();
                values.put("receiverId", task.receiverId);
                values.put("pointId", task.pointId);
                values.put("vehicle_id", task.vehicleId);
                values.put("solutionId", task.solutionId);

                values.put("status", task.status);
                values.put("author_id", task.text1);
                values.put("label", task.label);
                values.put("date", task.date);
                // last_modified is omitted from the values when absent rather than written
                // explicitly.
                if (task.lastModified != null) {
                    values.put("last_modified", task.lastModified.getTime());
                }
                values.put("template_json", task.templateJson);
                values.put("template_id", task.templateId);
                values.put("address_id", task.addressId);
                values.put("address_name", task.name);
                values.put("address_address", task.address);
                values.put("address_label", task.label);
                values.put("address_phone_numbers", task.phoneNumbers);
                values.put("address_radius", task.radius);
                values.put("address_lat", task.latitude);
                values.put("address_lon", task.longitude);
                values.put("arrival_time", task.arrivalTime);
                values.put("service_time", task.serviceTime);

                contentResolver.insert(TaskContract.CONTENT_URI, values);

                // Runs for each point right after its insert, rebuilding that point's sent
                // history. It also fires its own notifyChange on the update table.
                setTaskStatusHistory(context, task);
            }

            // Old tasks whose keys are absent from the response match no row here, so their
            // template, message count and status are gone with the deleted rows.
            for (Task oldTask : oldTaskList) {
                values = new ContentValues();

                String templateJson = new Gson().toJson(oldTask.template);
                values.put("template_json", templateJson);
                values.put("new_message_count", oldTask.newMessageCount);
                values.put("status", oldTask.status);
                contentResolver.update(TaskContract.CONTENT_URI, values,
                        "pointId LIKE ?  AND vehicle_id LIKE ? AND solutionId LIKE ?",
                        new String[]{oldTask.pointId, oldTask.vehicleId, oldTask.solutionId});
            }

            contentResolver.notifyChange(TaskContract.CONTENT_URI, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list leaves the table untouched, but an empty list clears it. Otherwise the table is
     * wiped and refilled so it holds exactly the given addresses.
     */
    public static void updatePointList(Context context, List<Address> pointList) {
        if (pointList == null) {return;}

        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values;
        contentResolver.delete(AddressContract.CONTENT_URI, null, null);
        for (Address address : pointList) {

            values = new ContentValues();

            values.put("pointId", address.id);
            values.put("name", address.name);
            values.put("address", address.address);
            values.put("label", address.label);
            values.put("phone_numbers", address.phoneNumbers);
            values.put("radius", address.radius);
            values.put("lat", address.lat);
            values.put("lon", address.lon);
            contentResolver.insert(AddressContract.CONTENT_URI, values);
        }

        context.getContentResolver().notifyChange(AddressContract.CONTENT_URI, null);
    }

    /**
     * Follows the same replace-all rule as updatePointList: null keeps the table, an empty list
     * empties it. Each template's jsonList is stored as a Gson string in the json column.
     */
    public static void updateTemplateList(Context context, List<Template> templateList) {
        if (templateList == null) {return;}

        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values;
        contentResolver.delete(TemplateContract.CONTENT_URI, null, null);
        for (Template template : templateList) {

            values = new ContentValues();

            values.put("id", template.id);
            values.put("title", template.title);
            String jsonList = new Gson().toJson(template.jsonList);
            values.put("json", jsonList);
            contentResolver.insert(TemplateContract.CONTENT_URI, values);
        }

        context.getContentResolver().notifyChange(TemplateContract.CONTENT_URI, null);
    }

    /**
     * Returns the first row whose id matches, or null. The cursor is closed in finally even when
     * building the Template throws.
     */
    public static Template getTemplateById(Context context, String templateId) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(TemplateContract.CONTENT_URI,
                    TemplateContract.PROJECTION,
                    "id LIKE ?",
                    new String[]{"" + templateId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return TemplateContract.createTemplateFromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

}
