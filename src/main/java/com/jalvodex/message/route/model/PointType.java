/*
 * Tags a route point as either a plain point or a gas point.
 */
package com.jalvodex.message.route.model;

public enum  PointType {
    POINT,
    GAS;
}
