/*
 * Keeps the list of regimes as one JSON string in default shared preferences and keeps their
 * alarms in line with it. Saving or removing rewrites the whole list, then enqueues create or
 * cancel work for RegimeJobIntentService; restarting enqueues init work that re-sets every stored
 * regime. It also starts tracking at once for any regime whose window contains the current time,
 * via the same broadcast the start alarm sends.
 */
package com.jalvodex.location.regime;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import com.jalvodex.location.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RegimeUtils {

    /**
     * Shared by RegimeObject; GMT+0 makes it render a millisecond offset from midnight as clock
     * time without the device zone shifting it.
     */
    static SimpleDateFormat FORMAT_HM = new SimpleDateFormat("HH:mm", Locale.US);

    static {
        FORMAT_HM.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    }

    public static void restartRegimeAlarms(Context context) {
        Intent initIntent = new Intent(RegimeJobIntentService.ACTION_INIT);
        RegimeJobIntentService.enqueueWork(context, initIntent);
    }

    private static void updateRegimeAlarm(Context context, String action, RegimeObject regimeObject) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(RegimeJobIntentService.KEY_REGIME_OBJECT, regimeObject);
        RegimeJobIntentService.enqueueWork(context, intent);
    }

    private static void startTracking(Context context, int regimeObjectId){
        context.sendBroadcast(RegimeJobIntentService.getStartIntent(context, regimeObjectId));
    }

    /**
     * Start and end are taken as offsets from local midnight and both bounds are strict, so a
     * regime crossing midnight (start after end) never matches here; day flags are left to
     * RegimeReceiver, which checks them on the start broadcast.
     */
    public static void startTrackingIfTimeWithinRegime(Context context){
        List<RegimeObject> regimeObjects = getRegimeList(context);
        for (RegimeObject regimeObject : regimeObjects){
            long startTime = regimeObject.getStartTime();
            long endTime = regimeObject.getEndTime();

            long now = System.currentTimeMillis();
            Calendar todayCalendar = Calendar.getInstance();
            todayCalendar.setTimeInMillis(now);
            todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
            todayCalendar.clear(Calendar.MINUTE);
            todayCalendar.clear(Calendar.SECOND);
            todayCalendar.clear(Calendar.MILLISECOND);

            if (now > todayCalendar.getTimeInMillis() + startTime && now < todayCalendar.getTimeInMillis() + endTime){
                startTracking(context, regimeObject.getId());
            }
        }
    }

    /**
     * Cancels every stored regime's alarms but leaves the stored list untouched.
     */
    public static void removeAllRegimes(Context context) {
        List<RegimeObject> regimeObjects = getRegimeList(context);
        for (RegimeObject regimeObject : regimeObjects) {
            updateRegimeAlarm(context, RegimeJobIntentService.ACTION_CANCEL, regimeObject);
        }
    }

    public static void removeRegime(Context context, RegimeObject regimeObject) {
        List<RegimeObject> regimeObjects = getRegimeList(context);
        for (RegimeObject object : regimeObjects) {
            if (regimeObject.getId() == object.getId()) {
                // The removal inside the for-each is followed by break, so the iterator is not
                // advanced after the list changes.
                regimeObjects.remove(object);
                break;
            }
        }
        Gson gson = new GsonBuilder().create();
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The list is saved before cancel work is enqueued; the cancel path uses the regime object
        // passed in, not the stored entry.
        sPref.edit().putString(context.getString(R.string.pr_new_regime_key), gson.toJson(regimeObjects)).apply();
        updateRegimeAlarm(context, RegimeJobIntentService.ACTION_CANCEL, regimeObject);
    }

    public static void saveRegime(Context context, RegimeObject regimeObject) {
        List<RegimeObject> regimeObjects = getRegimeList(context);

        // If several entries share the id, only the last is removed; the new object is appended,
        // so an edited regime moves to the end of the list.
        int indexToDel = -1;
        for (int i = 0; i < regimeObjects.size(); i++) {
            if (regimeObject.getId() == regimeObjects.get(i).getId()) {
                indexToDel = i;
            }
        }
        if (indexToDel >= 0) {
            regimeObjects.remove(indexToDel);
        }
        regimeObjects.add(regimeObject);
        Gson gson = new GsonBuilder().create();
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        String json = gson.toJson(regimeObjects);

        sPref.edit().putString(context.getString(R.string.pr_new_regime_key), json).apply();
        updateRegimeAlarm(context, RegimeJobIntentService.ACTION_CREATE, regimeObject);
    }

    public static List<RegimeObject> getRegimeList(Context context) {
        final SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key yields an empty string, for which Gson returns null; that becomes an empty
        // list, so callers never get null and each call returns a new list they may change.
        String json = sPref.getString(context.getString(R.string.pr_new_regime_key), "");

        Gson gson = new GsonBuilder().create();
        Type type = new TypeToken<ArrayList<RegimeObject>>() {
        }.getType();
        List<RegimeObject> regimeObjects;
        regimeObjects = gson.fromJson(json, type);
        if (regimeObjects == null) {
            regimeObjects = new ArrayList<>();
        }
        return regimeObjects;
    }

    @Nullable
    public static RegimeObject getRegimeObject(Context context, int id) {
        List<RegimeObject> regimeObjects = getRegimeList(context);
        if (regimeObjects != null) {
            for (RegimeObject object : regimeObjects) {
                if (object.getId() == id) {
                    return object;
                }
            }
        }
        return null;
    }
}
