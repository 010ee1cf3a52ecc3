/*
 * Shows an offline Mapsforge map behind the shared map-manager interface. It draws tiles rendered
 * from a map file, one polyline for the path, a current-location arrow marker, and tappable item
 * markers that open a single bitmap info bubble. Everything is drawn through the map view's layer
 * list. The constructor adds the path polyline, centres and zooms; setMapFile adds the tile layer;
 * clear empties the list and re-adds only the latest tile layer. Following is decided on each
 * location update from base-class flags. close destroys the tile cache and the view position, so
 * it has to be the last call on an instance.
 */
package com.jalvodex.maps.ui.map.mapviewmanager;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalvodex.maps.R;
import com.jalvodex.maps.ui.view.mapsforge.MyMapView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.graphics.AndroidResourceBitmap;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.layer.cache.TileCache;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.overlay.Polyline;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.rendertheme.InternalRenderTheme;

public class MapsForgeViewManager extends AbstractMapViewManager {
    public static final String TAG = MapsForgeViewManager.class.getSimpleName();
    /**
     * The map view whose layer list holds every overlay and whose model holds centre and zoom.
     */
    private final MyMapView mMapView;
    /**
     * Created once in the constructor and handed to each tile layer built by setMapFile; close
     * destroys it.
     */
    private final TileCache tileCache;
    /**
     * The default pin, scaled to a 40dp square. It is used when addMarker gets no bitmap, and its
     * height also places the info bubble above the pin.
     */
    private final Bitmap defaultMarker;
    private final Bitmap currentLocationBitmap;
    /**
     * Marker representing the current location.
     */
    private Marker currentLocationMarker;
    /**
     * pathPointList holds the path as LatLong objects, separate from roadOverlay's own list;
     * addPoints and clear replace it with a new list.
     */
    private Polyline currentPathOverlay;
    private List<LatLong> pathPointList;
    private final int pathPointLimit = 100;
    /**
     * Open info bubbles; a marker tap removes all of them from the map before adding its own, so
     * the list holds at most one.
     */
    private final ArrayList<Marker> infoWindowList;
    /**
     * Created once; addPoint and addPoints edit its point list in place rather than building a new
     * polyline.
     */
    private final Polyline roadOverlay;
    /**
     * Same object as the superclass's onTouchMapListener, captured in the constructor so
     * setOnTouchListener can add to it.
     */
    private AbstractMapViewManager.OnTouchMapListener mapListener;
    private TileRendererLayer tileRendererLayer;
    private Drawable itemDrawable;
    private MarkerInfo.MarkerClickListener infoWindowClickListener;
    /**
     * Negative y offset draws item markers 30 px above their point; the bubble position
     * calculation adds it again.
     */
    public static final int MARKER_VERTICAL_OFFSET = -30;
    public static final int MARKER_HORIZONTAL_OFFSET = 0;

    public MapsForgeViewManager(MyMapView mapView) {
        super(mapView);

        mMapView = mapView;
        mapListener = onTouchMapListener;

        // The tile cache is sized from the display tile size, a screen ratio of 1 and the frame
        // buffer's overdraw factor.
        tileCache = AndroidUtil.createTileCache(mapView.getContext(), "mapcache",
                mapView.getModel().displayModel.getTileSize(), 1f,
                mapView.getModel().frameBufferModel.getOverdrawFactor());

        int size = dpToPx(40);
        android.graphics.Bitmap sourceBitmap = BitmapFactory.decodeResource(mapView.getContext().getResources(),
                R.drawable.default_marker);
        // Scaled without filtering (last argument false) to the 40dp size computed above.
        android.graphics.Bitmap scaledBitmap = android.graphics.Bitmap.createScaledBitmap(sourceBitmap, size, size, false);

        defaultMarker = AndroidGraphicFactory.convertToBitmap(new BitmapDrawable(mapView.getResources(), scaledBitmap));
        currentLocationBitmap = AndroidGraphicFactory.convertToBitmap(ContextCompat
                .getDrawable(mapView.getContext(),
                R.drawable.ic_arrow));

        mapView.getMapScaleBar().setVisible(false);

        mapView.setZoomLevelMax((byte) 22);

        infoWindowList = new ArrayList<>();

        final Paint strokePaint = AndroidGraphicFactory.INSTANCE.createPaint();
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setColor(PATH_COLOR);
        strokePaint.setStrokeWidth(PATH_WIDTH);

        // The path polyline is added before any tile layer; addPoint and addPoints later move it
        // back to the end of the list.
        roadOverlay = new Polyline(strokePaint, AndroidGraphicFactory.INSTANCE);
        mapView.getLayerManager().getLayers().add(roadOverlay);

        pathPointList = new ArrayList<>();

        // Start on a fixed coordinate until a location or a path moves the view.
        mapView.getModel().mapViewPosition.setCenter(new LatLong(53.901734, 27.561886));

        setDefaultZoom();
    }

    /**
     * Records the location in the base class, creates the arrow marker on first use with zero
     * offsets, and reuses it afterwards.
     */
    @Override
    public void addCurrentPosition(LocationCoord currentPosition) {
        setCurrentLocation(currentPosition);

        if (currentLocationMarker == null) {
            currentLocationMarker = new Marker(new LatLong(currentPosition.getLatitude(), currentPosition.getLongitude()),
                    currentLocationBitmap,
                    0,
                    0
            );
            mMapView.getLayerManager().getLayers().add(currentLocationMarker);
        } else {
            // clear() empties the whole layer list, so an existing marker may have to be put back.
            if (!mMapView.getLayerManager().getLayers().contains(currentLocationMarker)) {
                mMapView.getLayerManager().getLayers().add(currentLocationMarker);
            }
        }

        // Only pans when following is enabled and not paused; otherwise just the marker moves.
        if (!isFollowLocationPaused() && isFollowLocationEnabled()) {
            setCenter(currentPosition);
        }

        currentLocationMarker.setLatLong(new LatLong(currentPosition.getLatitude(), currentPosition.getLongitude()));
    }

    /**
     * Appends a single point to the displayed path.
     *
     * @param newPoint - point which should be added; ignored if null.
     */
    @Override
    public void addPoint(LocationCoord newPoint) {
        if (newPoint == null) {
            return;
        }

        // The point is stored twice as separate LatLong objects: once in pathPointList and once in
        // the polyline's live list.
        pathPointList.add(new LatLong(newPoint.getLatitude(), newPoint.getLongitude()));

        roadOverlay.getLatLongs().add(new LatLong(newPoint.getLatitude(), newPoint.getLongitude()));
        // Removing and re-adding moves the polyline to the end of the layer list, so it is drawn
        // above layers added later, such as the tile layer from setMapFile, and also after clear()
        // removed it.
        mMapView.getLayerManager().getLayers().remove(roadOverlay);
        mMapView.getLayerManager().getLayers().add(roadOverlay);
    }

    @Override
    public void addMarker(MarkerInfo markerInfo) {
        addMarker(markerInfo, null);
    }

    @Override
    public void addMarker(final MarkerInfo markerInfo, android.graphics.Bitmap markerBitmap) {
        // A null bitmap selects the shared default pin; any other bitmap is converted for this
        // marker only.
        final Bitmap imageBitmap = markerBitmap == null ? defaultMarker : AndroidGraphicFactory.convertToBitmap(new BitmapDrawable(mMapView.getResources(),
                markerBitmap));

        Marker itemOverlay = new Marker(new LatLong(markerInfo.getLocation().getLatitude(), markerInfo.getLocation().getLongitude()), imageBitmap, MARKER_HORIZONTAL_OFFSET, MARKER_VERTICAL_OFFSET) {

            @Override
            public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
                // contains tests whether the tap hit this marker's bitmap; a miss returns false so
                // other layers can take the tap.
                if (contains(layerXY, tapXY)) {
                    // World size in pixels at the current zoom, i.e. tile size times 2^zoom; with
                    // 256 px tiles at zoom 10 this is 262144.
                    final long mapSize = MercatorProjection.getMapSize(mMapView.getModel().mapViewPosition.getZoomLevel(), this.displayModel.getTileSize());
                    final double moveToY = MercatorProjection.latitudeToPixelY(markerInfo.getLocation().getLatitude(), mapSize);

                    LayoutInflater layoutInflater = (LayoutInflater) mMapView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent and measured with UNSPECIFIED specs, so the bubble
                    // takes its natural content size.
                    final View view = layoutInflater.inflate(R.layout.bonuspack_bubble, null);

                    TextView title = view.findViewById(R.id.bubble_title);
                    title.setText(markerInfo.getTitle());
                    TextView description = view.findViewById(R.id.bubble_description);
                    description.setText(markerInfo.getDescription());
                    TextView subDescription = view.findViewById(R.id.bubble_subdescription);
                    subDescription.setText(markerInfo.getSubDescription());
                    subDescription.setVisibility(View.VISIBLE);

                    // Render the bubble layout into a bitmap so it can be drawn as a map marker
                    view.setDrawingCacheEnabled(true);
                    view.buildDrawingCache();
                    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    view.buildDrawingCache(true);

                    final Bitmap bitmap = AndroidGraphicFactory.convertToBitmap(new BitmapDrawable(mMapView.getContext().getResources(), view.getDrawingCache()));

                    // Moves up from the pin's pixel Y by half the pin height, half the bubble
                    // height and the 30 px offset. For example, pin 120, bubble 200 and Y 1000
                    // give 1000 − 60 − 100 − 30 = 810. The result is stored as a latitude, so the
                    // pixel gap holds only at the zoom used here.
                    final double newCenterLatitude = MercatorProjection.pixelYToLatitude(moveToY - imageBitmap.getHeight() / 2 - bitmap.getHeight() / 2 + getVerticalOffset(), mapSize);

                    // The bubble is a marker with no vertical offset, centred on that latitude and
                    // on the item's longitude.
                    final Marker infoWindow = new Marker(new LatLong(newCenterLatitude, markerInfo
                            .getLocation().getLongitude()), bitmap, MARKER_HORIZONTAL_OFFSET, 0) {
                        @Override
                        public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
                            // A tap inside the bubble reports the item's id and is consumed.
                            if (contains(layerXY, tapXY)) {

                                if (infoWindowClickListener != null) {
                                    infoWindowClickListener.onInfoWindowClick(markerInfo.getMarkerId());
                                }

                                return true;
                            }

                            // A tap anywhere else removes the bubble and returns false, so the tap
                            // still reaches other layers.
                            mMapView.getLayerManager().getLayers().remove(this);
                            infoWindowList.remove(this);

                            return false;
                        }
                    };

                    // The previous bubble is closed first, so only one is ever shown.
                    for (Marker marker : infoWindowList) {
                        mMapView.getLayerManager().getLayers().remove(marker);
                    }

                    infoWindowList.clear();
                    infoWindowList.add(infoWindow);

                    // Pans to the item's point, not to the bubble.
                    setCenter(markerInfo.getLocation());

                    mMapView.getLayerManager().getLayers().add(infoWindow);

                    if (mapInteractionCallback != null) {
                        mapInteractionCallback.onMarkerSelect(markerInfo.getLocation());
                    }

                    return true;
                }
                return false;
            }
        };

        mMapView.getLayerManager().getLayers().add(itemOverlay);
    }

    @Override
    public void addPoints(ArrayList<LocationCoord> points) {
        // Replaces the whole path: a new pathPointList, and the polyline's list is cleared and
        // refilled from it.
        pathPointList = new ArrayList<>();

        List<LatLong> posList = roadOverlay.getLatLongs();

        for (LocationCoord point : points) {
            pathPointList.add(new LatLong(point.getLatitude(), point.getLongitude()));
        }

        posList.clear();
        posList.addAll(pathPointList);

        mMapView.getLayerManager().getLayers().remove(roadOverlay);
        mMapView.getLayerManager().getLayers().add(roadOverlay);

        // Fits the view to the bounds the base class computes from the new points.
        setBtsBounds(getBounds(points));
    }

    @Override
    public void clear() {
        // Drops every layer, including item markers, bubbles, the arrow and the polyline, then
        // restores only the latest tile layer. The arrow and polyline return on the next
        // addCurrentPosition or addPoint.
        infoWindowList.clear();
        roadOverlay.getLatLongs().clear();
        mMapView.getLayerManager().getLayers().clear();

        if (tileRendererLayer != null) {
            mMapView.getLayerManager().getLayers().add(tileRendererLayer);
        }

        infoWindowList.clear();

        pathPointList = new ArrayList<>();
    }

    @Override
    public void close() {
        // After this the cache and view position are destroyed, so the manager cannot be used
        // again.
        mMapView.getLayerManager().getLayers().clear();
        tileCache.destroy();
        mMapView.getModel().mapViewPosition.destroy();
        AndroidResourceBitmap.clearResourceBitmaps();
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener touchListener) {
        // mapListener is the superclass's onTouchMapListener, which is already set on the map view.
        mapListener.addListener(touchListener);
    }

    @Override
    public void setDefaultZoom() {
        setZoom(10);
    }

    @Override
    public void setZoom(int zoomLevel) {
        // The zoom is cast to byte, so values above 127 wrap around.
        mMapView.getModel().mapViewPosition.setZoomLevel((byte) zoomLevel);
    }

    @Override
    public void zoomIn() {
        // Steps from the current zoom level; zoomOut mirrors this with −1.
        mMapView.getModel().mapViewPosition.setZoomLevel((byte) (mMapView.getModel().mapViewPosition.getZoomLevel() + 1));
    }

    @Override
    public void zoomOut() {
        mMapView.getModel().mapViewPosition.setZoomLevel((byte) (mMapView.getModel().mapViewPosition.getZoomLevel() - 1));
    }

    @Override
    public void setUseDataConnection(boolean b) {

    }

    @Override
    public int getBaseZoomLevel() {
        return mMapView.getModel().mapViewPosition.getZoomLevel();
    }

    @Override
    public void setMapFile(File file) {
        MapFile mapFile = new MapFile(file);
        // Each call builds a new layer with the arguments not transparent, labels rendered, labels
        // not cached. The field keeps only the newest layer, and that is the one clear() re-adds.
        tileRendererLayer = new TileRendererLayer(tileCache, mapFile,
                mMapView.getModel().mapViewPosition, false, true,
                false, AndroidGraphicFactory.INSTANCE);

        // Uses the library's built-in default render theme.
        tileRendererLayer.setXmlRenderTheme(InternalRenderTheme.DEFAULT);

        mMapView.getLayerManager().getLayers().add(tileRendererLayer);
    }

    @Override
    public void setMapClickable(boolean value) {
        if (mMapView != null) mMapView.setClickable(value);
    }

    @Override
    public View getMap() {
        return mMapView;
    }

    @Override
    public void boundMarkers() {

    }

    @Override
    public BtsBounds getBounds() {
        return null;
    }

    @Override
    public void setBtsBounds(BtsBounds btsBounds) {
        // Mapsforge boxes take min latitude, min longitude, max latitude, max longitude, hence
        // bottom, left, top, right.
        mMapView.setBoundingBox(new BoundingBox(btsBounds.getBottom(), btsBounds.getLeft(), btsBounds.getTop(), btsBounds.getRight()));
    }

    @Override
    public void setMarkerClickListener(MarkerInfo.MarkerClickListener listener) {
        // Read when a bubble is tapped; if it is null the tap is still consumed, but nothing is
        // reported.
        infoWindowClickListener = listener;
    }

    @Override
    public void enableFollowLocation(boolean value) {
        super.enableFollowLocation(value);

        // Centres on the stored location whenever the arrow exists, whether following was turned
        // on or off.
        if (currentLocationMarker != null) {
            setCenter(getCurrentLocation());
        }
    }

    @Override
    public void enableCurrentPositionPath(boolean flag) {

    }

    /**
     * Clears the overlays before the view releases its own resources.
     */
    public void destroy() {
        clear();

        mMapView.destroyAll();
    }

    @Override
    public void setCenter(LocationCoord location) {
        // A null location is ignored; animateTo pans smoothly and keeps the zoom.
        if (location == null) return;

        mMapView.getModel().mapViewPosition.animateTo(new LatLong(location.getLatitude(),
                location.getLongitude()));
    }
}
