/*
 * Records one status change for a task, with a sent flag, comment, time and position, and passes
 * it between components as a Parcel. The Task constructor copies the identifying fields from a
 * Task and fills in defaults. The Parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.jalvodex.btsplanner.okHttp.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class TaskUpdate implements Parcelable{
	public String pointId;
	public String vehicleId;
	public String solutionId;
	public int status;
	public String comment;
	public String templateJson;
	public long updateTime;
	public double latitude;
	public double longitude;
	public int isSend;
	public String address;
	public String taskName;

	public TaskUpdate() { }

	/**
	 * Copies pointId, vehicleId, solutionId and the name from task, but takes status from the
	 * argument rather than from task.status. updateTime is the current wall-clock time in epoch
	 * milliseconds, coordinates start at 0 and templateJson stays null.
	 */
	public TaskUpdate(Task task, int status){
		pointId   = task.pointId;
		vehicleId = task.vehicleId;
		solutionId= task.solutionId;
		this.status = status;
		isSend = 0; // не отправлено
		comment = "";
		updateTime = new Date().getTime();
		latitude = 0;
		longitude = 0;
		address = "";
		taskName = task.name;
	}


	/**
	 * isSend is read right after status, matching writeToParcel rather than declaration order.
	 * Moving it on only one side shifts every later field.
	 */
	protected TaskUpdate(Parcel in) {
		pointId = in.readString();
		vehicleId = in.readString();
		solutionId = in.readString();
		status = in.readInt();
		isSend = in.readInt();
		comment = in.readString();
		templateJson = in.readString();
		updateTime = in.readLong();
		latitude = in.readDouble();
		longitude = in.readDouble();
		address = in.readString();
		taskName = in.readString();
	}

	public static final Creator<TaskUpdate> CREATOR = new Creator<TaskUpdate>() {
		@Override
		public TaskUpdate createFromParcel(Parcel in) {
			return new TaskUpdate(in);
		}

		@Override
		public TaskUpdate[] newArray(int size) {
			return new TaskUpdate[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pointId);
		dest.writeString(vehicleId);
		dest.writeString(solutionId);
		dest.writeInt(status);
		dest.writeInt(isSend);
		dest.writeString(comment);
		dest.writeString(templateJson);
		dest.writeLong(updateTime);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(address);
		dest.writeString(taskName);
	}
}
