/*
 * Carries a task being created on the device, with one date, a start/end pair, a weekday list and
 * the isDateMany flag, and moves it between components as a Parcel. The public constructor seeds
 * every date field and an empty weekday list. The Parcel constructor and writeToParcel mirror each
 * other's order, and CREATOR rebuilds instances.
 */
package com.jalvodex.btsplanner.okHttp.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvodex.btsplanner.okHttp.entities.Template.Template;

import java.util.ArrayList;

public class TaskNew implements Parcelable {
	public Address point;
	public String driverId;
	public String label;
	public boolean isDateMany;
	public long dateOnce;
	public long dateManyStart;
	public long dateManyEnd;
	public ArrayList<String> daysOfTheWeek;
	public int status;
	public Template template;

	/**
	 * Writes the same date into dateOnce, dateManyStart and dateManyEnd, so whichever one is read
	 * later has a value. point, driverId, label and template stay null until set.
	 */
	public TaskNew(boolean isDateMany, long date){
		this.isDateMany = isDateMany;
		dateOnce = date;
		dateManyStart = date;
		dateManyEnd = date;
		daysOfTheWeek = new ArrayList<>();
	}

	/**
	 * Order must match writeToParcel, so point is read after the weekday list rather than in
	 * declaration order. A null point or template written with writeParcelable reads back as null.
	 */
	protected TaskNew(Parcel in) {
		driverId = in.readString();
		label = in.readString();
		isDateMany = in.readByte() != 0;
		dateOnce = in.readLong();
		dateManyStart = in.readLong();
		dateManyEnd = in.readLong();
		daysOfTheWeek = in.createStringArrayList();
		point = in.readParcelable(Address.class.getClassLoader());
		template = in.readParcelable(Template.class.getClassLoader());
		status = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(driverId);
		dest.writeString(label);
		dest.writeByte((byte) (isDateMany ? 1 : 0));
		dest.writeLong(dateOnce);
		dest.writeLong(dateManyStart);
		dest.writeLong(dateManyEnd);
		dest.writeStringList(daysOfTheWeek);
		dest.writeParcelable(point, flags);
		dest.writeParcelable(template, flags);
		dest.writeInt(status);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<TaskNew> CREATOR = new Creator<TaskNew>() {
		@Override
		public TaskNew createFromParcel(Parcel in) {
			return new TaskNew(in);
		}

		@Override
		public TaskNew[] newArray(int size) {
			return new TaskNew[size];
		}
	};
}
