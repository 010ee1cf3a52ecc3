/*
 * Keeps the signed-in account's identity, session values and feature switches in the app's default
 * SharedPreferences, with one static getter and setter per key, so callers need only a Context.
 * Every getter supplies a default when its key is absent: an empty string for text values and
 * false for switches. Setters commit with apply(), which updates the in-memory copy at once and
 * writes to disk in the background, so a getter called right after a setter in the same process
 * sees the new value. Two checks are derived rather than stored: the tracker check reads the
 * stored IMEI and the add-rest check reads the parent user id.
 */
package com.jalvodex.message.repository.prefs;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jalvodex.message.repository.db.entity.StatusAction;
import com.google.gson.Gson;

public class AccountUtils {

    /**
     * Key names under which values are saved; renaming one makes values saved under the old name
     * unreadable, because the getters then fall back to their defaults.
     */
    private static final String KEY_TOKEN = "token_key";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PARENT_USER_ID = "parent_user_id";
    private static final String KEY_LOGO_URL = "logo_url";
    private static final String KEY_FCM_ID = "fcm_id";
    private static final String KEY_USER_LOGIN = "user_login";
    private static final String KEY_PHOTO_ID = "photo_id";
    private static final String IS_DEVICE_INFO_SENT_TO_SERVER = "is_device_info_sent";
    private static final String ANDROID_IMEI = "android_imei";
    /**
     * Public, unlike the other keys, so the JSON written by setCurrentStatusAction can be read
     * under the same key outside this class; this class only writes it.
     */
    public static String KEY_CURRENT_STATUS_ACTION_JSON = "key_current_status_action_json";
    private static final String KEY_CURRENT_APP_VERSION = "current_app_version";
    private static final String IS_MESSENGER_ON = "is_messenger_on";
    private static final String IS_PLANNER_ON = "is_planner_on";
    private static final String IS_PLANNER_ALLOW_ADD_TASK = "is_planner_allow_add_task";
    private static final String IS_ALLOW_STATUSES = "is_allow_statuses";
    private static final String IS_PLANNER_ADMIN_ON = "is_planner_admin_on";

    public static boolean isTrackerOn(Context context) {
        // Derived, not stored: true once a non-empty IMEI has been saved with setAndroidImei, and
        // false while the key is missing because getAndroidImei defaults to an empty string.
        return !getAndroidImei(context).isEmpty();
    }

    /**
     * Feature switches default to false, so each feature reads as off for an account until its
     * setter has run.
     */
    public static boolean isMessengerOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_MESSENGER_ON, false);
    }

    public static boolean isPlannerOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_PLANNER_ON, false);
    }

    public static boolean isPlannerAdminOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_PLANNER_ADMIN_ON, false);
    }

    public static boolean isPlannerAllowAddTask(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_PLANNER_ALLOW_ADD_TASK, false);
    }

    public static boolean isAllowStatuses(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_ALLOW_STATUSES, false);

    }

    /**
     * Allowed when the parent user id is not "0"
     */
    public static boolean isPlannerAllowAddRest(Context context) {
        // Because getParentUserId defaults to an empty string, this returns true before any parent
        // id has been saved; only a stored value of exactly "0" gives false.
        return !getParentUserId(context).equals("0");
    }

    public static String getAndroidImei(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(ANDROID_IMEI, "");
    }

    /**
     * Text getters return an empty string for a missing key, so an absent value is detected with
     * isEmpty(), as isTrackerOn does.
     */
    public static String getToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_TOKEN, "");
    }

    public static String getLogoUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LOGO_URL, "");
    }

    public static String getUserId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_USER_ID, "");
    }

    public static String getUserName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_USER_NAME, "");
    }

    public static String getParentUserId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PARENT_USER_ID, "");
    }

    public static String getFcmId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_FCM_ID, "");
    }

    /**
     * False until setIsDeviceInfoSend stores true; the getter and setter names differ but they
     * share the same key.
     */
    public static boolean isDeviceInfoSent(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_DEVICE_INFO_SENT_TO_SERVER, false);
    }

    /**
     * Switch setters each write one key and touch no related key, so turning the planner off
     * leaves the admin and add-task switches as they were.
     */
    public static void setIsPlannerOn(Context context, boolean isOn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_PLANNER_ON, isOn).apply();
    }

    public static void setIsPlannerAdminOn(Context context, boolean isOn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_PLANNER_ADMIN_ON, isOn).apply();
    }

    public static void setIsPlannerAllowAddTask(Context context, boolean allowAddTask) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_PLANNER_ALLOW_ADD_TASK, allowAddTask).apply();
    }

    public static void setIsMessengerOn(Context context, boolean isOn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_MESSENGER_ON, isOn).apply();
    }

    public static void setIsAllowStatuses(Context context, boolean b) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_ALLOW_STATUSES, b).apply();
    }

    public static void setCurrentStatusAction(Context context, StatusAction statusAction) {
        // Serializes with a new Gson instance on each call; a null statusAction is written as the
        // JSON text null rather than removing the key.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_CURRENT_STATUS_ACTION_JSON, new Gson().toJson(statusAction)).apply();
    }

    public static void setAndroidImei(Context context, String imei) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(ANDROID_IMEI, imei).apply();
    }

    public static void setToken(Context context, String token) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_TOKEN, token).apply();
    }

    public static void setLogoUrl(Context context, String logoUrl) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_LOGO_URL, logoUrl).apply();
    }

    public static void setUserId(Context context, String userId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_USER_ID, userId).apply();
    }

    public static void setUserName(Context context, String userName) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_USER_NAME, userName).apply();
    }

    /**
     * Stored as given; isPlannerAllowAddRest compares it with "0" as text, so a value such as "00"
     * or " 0" counts as allowed.
     */
    public static void setParentUserId(Context context, String parentUserId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_PARENT_USER_ID, parentUserId).apply();
    }

    public static void setFcmId(Context context, String fcmId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_FCM_ID, fcmId).apply();
    }

    public static void setIsDeviceInfoSend(Context context, boolean isSent) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_DEVICE_INFO_SENT_TO_SERVER, isSent).apply();
    }

    public static String getUserLogin(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_USER_LOGIN, "");
    }

    public static void setUserLogin(Context context, String userLogin) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_USER_LOGIN, userLogin).apply();
    }

    public static String getPhotoId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PHOTO_ID, "");
    }

    public static void setPhotoId(Context context, String photoId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_PHOTO_ID, photoId).apply();
    }

    /**
     * Returns an empty string until setCurrentAppVersion has stored a value.
     */
    public static String getCurrentAppVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_CURRENT_APP_VERSION, "");
    }

    public static void setCurrentAppVersion(Context context, String currAppVersion) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_CURRENT_APP_VERSION, currAppVersion).apply();
    }
}
