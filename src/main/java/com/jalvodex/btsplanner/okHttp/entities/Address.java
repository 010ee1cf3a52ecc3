/*
 * A planner point filled by Gson from the server's JSON and passed between components as a
 * Parcelable. The parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and CREATOR connects the two.
 */
package com.jalvodex.btsplanner.okHttp.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A point (address) of the planner. The JSON keys follow the server's point parameters
 * (pointId, latitude, longitude), as in Task.
 */
public class Address implements Parcelable {
	@SerializedName("pointId") public String id;
	public String name;
	public String address;
	public String label;
	public String text1;
	public String text2;
	public String text3;
	public String text4;
	public String text5;
	public String phoneNumbers;
	public int radius;
	@SerializedName("latitude") public double lat;
	@SerializedName("longitude") public double lon;

	public Address() { }

	/**
	 * The order must match writeToParcel field for field. A new field has to be added at the same
	 * position in both methods, or every value after it is read into the wrong field.
	 */
	protected Address(Parcel in) {
		id = in.readString();
		name = in.readString();
		address = in.readString();
		label = in.readString();
		text1 = in.readString();
		text2 = in.readString();
		text3 = in.readString();
		text4 = in.readString();
		text5 = in.readString();
		phoneNumbers = in.readString();
		radius = in.readInt();
		lat = in.readDouble();
		lon = in.readDouble();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(label);
		dest.writeString(text1);
		dest.writeString(text2);
		dest.writeString(text3);
		dest.writeString(text4);
		dest.writeString(text5);
		dest.writeString(phoneNumbers);
		dest.writeInt(radius);
		dest.writeDouble(lat);
		dest.writeDouble(lon);
	}

	@Override
	public int describeContents() {
		// 0 because the object holds no file descriptors.
		return 0;
	}

	public static final Creator<Address> CREATOR = new Creator<Address>() {
		@Override
		public Address createFromParcel(Parcel in) {
			return new Address(in);
		}

		@Override
		public Address[] newArray(int size) {
			// Used by Parcel when it rebuilds arrays of Address.
			return new Address[size];
		}
	};
}
