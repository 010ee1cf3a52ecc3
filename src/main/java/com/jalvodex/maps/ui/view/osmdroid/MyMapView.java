package com.jalvodex.maps.ui.view.osmdroid;

import android.content.Context;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.views.MapView;

/**
 * osmdroid's MapView that can be framed on a box before it has been laid out.
 */
public class MyMapView extends MapView {

    public MyMapView(Context context) {
        super(context);
    }

    /**
     * Frames the box; before the first layout the framing waits for the view's size.
     */
    public void setBoundingBox(BoundingBox boundingBox) {
        // Before layout the width and height are 0, and the box cannot be fitted to a view of no
        // size.
        if (getWidth() > 0 && getHeight() > 0) {
            zoomToBoundingBox(boundingBox, false);
        } else {
            // Runs once, at the first layout, with the box passed here.
            addOnFirstLayoutListener((v, left, top, right, bottom) -> zoomToBoundingBox(boundingBox, false));
        }
    }
}
