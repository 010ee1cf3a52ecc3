/*
 * Holds one route point as public serializable text fields, its type both as raw text and as a
 * PointType, and a per-instance string map that starts empty.
 */
package com.jalvodex.message.route.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RoutePoint implements Serializable {

    public String startTime;
    public String endTime;
    public String latitude;
    public String longitude;
    public String mileage;
    public String address;
    public String comment;
    public String pointTypeString;
    public PointType pointType;
    public Map<String, String> pointsValueMap = new HashMap<>();


}
