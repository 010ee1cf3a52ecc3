/*
 * Room entity row for an attachment, also read and written by Gson. Room fills rows through the
 * full constructor. The two path constructors build a local file marked NEED_UPLOAD, taking its
 * name and size from disk. equals and hashCode cover all ten fields.
 */
package com.jalvodex.message.repository.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.jalvodex.message.constant.FileState;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * An attachment: of a message (sendId), or of a planner point (pointId, with the template row in
 * task_id_2). url is where the server keeps it, path where it lies on this device.
 */
@Entity(tableName = "file")
public class File {

    /**
     * A null id lets Room assign the key on insert. Both path constructors leave it null.
     */
    @PrimaryKey(autoGenerate = true)
    private Integer id;
    private String sendId;
    private String name;
    private String url;
    private long size;
    private String path;
    private FileState state;
    private String pointId;
    private String vehicleId;
    /**
     * The Java field is taskId2, but the column and the JSON key are both task_id_2, and the
     * accessors are getTask_id_2 and setTask_id_2.
     */
    @ColumnInfo(name = "task_id_2")
    @SerializedName("task_id_2")
    private int taskId2;

    public File(Integer id, String name, String url, long size, String path, String sendId,
                FileState state, String pointId, String vehicleId, int taskId2) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.size = size;
        this.path = path;
        this.sendId = sendId;
        this.state = state;
        this.pointId = pointId;
        this.vehicleId = vehicleId;
        this.taskId2 = taskId2;
    }

    /**
     * A file of this device, attached to the message sendId and still to be uploaded.
     */
    @Ignore
    public File(String sendId, String path) {
        // Name and size are read from disk once, here. For "/a/b/photo.jpg" the name is
        // "photo.jpg". length() gives 0 if the file does not exist. url, pointId and vehicleId
        // stay null, and taskId2 stays 0.
        java.io.File file = new java.io.File(path);
        this.sendId = sendId;
        this.path = path;
        this.name = file.getName();
        this.size = file.length();
        this.state = FileState.NEED_UPLOAD;
    }

    @Ignore
    public File(String path) {
        // sendId stays null, for setSendId to fill in later.
        this(null, path);
    }

    public Integer getId() {
        return id;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public FileState getState() {
        return state;
    }

    public void setState(FileState state) {
        this.state = state;
    }

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public int getTask_id_2() {
        return taskId2;
    }

    public void setTask_id_2(int taskId2) {
        this.taskId2 = taskId2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        File file = (File) o;
        // id takes part in equality. An unsaved copy with a null id is therefore never equal to
        // the stored row with the same content.
        return size == file.size && taskId2 == file.taskId2
                && Objects.equals(id, file.id) && Objects.equals(sendId, file.sendId)
                && Objects.equals(name, file.name) && Objects.equals(url, file.url)
                && Objects.equals(path, file.path) && state == file.state
                && Objects.equals(pointId, file.pointId) && Objects.equals(vehicleId, file.vehicleId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, sendId, name, url, size, path, state, pointId, vehicleId, taskId2);
    }
}
