package com.jalvodex.message.repository.net.response;

import com.jalvodex.message.repository.db.entity.Receiver;
import com.jalvodex.message.repository.net.response.model.AppInfo;
import com.jalvodex.message.repository.net.response.model.Status;

import java.util.List;

/**
 * The account as the server knows it: the user, the enabled modules, the receivers the user can
 * write to and the work statuses the user can report.
 */
public class AccountInfoResponse extends AbstractResponse {

    private String userName;

    private String parentUserId;

    private String photoId;

    private String androidImei;

    private AppInfo appInfo;

    private List<Receiver> receivers;

    private List<Status> statuses;

    public String getUserName() {
        return userName;
    }

    public String getParentUserId() {
        return parentUserId;
    }

    public String getPhotoId() {
        return photoId;
    }

    public String getAndroidImei() {
        return androidImei;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public List<Receiver> getReceivers() {
        return receivers;
    }

    public List<Status> getStatuses() {
        return statuses;
    }
}
