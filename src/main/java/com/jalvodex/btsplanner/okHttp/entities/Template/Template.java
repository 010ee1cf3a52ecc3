package com.jalvodex.btsplanner.okHttp.entities.Template;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A task form: its id, title and items. The same JSON shape is used for the server's templates,
 * the task's extData and the stored template_json.
 */
public class Template implements Parcelable {
	public String id;
	public String title;
	public ArrayList<Json> jsonList;

	public Template() { }

	/**
	 * Leaves id and jsonList null.
	 */
	public Template(String title) {
		this.title = title;
	}

	protected Template(Parcel in) {
		id = in.readString();
		title = in.readString();
		// A null item list comes back from the parcel as null, not as an empty list.
		jsonList = in.createTypedArrayList(Json.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeTypedList(jsonList);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Template> CREATOR = new Creator<Template>() {
		@Override
		public Template createFromParcel(Parcel in) {
			return new Template(in);
		}

		@Override
		public Template[] newArray(int size) {
			return new Template[size];
		}
	};

	/** The list dialogs show and filter templates by this text. */
	@Override
	public String toString() {
		// Returns null for a template built without a title.
		return title;
	}
}
