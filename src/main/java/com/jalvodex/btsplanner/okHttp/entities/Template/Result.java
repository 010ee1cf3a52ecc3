/*
 * A template item's answer that is parceled together with the item. Each value constructor sets
 * one form and leaves the other null.
 */
package com.jalvodex.btsplanner.okHttp.entities.Template;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The filled-in value of a template item: text for most types, the list of numbers for a matrix.
 */
public class Result implements Parcelable {
	public String value;
	public ArrayList<MatrixItem> matrixValue;

	public Result() { }

	public Result(String value) {
		this.value = value;
	}

	public Result(ArrayList<MatrixItem> matrixValue) {
		this.matrixValue = matrixValue;
	}

	protected Result(Parcel in) {
		value = in.readString();
		// writeTypedList writes a null list as a marker, and createTypedArrayList returns null for
		// it. A text Result therefore still has a null matrixValue after the round trip.
		matrixValue = in.createTypedArrayList(MatrixItem.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(value);
		dest.writeTypedList(matrixValue);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Result> CREATOR = new Creator<Result>() {
		@Override
		public Result createFromParcel(Parcel in) {
			return new Result(in);
		}

		@Override
		public Result[] newArray(int size) {
			return new Result[size];
		}
	};
}
