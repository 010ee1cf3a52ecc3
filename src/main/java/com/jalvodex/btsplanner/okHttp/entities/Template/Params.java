/*
 * Settings for one template element, such as its title, default values and photo quality, written
 * to and read from a Parcel in matching order. Most flags are kept as strings, and the matrix
 * default is a typed list rebuilt with MatrixItem.CREATOR.
 */
package com.jalvodex.btsplanner.okHttp.entities.Template;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Params implements Parcelable{
		public String title;
		public String necessarily;
		public String defaultValue;
		public ArrayList<MatrixItem> defaultMatrixValue;
		public String dateType;
		public String defaultCheckboxValue;
		public String photoQuality;

		public String multiple;

		public DataType dataType;

		/**
		 * multiple is read before photoQuality, matching writeToParcel but not declaration order.
		 * dataType is neither written nor read, so it is null after unparceling.
		 */
		protected Params(Parcel in) {
			title = in.readString();
			necessarily = in.readString();
			defaultValue = in.readString();
			// A null list written by writeTypedList reads back as null, not as an empty list.
			defaultMatrixValue = in.createTypedArrayList(MatrixItem.CREATOR);
			dateType = in.readString();
			defaultCheckboxValue = in.readString();
			multiple = in.readString();
			photoQuality = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(title);
			dest.writeString(necessarily);
			dest.writeString(defaultValue);
			dest.writeTypedList(defaultMatrixValue);
			dest.writeString(dateType);
			dest.writeString(defaultCheckboxValue);
			dest.writeString(multiple);
			dest.writeString(photoQuality);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<Params> CREATOR = new Creator<Params>() {
			@Override
			public Params createFromParcel(Parcel in) {
				return new Params(in);
			}

			@Override
			public Params[] newArray(int size) {
				return new Params[size];
			}
		};

		public enum DataType {text, number}
	}
