/*
 * Declares the single contract that each map backend answers to, plus the value types that cross
 * it: LocationCoord for points and fixes, MarkerInfo for markers and BtsBounds for boxes in
 * degrees. A screen feeds points, markers and the current position in through the add methods. It
 * frames them with boundMarkers, setBtsBounds, setCenter or the zoom calls, and gets events back
 * through MapInteractionCallback and MarkerInfo.MarkerClickListener. LocationCoord is Parcelable
 * so a point can ride in a Bundle or Intent, and its Parcel constructor and writeToParcel must
 * keep one field order. The nested classes hold data only and check none of the values they are
 * given.
 */
package com.jalvodex.maps.ui.map.mapviewmanager;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

/**
 * One API over the Google, osmdroid and mapsforge maps: markers, the current position, the track
 * path, bounds, zoom and the map's interaction callbacks.
 */
public interface IMapViewManager {

    void setOnTouchListener(View.OnTouchListener listener);

    void enableFollowLocation(boolean enable);

    void setMapInteractionCallback(MapInteractionCallback mapInteractionCallback);

    void addCurrentPosition(LocationCoord location);

    void addPoint(LocationCoord location);

    /**
     * Takes an ArrayList rather than a List, so a caller holding another List type must copy it
     * first.
     */
    void addPoints(ArrayList<LocationCoord> locations);

    void addMarker(MarkerInfo markerInfo);

    void addMarker(MarkerInfo markerInfo, Bitmap bitmap);

    void boundMarkers();

    void clear();

    void enableCurrentPositionPath(boolean enable);

    void setCenter(LocationCoord location);

    void setBtsBounds(BtsBounds bounds);

    /**
     * Returns a BtsBounds, so its four values follow that class's order: longitudes left and
     * right, latitudes top and bottom.
     */
    BtsBounds getBounds();

    void setMarkerClickListener(MarkerInfo.MarkerClickListener listener);

    void setDefaultZoom();

    void setZoom(int zoomLevel);

    void zoomIn();

    void zoomOut();

    void setUseDataConnection(boolean useConnection);

    View getMap();

    void close();

    void setMapClickable(boolean clickable);

    void setMapFile(File mapFile);

    int getBaseZoomLevel();

    /**
     * Events of the map that the screen showing it reacts to.
     */
    interface MapInteractionCallback {
        void onMarkerSelect(LocationCoord location);

        void onMapClick();

        void onMapLongClick(LocationCoord location);

        void onMapTouchEvent();
    }

    /**
     * A point on the map with the fix data that came with it and, once geocoded, its address.
     */
    class LocationCoord implements Parcelable {
        /**
         * Public and null until a caller fills it; it goes through the parcel like the fix fields.
         */
        public String address;
        /**
         * Public alongside getLatitude and setLatitude; reading or writing the field directly and
         * going through the accessors touch the same value.
         */
        public double mLatitude;
        public double mLongitude;
        private float bearing;
        private double altitude;
        private float accuracy;
        private long time;
        private String provider;
        private float speed;

        /**
         * Leaves every number at zero and address and provider null; latitude 0, longitude 0 is a
         * real point on the map, so an unset coordinate looks like a valid one.
         */
        public LocationCoord() {
        }

        public LocationCoord(double latitude, double longitude) {
            mLatitude = latitude;
            mLongitude = longitude;
        }

        /**
         * Reads in exactly the order writeToParcel writes. A Parcel stores no field names, so
         * moving, adding or dropping a field on one side only makes every later value come from
         * the wrong bytes.
         */
        protected LocationCoord(Parcel in) {
            address = in.readString();
            mLatitude = in.readDouble();
            mLongitude = in.readDouble();
            bearing = in.readFloat();
            altitude = in.readDouble();
            accuracy = in.readFloat();
            time = in.readLong();
            provider = in.readString();
            speed = in.readFloat();
        }

        /**
         * Android's parceling finds this object by the field name CREATOR, so it has to stay
         * public, static and named so.
         */
        public static final Creator<LocationCoord> CREATOR = new Creator<LocationCoord>() {
            @Override
            public LocationCoord createFromParcel(Parcel in) {
                return new LocationCoord(in);
            }

            @Override
            public LocationCoord[] newArray(int size) {
                return new LocationCoord[size];
            }
        };

        @Override
        public int describeContents() {
            // Zero because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null and readString hands null back, so a point without address
            // or provider survives the round trip.
            dest.writeString(address);
            dest.writeDouble(mLatitude);
            dest.writeDouble(mLongitude);
            dest.writeFloat(bearing);
            dest.writeDouble(altitude);
            dest.writeFloat(accuracy);
            dest.writeLong(time);
            dest.writeString(provider);
            dest.writeFloat(speed);
        }

        public double getLatitude() {
            return mLatitude;
        }

        public void setLatitude(double latitude) {
            mLatitude = latitude;
        }

        public double getLongitude() {
            return mLongitude;
        }

        public void setLongitude(double longitude) {
            mLongitude = longitude;
        }

        public float getBearing() {
            return bearing;
        }

        public void setBearing(float bearing) {
            this.bearing = bearing;
        }

        public double getAltitude() {
            return altitude;
        }

        public void setAltitude(double altitude) {
            this.altitude = altitude;
        }

        public float getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(float accuracy) {
            this.accuracy = accuracy;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getProvider() {
            return provider;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public float getSpeed() {
            return speed;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }
    }

    /**
     * What a marker shows: its place, the bubble's three lines and the id reported on a click.
     */
    class MarkerInfo {
        /**
         * Location and the three text lines are fixed at construction; markerId is the only field
         * set afterwards and stays null until setMarkerId runs.
         */
        private final LocationCoord location;
        private final String title;
        private final String description;
        private final String subDescription;
        private String markerId;

        public MarkerInfo(LocationCoord location, String title, String description, String subDescription) {
            this.location = location;
            this.title = title;
            this.description = description;
            this.subDescription = subDescription;
        }

        public LocationCoord getLocation() {
            return location;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getSubDescription() {
            return subDescription;
        }

        public String getMarkerId() {
            return markerId;
        }

        public void setMarkerId(String markerId) {
            this.markerId = markerId;
        }

        public interface MarkerClickListener {
            void onMarkerClick(String markerId);

            void onInfoWindowClick(String markerId);
        }
    }

    /**
     * A box in degrees: left and right are longitudes, top and bottom latitudes.
     */
    class BtsBounds {
        private final double left;
        private final double top;
        private final double right;
        private final double bottom;

        /**
         * Stores the four values as given, with no check that left is west of right or top north
         * of bottom. The order is longitude, latitude, longitude, latitude, so a box from 13.0 to
         * 13.8 east and 52.3 to 52.6 north is new BtsBounds(13.0, 52.6, 13.8, 52.3).
         */
        public BtsBounds(double left, double top, double right, double bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public double getLeft() {
            return left;
        }

        public double getTop() {
            return top;
        }

        public double getRight() {
            return right;
        }

        public double getBottom() {
            return bottom;
        }
    }
}
