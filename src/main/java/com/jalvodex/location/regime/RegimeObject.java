/*
 * Holds one regime: an id, start and end times as millisecond offsets from midnight, and seven day
 * flags indexed by DaysOfWeek. It travels between components as a Parcelable and is stored as JSON
 * by RegimeUtils. It offers the checks used before saving: valid time order, at least one day, and
 * no overlap with other regimes. Formatting helpers render its times with the shared GMT+0 HH:mm
 * format and its days as names or indices.
 */
package com.jalvodex.location.regime;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.jalvodex.location.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RegimeObject implements Parcelable {
    private int id;
    private long startTime;
    private long endTime;
    private boolean[] days = new boolean[7];

    public RegimeObject() {}

    /**
     * Fields are read in the same order writeToParcel writes them (start, end, days, id); changing
     * one side alone corrupts unparcelling.
     */
    protected RegimeObject(Parcel in) {
        startTime = in.readLong();
        endTime = in.readLong();
        days = in.createBooleanArray();
        id = in.readInt();
    }

    public static final Creator<RegimeObject> CREATOR = new Creator<RegimeObject>() {
        @Override
        public RegimeObject createFromParcel(Parcel in) {
            return new RegimeObject(in);
        }

        @Override
        public RegimeObject[] newArray(int size) {
            return new RegimeObject[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the internal array itself, so a caller writing to it changes this regime; setDays
     * likewise keeps the passed array.
     */
    public boolean[] getDays() {
        return days;
    }

    public void setDays(boolean[] days) {
        this.days = days;
    }

    /**
     * Regimes sharing this one's id are skipped, so an edited regime is not compared with its own
     * stored copy.
     */
    public boolean isAnyIntersects(List<RegimeObject> regimeList) {
        for (RegimeObject regimeObject : regimeList) {
            if (getId() != regimeObject.getId()) {
                if (isIntersect(regimeObject)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Two regimes clash when they share a flagged day and either range contains an endpoint of the
     * other; endpoints are inclusive, so 08:00–10:00 and 10:00–12:00 on the same Monday intersect.
     */
    private boolean isIntersect(RegimeObject regimeObject){
        boolean[] thisDays = getDays();
        boolean[] otherDays = regimeObject.getDays();
        for (int i = 0; i < thisDays.length; i++) {
            if (thisDays[i] && otherDays[i]) {
                if ((startTime <= regimeObject.startTime) && endTime >= regimeObject.startTime){
                    return true;
                }
                if ((startTime <= regimeObject.endTime) && endTime >= regimeObject.endTime){
                    return true;
                }
                if ((regimeObject.startTime <= startTime) && (regimeObject.endTime >= startTime)){
                    return true;
                }
                if ((regimeObject.startTime <= endTime) && (regimeObject.endTime >= endTime)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Equal start and end count as invalid.
     */
    public boolean isTimeValid() {
        return startTime < endTime;
    }

    public boolean isDaysFilled() {
        boolean isok = false;
        for (boolean b : days) {
            if (b) {
                isok = true;
            }
        }
        return isok;
    }

    /**
     * FORMAT_HM uses GMT+0, so an offset of 32,400,000 ms prints as 09:00 whatever the device
     * zone.
     */
    public String getStartTimeString() {
        return RegimeUtils.FORMAT_HM.format(new Date(getStartTime()));
    }

    public String getEndTimeString() {
        return RegimeUtils.FORMAT_HM.format(new Date(getEndTime()));
    }

    /**
     * Lists names Monday through Sunday, each followed by a space, so a non-empty result ends with
     * one; no flags give an empty string.
     */
    public String getDaysNames(Context c) {
        StringBuilder s = new StringBuilder();
        if (days[DaysOfWeek.MONDAY]) {
            s.append(c.getString(R.string.string_monday)).append(" ");
        }
        if (days[DaysOfWeek.TUESDAY]) {
            s.append(c.getString(R.string.string_tuesday)).append(" ");
        }
        if (days[DaysOfWeek.WEDNESDAY]) {
            s.append(c.getString(R.string.string_wednesday)).append(" ");
        }
        if (days[DaysOfWeek.THURSDAY]) {
            s.append(c.getString(R.string.string_thursday)).append(" ");
        }
        if (days[DaysOfWeek.FRIDAY]) {
            s.append(c.getString(R.string.string_friday)).append(" ");
        }
        if (days[DaysOfWeek.SATURDAY]) {
            s.append(c.getString(R.string.string_saturday)).append(" ");
        }
        if (days[DaysOfWeek.SUNDAY]) {
            s.append(c.getString(R.string.string_sunday)).append(" ");
        }
        return s.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeBooleanArray(days);
        dest.writeInt(id);
    }

    @NonNull
    @Override
    public String toString() {
        // The day part lists flagged indices without separators, so a Monday-to-Friday regime
        // 09:00–17:00 reads "09:00 - 17:00 ;  12345".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        String result = simpleDateFormat.format(new Date(startTime)) + " - " + simpleDateFormat.format(new Date(endTime));
        result += " ;  ";
        int i = 0;
        for (boolean day : days) {
            if (day) {
                result += i;
            }
            i++;
        }
        return result;
    }
}
