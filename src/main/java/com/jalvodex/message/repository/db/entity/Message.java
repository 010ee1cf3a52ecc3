/*
 * Room entity for one message, filled either through the no-arg constructor and setters or through
 * the full fourteen-field constructor. sendId is the non-null primary key and starts as "". equals
 * and hashCode cover all fourteen fields, and the two coordinates are compared with
 * Double.compare.
 */
package com.jalvodex.message.repository.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

/**
 * One message of a conversation. taskId holds the planner point the message belongs to; a message
 * to the office or the mechanic carries their id in senderType. Times are in milliseconds and a
 * latitude of 0 means no location.
 */
@Entity(tableName = "message")
public class Message {

    @PrimaryKey
    @NonNull
    private String sendId = "";
    private String senderType;
    private String fromUserId;
    private String toUserId;
    private long dateTimestamp;
    private long receivedDateTimestamp;
    private String description;
    private double latitude;
    private double longitude;
    private String taskId;
    private String taskId2;
    private boolean isSend;
    private boolean isNew;
    private boolean isSms;

    /**
     * MessageWithFiles builds on this constructor and then sets its own sendId and sender.
     */
    public Message() {
    }

    /**
     * The argument order must match the field order Room uses to fill rows. Swapping two Strings
     * here compiles but mixes up the columns.
     */
    public Message(@NonNull String sendId, String senderType, String fromUserId, String toUserId,
                   long dateTimestamp, long receivedDateTimestamp, String description,
                   double latitude, double longitude, String taskId, String taskId2,
                   boolean isSend, boolean isNew, boolean isSms) {
        this.sendId = sendId;
        this.senderType = senderType;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.dateTimestamp = dateTimestamp;
        this.receivedDateTimestamp = receivedDateTimestamp;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.taskId = taskId;
        this.taskId2 = taskId2;
        this.isSend = isSend;
        this.isNew = isNew;
        this.isSms = isSms;
    }

    @NonNull
    public String getSendId() {
        return sendId;
    }

    public void setSendId(@NonNull String sendId) {
        this.sendId = sendId;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public long getDateTimestamp() {
        return dateTimestamp;
    }

    public void setDateTimestamp(long dateTimestamp) {
        this.dateTimestamp = dateTimestamp;
    }

    public long getReceivedDateTimestamp() {
        return receivedDateTimestamp;
    }

    public void setReceivedDateTimestamp(long receivedDateTimestamp) {
        this.receivedDateTimestamp = receivedDateTimestamp;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId2() {
        return taskId2;
    }

    public void setTaskId2(String taskId2) {
        this.taskId2 = taskId2;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isSms() {
        return isSms;
    }

    public void setSms(boolean sms) {
        isSms = sms;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Message message = (Message) o;
        // The primitive fields are compared first and cheaply, before the object fields.
        return dateTimestamp == message.dateTimestamp
                && receivedDateTimestamp == message.receivedDateTimestamp
                && Double.compare(message.latitude, latitude) == 0
                && Double.compare(message.longitude, longitude) == 0
                && isSend == message.isSend && isNew == message.isNew && isSms == message.isSms
                && sendId.equals(message.sendId)
                && Objects.equals(senderType, message.senderType)
                && Objects.equals(fromUserId, message.fromUserId)
                && Objects.equals(toUserId, message.toUserId)
                && Objects.equals(description, message.description)
                && Objects.equals(taskId, message.taskId)
                && Objects.equals(taskId2, message.taskId2);
    }

    @Override
    public int hashCode() {
        // Hashes the same fourteen fields that equals compares, so equal messages hash equally.
        return Objects.hash(sendId, senderType, fromUserId, toUserId, dateTimestamp,
                receivedDateTimestamp, description, latitude, longitude, taskId, taskId2,
                isSend, isNew, isSms);
    }
}
