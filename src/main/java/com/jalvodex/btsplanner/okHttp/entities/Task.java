/*
 * Holds one delivery task as read from the server and passes it between Android components as a
 * Parcel. Gson fills the public fields from JSON, with three of them renamed through
 * SerializedName. The Parcel constructor and writeToParcel must read and write fields in exactly
 * the same order, and CREATOR is what Android calls to rebuild an instance.
 */
package com.jalvodex.btsplanner.okHttp.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvodex.btsplanner.okHttp.entities.Template.Template;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class Task implements Parcelable {
	public String receiverId;
	public String pointId;			// point id
	public int status;				// status for driver
	public String phoneNumbers;		// phone numbers separated by comma, semicolon, slash or backslash
	public String text1;
	public String vehicleId;
	public String solutionId;
	public String date; 			// deliver date
	public Template template;		// template for this task
	/**
	 * Gson reads the JSON key extData into this field. It is not written to the Parcel, so it is
	 * null after unparceling.
	 */
	@SerializedName("extData") public String templateJson;		// template for this task (raw json)
	@SerializedName("text5")public String templateId;
	public String name;				// task name
	@SerializedName("text2") public String addressId;			// address id
	public String address;			// address string
	public String label;			// address label
	public long serviceTime;
	public long arrivalTime;
	public int attachmentCount;
	public ArrayList<StatusHistory> statusHistory;
	/**
	 * Not written to the Parcel, so a Task rebuilt from a Parcel has this as null.
	 */
	public Date lastModified;
	public int radius;
	public int newMessageCount;

	public double latitude;
	public double longitude;

	public static final Creator<Task> CREATOR = new Creator<Task>() {
		@Override
		public Task createFromParcel(Parcel in) {
			return new Task(in);
		}

		@Override
		public Task[] newArray(int size) {
			return new Task[size];
		}
	};

	/**
	 * Integer values for the status field, in steps of ten except DOCUMENTS at 45; DEPO is the
	 * only negative value.
	 */
	public class Status {
		public static final int DEPO				= -1;
		public static final int UNKNOWN	 			= 0;
		public static final int PASSED	 			= 10;
		public static final int ON_THE_WAY			= 20;
		public static final int ARRIVED	 			= 30;
		public static final int UNLOADING 			= 40;
		public static final int DOCUMENTS 			= 45;
		public static final int COMPLETED_ON_THE_WAY= 50;
		public static final int COMPLETED_SUCCESS	= 60;
		public static final int COMPLETED_CANCEL 	= 70;
	}

	public Task(){}

	/**
	 * Reads fields in the exact order writeToParcel writes them, which is not declaration order. A
	 * new field must go at the same position in both methods, or every later value is read from
	 * the wrong place.
	 */
	protected Task(Parcel in) {
		receiverId = in.readString();
		pointId = in.readString();
		status = in.readInt();
		text1 = in.readString();
		vehicleId = in.readString();
		solutionId = in.readString();
		date = in.readString();
		template = in.readParcelable(Template.class.getClassLoader());
		templateId = in.readString();
		name = in.readString();
		addressId = in.readString();
		address = in.readString();
		label = in.readString();
		phoneNumbers = in.readString();
		radius = in.readInt();
		latitude = in.readDouble();
		longitude = in.readDouble();
		arrivalTime = in.readLong();
		serviceTime = in.readLong();

		// Must use StatusHistory.CREATOR to match writeTypedList; a null list written there comes
		// back as null.
		statusHistory = in.createTypedArrayList(StatusHistory.CREATOR);

		newMessageCount = in.readInt();
		attachmentCount = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(receiverId);
		dest.writeString(pointId);
		dest.writeInt(status);
		dest.writeString(text1);
		dest.writeString(vehicleId);
		dest.writeString(solutionId);
		dest.writeString(date);
		dest.writeParcelable(template, flags);
		dest.writeString(templateId);
		dest.writeString(name);
		dest.writeString(addressId);
		dest.writeString(address);
		dest.writeString(label);
		dest.writeString(phoneNumbers);
		dest.writeInt(radius);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeLong(arrivalTime);
		dest.writeLong(serviceTime);
		dest.writeTypedList(statusHistory);

		dest.writeInt(newMessageCount);
		dest.writeInt(attachmentCount);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Splits on comma, semicolon, slash or a single backslash, since the four-backslash literal is
	 * the regex for one backslash. For example "111,222;333" gives three entries. Spaces are not
	 * trimmed, so "111, 222" gives "111" and " 222", and split drops trailing empty parts. Returns
	 * null, not an empty array, when the string is null or empty.
	 */
	public String[] getPhonesArray(){
		if(phoneNumbers!=null && phoneNumbers.length()>0){
			return phoneNumbers.split(",|;|/|\\\\");
		}
		return null;
	}

}
