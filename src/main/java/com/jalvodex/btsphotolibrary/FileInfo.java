/*
 * Carries a file's path and display name between Android components as a Parcelable. The parcel
 * constructor reads the two strings in the same order that writeToParcel writes them, and the
 * platform uses CREATOR to rebuild single instances and arrays.
 */
package com.jalvodex.btsphotolibrary;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo or other file handed between screens: its path on disk and the name the user gave it.
 * getPath() and getImagePath() return the same path.
 */
public class FileInfo implements Parcelable {

    private String imagePath;
    private String name;

    public FileInfo(String imagePath, String name) {
        this.imagePath = imagePath;
        this.name = name;
    }

    /**
     * The fields are read in exactly the order writeToParcel wrote them, path first and then name.
     * Changing the order on only one side would put the name into the path.
     */
    protected FileInfo(Parcel in) {
        imagePath = in.readString();
        name = in.readString();
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getPath() {
        return imagePath;
    }

    public void setPath(String path) {
        this.imagePath = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // Only two strings are written and no file descriptors, so there are no special content
        // flags to report.
        return 0;
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
}
