/*
 * Describes one template element: its kind as a Type, its Params and its Result, parcelled so a
 * Template can travel between components. Type goes through writeSerializable after the two nested
 * Parcelables, and the read side follows that order.
 */
package com.jalvodex.btsplanner.okHttp.entities.Template;

import android.os.Parcel;
import android.os.Parcelable;

public class Json implements Parcelable {
	public Type type;
	public Params params;
	public Result result;

	protected Json(Parcel in) {
		params = in.readParcelable(Params.class.getClassLoader());
		result = in.readParcelable(Result.class.getClassLoader());
		type = (Type) in.readSerializable();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(params, flags);
		dest.writeParcelable(result, flags);
		dest.writeSerializable(type);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Json> CREATOR = new Creator<Json>() {
		@Override
		public Json createFromParcel(Parcel in) {
			return new Json(in);
		}

		@Override
		public Json[] newArray(int size) {
			return new Json[size];
		}
	};

	public enum Type {random, flag, list, photo, datetime, link, signature, code, matrix}

}
