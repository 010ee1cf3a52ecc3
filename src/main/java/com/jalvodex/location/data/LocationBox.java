/*
 * Holds one recorded position with its device state (battery, GSM signal, network, provider) and
 * its upload status, and is the only row type of the location_boxes table. Fixes become boxes
 * through the Location constructor, which converts units and marks the box unsent. Room rebuilds
 * rows through the all-fields constructor. Setters let other code fill in the device fields before
 * saving, or change sendStatus after an upload.
 */
package com.jalvodex.location.data;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.jalvodex.location.utils.Constansts;

/**
 * Main entity for data
 */
@Entity(tableName = "location_boxes")
public final class LocationBox {

    /**
     * Boxed so it can be null before insert, and autoGenerate lets Room assign it then. It has no
     * setter; Room fills it through the all-fields constructor when it loads a row.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;

    @ColumnInfo(name = "altitude")
    private int altitude; //in meters

    @ColumnInfo(name = "longitude")
    private double longitude;

    @ColumnInfo(name = "latitude")
    private double latitude;

    @ColumnInfo(name = "speed")
    private int speed; //in km/h

    @ColumnInfo(name = "bearing")
    private float bearing;

    @ColumnInfo(name = "time")
    private long time; //in milliseconds

    @ColumnInfo(name = "accuracy")
    private float accuracy;

    /**
     * Limited to a byte's range, -128 to 127.
     */
    @ColumnInfo(name = "satellites")
    private byte satellites;

    /**
     * Holds the upload state. The DAO's setLocationBoxesAsSent writes the literal 1 to this column
     * directly, without going through setSendStatus.
     */
    @ColumnInfo(name = "sendStatus")
    private int sendStatus;

    @ColumnInfo(name = "gsm_strength")
    private int gsmStrength;

    @ColumnInfo(name = "battery_level")
    private int batteryLevel;

    @ColumnInfo(name = "battery_voltage")
    private int batteryVoltage;

    @ColumnInfo(name = "battery_extra_plugged")
    private boolean batteryExtraPlugged;

    @ColumnInfo(name = "location_type")
    private int locationType;

    @ColumnInfo(name = "mock_location")
    private boolean mockLocation;

    @ColumnInfo(name = "network_state")
    private int networkState;

    @ColumnInfo(name = "provider")
    private byte provider;

    public Long getId() {
        return id;
    }

    public int getAltitude() {
        return altitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getSpeed() {
        return speed;
    }

    public float getBearing() {
        return bearing;
    }

    public long getTime() {
        return time;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public byte getSatellites() {
        return satellites;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    /**
     * Any sendStatus other than SEND (1), including negatives or 2, is treated as not sent.
     */
    public boolean isSend() {
        return sendStatus == Constansts.SendStatus.SEND;
    }

    public int getGsmStrength() {
        return gsmStrength;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public int getBatteryVoltage() {
        return batteryVoltage;
    }

    public boolean isBatteryExtraPlugged() {
        return batteryExtraPlugged;
    }

    public int getLocationType() {
        return locationType;
    }

    public boolean isMockLocation() {
        return mockLocation;
    }

    public int getNetworkState() {
        return networkState;
    }

    public byte getProvider() {
        return provider;
    }

    /**
     * Room ignores this constructor and the Location one, and uses only the all-fields constructor
     * to read rows.
     */
    @Ignore
    public LocationBox() {
        // Every field starts at zero except provider, which is set to 30, and sendStatus, which is
        // set to NOT_SEND. gsmStrength, batteryLevel, batteryVoltage, locationType and
        // networkState keep Java's default of 0.
        altitude = 0;
        longitude = 0;
        latitude = 0;
        speed = 0;
        bearing = 0;
        time = 0;
        accuracy = 0;
        satellites = 0;
        provider = 30;
        sendStatus = Constansts.SendStatus.NOT_SEND;
        mockLocation = false;
    }

    /**
     * Copies position, motion, time and accuracy from a fix. The GSM, battery, location type and
     * network fields stay 0 until they are set. A null location throws NullPointerException on the
     * first getter call.
     */
    @Ignore
    public LocationBox(Location location, byte provider) {
        // The cast truncates toward zero: 123.9 m becomes 123, and -0.5 m becomes 0.
        altitude = (int) location.getAltitude();
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        // Location speed is in metres per second, and 3.6 converts it to km/h. The cast drops the
        // fraction: 2.5 m/s gives 9.0 and stores 9, and 10 m/s stores 36.
        speed = (int) (location.getSpeed() * 3.6f);
        bearing = location.getBearing();
        // Satellite count is always set to the fixed mock value here, not read from the fix.
        satellites = Constansts.MOCK_SAT_COUNT;
        time = location.getTime();
        accuracy = location.getAccuracy();
        this.provider = provider;
        sendStatus = Constansts.SendStatus.NOT_SEND;
        // New boxes start unsent (NOT_SEND); only SEND counts as sent in isSend.
        mockLocation = location.isFromMockProvider();
    }

    public LocationBox(Long id, int altitude, double longitude, double latitude,
                       int speed, float bearing, long time, float accuracy, byte satellites,
                       int sendStatus, int gsmStrength, int batteryLevel, int batteryVoltage,
                       boolean batteryExtraPlugged, int locationType, boolean mockLocation,
                       int networkState, byte provider) {
        this.id = id;
        this.altitude = altitude;
        this.longitude = longitude;
        this.latitude = latitude;
        this.speed = speed;
        this.bearing = bearing;
        this.time = time;
        this.accuracy = accuracy;
        this.satellites = satellites;
        this.sendStatus = sendStatus;
        this.gsmStrength = gsmStrength;
        this.batteryLevel = batteryLevel;
        this.batteryVoltage = batteryVoltage;
        this.batteryExtraPlugged = batteryExtraPlugged;
        this.locationType = locationType;
        this.mockLocation = mockLocation;
        this.networkState = networkState;
        this.provider = provider;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setSatellites(byte satellites) {
        this.satellites = satellites;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setGsmStrength(int gsmStrength) {
        this.gsmStrength = gsmStrength;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setBatteryVoltage(int batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public void setBatteryExtraPlugged(boolean batteryExtraPlugged) {
        this.batteryExtraPlugged = batteryExtraPlugged;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setMockLocation(boolean mockLocation) {
        this.mockLocation = mockLocation;
    }

    public void setNetworkState(int networkState) {
        this.networkState = networkState;
    }

    public void setProvider(byte provider) {
        this.provider = provider;
    }

    @NonNull
    @Override
    public String toString() {
        // Shows each coordinate as at most the first 8 characters of its string form, cut without
        // rounding. For example, 55.7558123 gives "55.75581" and -33.86882 gives "-33.8688", while
        // 0.0 stays "0.0". Scientific forms of 8 characters or fewer, such as 1.0E-5, are kept
        // whole.
        return String.valueOf(latitude).substring(0, Math.min(8, String.valueOf(latitude).length())) + ", "
                + String.valueOf(longitude).substring(0, Math.min(8, String.valueOf(longitude).length()));
    }
}
