/*
 * Reads and writes app settings in the default SharedPreferences, with keys taken from string
 * resources so getters, setters and updatePlannerSettings share the same keys. Display and
 * workflow flags are filled from the server by updatePlannerSettings; until that has run, each
 * getter falls back to its own default. Sort order, current fragment and grid item height are
 * local UI state that only their setters write.
 */
package com.jalvodex.btsplanner.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.okHttp.Response.ResponsePlannerSettings;

public class PreferenceUtil {

    /**
     * This flag and isTemplateIsObligatory both default to false until server settings have been
     * stored.
     */
    public static boolean isSkipCommentOnStart(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(ctx.getString(R.string.skip_comment_on_start), false);
    }
    public static boolean isTemplateIsObligatory(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(ctx.getString(R.string.template_is_obligatory), false);
    }
    /**
     * The default comes from a string resource parsed with Boolean.parseBoolean, which yields true
     * only for "true" in any letter case; any other text gives false. The next three getters
     * follow the same pattern, each with its own default resource.
     */
    public static boolean isStatusComment(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(ctx.getString(R.string.pr_status_comment),
                Boolean.parseBoolean(ctx.getString(R.string.pr_default_status_comment)));
    }

    public static boolean isShowAddress(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(ctx.getString(R.string.pr_status_item_show_address),
                Boolean.parseBoolean(ctx.getString(R.string.pr_default_item_show_address)));
    }

    public static boolean isShowLabel(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(ctx.getString(R.string.pr_status_item_show_label),
                Boolean.parseBoolean(ctx.getString(R.string.pr_default_item_show_label)));
    }

    public static boolean isStartTaskInAddress(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(ctx.getString(R.string.pr_start_task_in_address),
                Boolean.parseBoolean(ctx.getString(R.string.pr_default_pr_start_task_in_address)));
    }

    public static boolean isFinishTaskInAddress(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(ctx.getString(R.string.pr_finish_task_in_address),
                Boolean.parseBoolean(ctx.getString(R.string.pr_default_pr_end_task_in_address)));
    }

    /**
     * The address field visibility flags, text1 through text5, label, phone and radius, all
     * default to true. Every field is shown until stored settings say otherwise.
     */
    public static boolean isAddressShowText1(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(ctx.getString(R.string.address_show_text1), true);
    }

    public static boolean isAddressShowText2(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(ctx.getString(R.string.address_show_text2), true);
    }

    public static boolean isAddressShowText3(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(ctx.getString(R.string.address_show_text3), true);
    }

    public static boolean isAddressShowText4(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(ctx.getString(R.string.address_show_text4), true);
    }

    public static boolean isAddressShowText5(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(ctx.getString(R.string.address_show_text5), true);
    }

    public static boolean isAddressShowLabel(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(ctx.getString(R.string.address_show_label), true);
    }

    public static boolean isAddressShowPhone(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(ctx.getString(R.string.address_show_phone_numbers), true);
    }

    public static boolean isAddressShowRadius(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getBoolean(ctx.getString(R.string.address_show_radius), true);
    }

    /**
     * Field captions fall back to a fixed label carrying the field number. If the server sent a
     * null caption, putString removed the key and this default applies again.
     */
    public static String getAddressText1Name(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getString(ctx.getString(R.string.address_text_1_name), "текст 1");
    }

    public static String getAddressText2Name(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getString(ctx.getString(R.string.address_text_2_name), "текст 2");
    }

    public static String getAddressText3Name(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getString(ctx.getString(R.string.address_text_3_name), "текст 3");
    }

    public static String getAddressText4Name(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getString(ctx.getString(R.string.address_text_4_name), "текст 4");
    }

    public static String getAddressText5Name(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getString(ctx.getString(R.string.address_text_5_name), "текст 5");
    }

    /**
     * Remembers which task view was open; "tag_list" is returned when nothing has been saved.
     */
    public static String getTaskCurrFragment(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getString(ctx.getString(R.string.pr_task_curr_fragment), "tag_list");
    }

    /**
     * Callers receive an empty string when no sort order has been saved yet.
     */
    public static String getTaskSortOrder(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getString(ctx.getString(R.string.pr_task_sort_order), "");
    }
    /**
     * Defaults to 100; the unit is whatever callers pass to setGridItemHeight.
     */
    public static int getGridItemHeight(Context ctx) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return prefs.getInt(ctx.getString(R.string.pr_grid_item_height), 100);
    }

    /**
     * The three setters use apply(), which updates the in-memory values at once and writes to disk
     * in the background. A getter called right afterwards already sees the new value.
     */
    public static void setTaskSortOrder(Context ctx, String sortOrder) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        prefs.edit().putString(ctx.getString(R.string.pr_task_sort_order), sortOrder).apply();
    }

    public static void setTaskCurrFragment(Context ctx, String currFragment) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        prefs.edit().putString(ctx.getString(R.string.pr_task_curr_fragment), currFragment).apply();
    }
    public static void setGridItemHeight(Context ctx, int gridItemHeight) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        prefs.edit().putInt(ctx.getString(R.string.pr_grid_item_height), gridItemHeight).apply();
    }

    /**
     * Writes all server settings through one editor and a single apply, so readers see them change
     * together. The keys are the ones the getters above read, so afterwards those getters return
     * server values rather than defaults. The key read by isStatusComment is fed from
     * attachFilesOnStart, and the label flag from showDescriptionInTaskList. Grid height, sort
     * order and current fragment are not touched.
     */
    public static void updatePlannerSettings(Context context, ResponsePlannerSettings.Settings settings) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        prefs.edit().putBoolean(context.getString(R.string.pr_status_comment), settings.attachFilesOnStart)
        .putBoolean(context.getString(R.string.pr_status_item_show_address), settings.showAddressInTaskList)
        .putBoolean(context.getString(R.string.pr_status_item_show_label), settings.showDescriptionInTaskList)
        .putBoolean(context.getString(R.string.pr_start_task_in_address), settings.startTaskInAddress)
        .putBoolean(context.getString(R.string.pr_finish_task_in_address), settings.finishTaskInAddress)
        .putBoolean(context.getString(R.string.skip_comment_on_start), settings.skipCommentOnStart)
        .putBoolean(context.getString(R.string.template_is_obligatory), settings.templateIsObligatory)
        .putString(context.getString(R.string.address_text_1_name), settings.text1Name)
        .putString(context.getString(R.string.address_text_2_name), settings.text2Name)
        .putString(context.getString(R.string.address_text_3_name), settings.text3Name)
        .putString(context.getString(R.string.address_text_4_name), settings.text4Name)
        .putString(context.getString(R.string.address_text_5_name), settings.text5Name)
        .putBoolean(context.getString(R.string.address_show_text1), settings.showText1)
        .putBoolean(context.getString(R.string.address_show_text2), settings.showText2)
        .putBoolean(context.getString(R.string.address_show_text3), settings.showText3)
        .putBoolean(context.getString(R.string.address_show_text4), settings.showText4)
        .putBoolean(context.getString(R.string.address_show_text5), settings.showText5)
        .putBoolean(context.getString(R.string.address_show_label), settings.showLabel)
        .putBoolean(context.getString(R.string.address_show_phone_numbers), settings.showPhoneNumbers)
        .putBoolean(context.getString(R.string.address_show_radius), settings.showRadius)
                .apply();
    }

}
