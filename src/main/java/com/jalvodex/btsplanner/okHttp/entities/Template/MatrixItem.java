/*
 * Holds one title/number pair used in Params.defaultMatrixValue. Both are parcelled as strings in
 * the same order on write and read, and number stays a string rather than being parsed.
 */
package com.jalvodex.btsplanner.okHttp.entities.Template;

import android.os.Parcel;
import android.os.Parcelable;

public class MatrixItem implements Parcelable {
	public String title;
	public String number;

	protected MatrixItem(Parcel in) {
		title = in.readString();
		number = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(number);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MatrixItem> CREATOR = new Creator<MatrixItem>() {
		@Override
		public MatrixItem createFromParcel(Parcel in) {
			return new MatrixItem(in);
		}

		@Override
		public MatrixItem[] newArray(int size) {
			return new MatrixItem[size];
		}
	};
}
