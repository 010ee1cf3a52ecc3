package com.jalvodex.message.repository.db.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * The bytes one server request sent and received, when, over which network and for what.
 */
@Entity(tableName = "traffic")
public class Traffic {

    @PrimaryKey(autoGenerate = true)
    private Integer id;
    private long time;
    private long bytesTransmitted;
    private long bytesReceived;
    private String network;
    private String operator;
    private String url;

    public Traffic(Integer id, long time, long bytesTransmitted, long bytesReceived, String network,
                   String operator, String url) {
        this(time, bytesTransmitted, bytesReceived, network, operator, url);
        this.id = id;
    }

    @Ignore
    public Traffic(long time, long bytesTransmitted, long bytesReceived, String network,
                   String operator, String url) {
        this.time = time;
        this.bytesTransmitted = bytesTransmitted;
        this.bytesReceived = bytesReceived;
        this.network = network;
        this.operator = operator;
        this.url = url;
    }

    public Integer getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public long getBytesTransmitted() {
        return bytesTransmitted;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public String getNetwork() {
        return network;
    }

    public String getOperator() {
        return operator;
    }

    public String getUrl() {
        return url;
    }
}
