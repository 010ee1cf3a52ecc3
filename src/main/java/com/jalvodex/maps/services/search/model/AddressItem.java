package com.jalvodex.maps.services.search.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One autocomplete prediction of the search proxy (read by Gson); latitude and longitude stay 0
 * until the place details have been fetched.
 */
public class AddressItem implements Parcelable {

    public String place_id;
    public String description;
    public StructuredFormatting structured_formatting;
    public float latitude;
    public float longitude;

    protected AddressItem(Parcel in) {
        place_id = in.readString();
        description = in.readString();
        structured_formatting = in.readParcelable(StructuredFormatting.class.getClassLoader());
        latitude = in.readFloat();
        longitude = in.readFloat();
    }

    public static final Creator<AddressItem> CREATOR = new Creator<AddressItem>() {
        @Override
        public AddressItem createFromParcel(Parcel in) {
            return new AddressItem(in);
        }

        @Override
        public AddressItem[] newArray(int size) {
            return new AddressItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(place_id);
        dest.writeString(description);
        dest.writeParcelable(structured_formatting, flags);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
    }

    /**
     * The two lines of a suggestion row.
     */
    public static class StructuredFormatting implements Parcelable {
        public String main_text;
        public String secondary_text;

        protected StructuredFormatting(Parcel in) {
            main_text = in.readString();
            secondary_text = in.readString();
        }

        public static final Creator<StructuredFormatting> CREATOR = new Creator<StructuredFormatting>() {
            @Override
            public StructuredFormatting createFromParcel(Parcel in) {
                return new StructuredFormatting(in);
            }

            @Override
            public StructuredFormatting[] newArray(int size) {
                return new StructuredFormatting[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(main_text);
            dest.writeString(secondary_text);
        }
    }
}
