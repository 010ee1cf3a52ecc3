package com.jalvodex.message.repository.db.entity;

import androidx.room.Ignore;
import androidx.room.Relation;

import com.jalvodex.message.constant.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * A message with its attachments and the names of its sender and addressee.
 */
public class MessageWithFiles extends Message {

    /**
     * Filled with the File rows whose sendId equals this message's. It starts as an empty list,
     * but setFiles may put null in.
     */
    @Relation(parentColumn = "sendId", entityColumn = "sendId")
    private List<File> files = new ArrayList<>();

    private String fromUserName;

    private String toUserName;

    public MessageWithFiles() {
    }

    /**
     * A new draft of the current user, under a fresh sendId.
     */
    @Ignore
    public MessageWithFiles(String currentUserId) {
        // A random UUID gives the draft a key no stored message is expected to hold yet.
        setSendId(UUID.randomUUID().toString());
        setFromUserId(currentUserId);
    }

    public List<File> getFiles() {
        return files;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    /**
     * A route from the planner: its file is the route and its text starts with "bts_plan".
     */
    public boolean isRoute() {
        // A null description is never a route.
        return getDescription() != null && getDescription().startsWith(Constants.BTS_PLAN);
    }

    @Override
    public boolean equals(Object o) {
        // super.equals has already checked that o has the same class, so the cast cannot fail.
        if (!super.equals(o)) return false;
        MessageWithFiles that = (MessageWithFiles) o;
        return Objects.equals(files, that.files)
                && Objects.equals(fromUserName, that.fromUserName)
                && Objects.equals(toUserName, that.toUserName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), files, fromUserName, toUserName);
    }
}
