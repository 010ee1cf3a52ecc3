/*
 * One entry of a task's status history, parceled field by field. The parcel constructor reads in
 * the same order that writeToParcel writes.
 */
package com.jalvodex.btsplanner.okHttp.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One status change of a task as the server keeps it. timestamp is in DateUtils.DATE_TIME_FORMAT_3;
 * the coordinates are strings, "" when unknown.
 */
public class StatusHistory implements Parcelable {
	public String timestamp;
	public int status;
	public String latitude;
	public String longitude;
	public String address;
	public String comment;

	public StatusHistory() { }

	/**
	 * This order has to stay the same as in writeToParcel. The int status sits second, so moving
	 * it would shift every string read after it.
	 */
	protected StatusHistory(Parcel in) {
		timestamp = in.readString();
		status = in.readInt();
		latitude = in.readString();
		longitude = in.readString();
		address = in.readString();
		comment = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(timestamp);
		dest.writeInt(status);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeString(address);
		dest.writeString(comment);
	}

	@Override
	public int describeContents() {
		// No file descriptors are carried, so 0.
		return 0;
	}

	public static final Creator<StatusHistory> CREATOR = new Creator<StatusHistory>() {
		@Override
		public StatusHistory createFromParcel(Parcel in) {
			return new StatusHistory(in);
		}

		@Override
		public StatusHistory[] newArray(int size) {
			return new StatusHistory[size];
		}
	};
}
