/*
 * A plain mutable holder for app settings: a logo URL, a menu type and several on/off flags. It
 * has only getters and setters, with no checks. Until set, the strings are null and the flags are
 * false.
 */
package com.jalvodex.message.repository.net.response.model;

@SuppressWarnings({"WeakerAccess", "unused"})
public class AppInfo {

    // Stored and returned as given, with no check that it is a well-formed URL.
    private String logoUrl;
    private String menuType;
    private boolean showPlanner;
    private boolean showMessenger;
    private boolean allowAddTask;

    // Flags are independent: nothing here stops, say, plannerAdmin being true while showPlanner is
    // false.
    private boolean plannerAdmin;
    private boolean allowStatuses;

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public boolean isShowPlanner() {
        return showPlanner;
    }

    public void setShowPlanner(boolean showPlanner) {
        this.showPlanner = showPlanner;
    }

    public boolean isShowMessenger() {
        return showMessenger;
    }

    public void setShowMessenger(boolean showMessenger) {
        this.showMessenger = showMessenger;
    }

    public boolean isAllowAddTask() {
        return allowAddTask;
    }

    public void setAllowAddTask(boolean allowAddTask) {
        this.allowAddTask = allowAddTask;
    }

    public boolean isPlannerAdmin() {
        return plannerAdmin;
    }

    public void setPlannerAdmin(boolean plannerAdmin) {
        this.plannerAdmin = plannerAdmin;
    }

    public boolean isAllowStatuses() {
        return allowStatuses;
    }

    public void setAllowStatuses(boolean allowStatuses) {
        this.allowStatuses = allowStatuses;
    }
}
