package com.jalvodex.maps.ui.view.mapsforge;

import android.content.Context;

import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.Dimension;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.core.util.LatLongUtils;
import org.mapsforge.map.android.view.MapView;

/**
 * mapsforge's MapView that can be framed on a box: centre and the largest zoom that shows it all.
 */
public class MyMapView extends MapView {

    public MyMapView(Context context) {
        super(context);
    }

    public void setBoundingBox(BoundingBox boundingBox) {
        Dimension dimension = getModel().mapViewDimension.getDimension();
        // Before the view has a size, dimension is null, so the current zoom is kept and only the
        // centre moves.
        byte zoom = getModel().mapViewPosition.getZoomLevel();
        if (dimension != null) {
            // Takes the largest zoom at which the whole box fits the view at this tile size.
            zoom = LatLongUtils.zoomForBounds(dimension, boundingBox, getModel().displayModel.getTileSize());
        }
        getModel().mapViewPosition.setMapPosition(new MapPosition(boundingBox.getCenterPoint(), zoom));
    }
}
