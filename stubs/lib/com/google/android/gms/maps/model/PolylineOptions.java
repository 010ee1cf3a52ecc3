/*
 * Stand-in for Play services' PolylineOptions.
 */
package com.google.android.gms.maps.model;

public final class PolylineOptions {
    int color = 0xff000000;
    float width = 10f;

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }
}
