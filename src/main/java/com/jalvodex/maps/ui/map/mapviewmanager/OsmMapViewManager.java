/*
 * Shows an osmdroid map behind the shared map-manager interface. It draws a track polyline rebuilt
 * from a stored point list, a current-position arrow rotated to the bearing, and item markers
 * whose bubble info windows report the item id when clicked. A touch listener on the map view
 * reports each ACTION_DOWN to the callback and feeds a gesture detector. On a single tap, the
 * detector closes all info windows and reports a map click. markerInfoMap links each marker to its
 * data for the windows. The constructor turns off network tiles and centres on the last known
 * location.
 */
package com.jalvodex.maps.ui.map.mapviewmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jalvodex.maps.R;
import com.jalvodex.maps.services.location.LocationService;
import com.jalvodex.maps.ui.view.osmdroid.MyMapView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.OverlayManager;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow;

public class OsmMapViewManager extends AbstractMapViewManager {

    /**
     * Maps each added marker to its data; info windows look up the tapped marker here instead of
     * capturing the MarkerInfo.
     */
    private final HashMap<Marker, MarkerInfo> markerInfoMap;
    private Marker markerCurrentPosition;

    private final MyMapView mMapView;

    private final Drawable defaultMarker;
    private final Polyline mTrackPolyline;
    private final ArrayList<Marker> markerList;
    private MarkerInfo.MarkerClickListener mOnInfoWindowClickListener;
    private final GestureDetector mMapDetector;
    /**
     * The stored path; addPoint rebuilds the whole polyline from this list on every call.
     */
    private ArrayList<LocationCoord> roadPoints = new ArrayList<>();
    private final Context mContext;

    Drawable iconCurrentPosition;

    public OsmMapViewManager(final MyMapView mapView, Context context) {
        super(mapView);

        mContext = context;
        iconCurrentPosition = mContext.getResources().getDrawable(R.drawable.ic_arrow);
        // Default pin scaled to a 40dp square without filtering.
        int size = dpToPx(40);
        Bitmap sourceBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.default_marker);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, size, size, false);

        defaultMarker = new BitmapDrawable(context.getResources(), scaledBitmap);
        mMapView = mapView;
        mapView.setMultiTouchControls(true);
        GestureDetector.OnGestureListener mapGestureListener = new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Every open info window is closed before the callback hears of the tap; returning
                // false leaves the tap unconsumed.
                hideAllInfoWindows();

                if (mapInteractionCallback != null) {
                    mapInteractionCallback.onMapClick();
                }

                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }
        };

        mMapDetector = new GestureDetector(mapView.getContext(), mapGestureListener);
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN is reported before the detector sees the event. All detector
                // callbacks return false, so the detector's result leaves the events for the map
                // view's own handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mapInteractionCallback != null) {
                        mapInteractionCallback.onMapTouchEvent();
                    }
                }

                return mMapDetector.onTouchEvent(event);
            }
        });
        final OverlayManager overlayManager = mapView.getOverlayManager();
        markerInfoMap = new HashMap<>();
        // Network tiles are off until setUseDataConnection(true) is called.
        mapView.setUseDataConnection(false);
        mapView.setBuiltInZoomControls(false);

        mapView.setMultiTouchControls(true);

        mTrackPolyline = new Polyline();
        mTrackPolyline.setColor(PATH_COLOR);
        mTrackPolyline.setWidth(PATH_WIDTH);

        // The polyline is added once here; clear() re-adds this same object.
        overlayManager.add(mTrackPolyline);

        markerList = new ArrayList<>();

        setDefaultZoom();

        // Centres on the last location from LocationService, if there is one; otherwise the view
        // keeps its start position.
        lastLocation = LocationService.getLastLocation(mContext);

        if (lastLocation != null) {
            setCenter(lastLocation);
        }
    }

    /**
     * Only markers that have an info window are closed; null keys are skipped.
     */
    private void hideAllInfoWindows() {
        for (Marker marker : markerInfoMap.keySet()) {
            if (marker != null) {
                if (marker.getInfoWindow() != null) {
                    marker.getInfoWindow().close();
                }
            }
        }
    }

    @Override
    public void addPoint(LocationCoord newPoint) {
        roadPoints.add(newPoint);
        List<GeoPoint> points = new ArrayList<GeoPoint>();

        // Each call converts every stored point, so adding n points one by one costs n(n+1)/2
        // conversions; for 100 points that is 5050.
        for (LocationCoord coord : roadPoints) {
            points.add(new GeoPoint(coord.getLatitude(), coord.getLongitude()));
        }

        mTrackPolyline.setPoints(points);
        mMapView.invalidate();
    }

    /**
     * Adds all points from transferred path.
     *
     * @param newPath - points which should be appended to the displayed path.
     */
    @Override
    public void addPoints(ArrayList<LocationCoord> newPath) {
        // Bounds are set from the new points before they are appended. Earlier points stay, so the
        // path grows instead of being replaced.
        setBtsBounds(getBounds(newPath));

        for (int i = 0; i < newPath.size(); i++) {
            addPoint(newPath.get(i));
        }
    }

    /**
     * Copies latitude, longitude and bearing from an Android Location into a new LocationCoord.
     */
    public LocationCoord getLocationCoord(Location location) {
        LocationCoord result = new LocationCoord();
        result.setLatitude(location.getLatitude());
        result.setLongitude(location.getLongitude());
        result.setBearing(location.getBearing());
        return result;
    }

    public GeoPoint getGeoPoint(LocationCoord coordinate) {
        return new GeoPoint(coordinate.getLatitude(), coordinate.getLongitude());
    }

    @Override
    public void clear() {
        roadPoints = new ArrayList<LocationCoord>();
        // Clearing the overlay manager also removes the track polyline and location marker; the
        // emptied polyline is re-added so later points are shown.
        mMapView.getOverlayManager().clear();
        mTrackPolyline.setPoints(new ArrayList<GeoPoint>());
        mMapView.getOverlayManager().add(mTrackPolyline);
        mMapView.invalidate();

        // The arrow marker object is kept; addCurrentPosition puts it back because clear removed
        // it from the overlays.
        markerList.clear();
    }

    @Override
    public void close() {
        // Releases nothing beyond what clear() removes.
        clear();
    }

    @Override
    public void setDefaultZoom() {
        setZoom(10);
    }

    @Override
    public void setZoom(int zoom) {
        final IMapController mapController = mMapView.getController();
        int currentZoom = mMapView.getZoomLevel();

        // Skips the controller call when the zoom is already the requested level.
        if (zoom == currentZoom)
            return;

        mapController.setZoom(zoom);
    }

    @Override
    public void zoomIn() {
        mMapView.getController().zoomIn();
    }

    @Override
    public void zoomOut() {
        mMapView.getController().zoomOut();
    }

    @Override
    public int getBaseZoomLevel() {
        // Always reports 0 here, whatever the view's zoom is.
        return 0;
    }

    @Override
    public void setMapFile(File file) {

    }

    @Override
    public void setUseDataConnection(boolean b) {
        mMapView.setUseDataConnection(b);
    }

    @Override
    public void setMapClickable(boolean value) {
        mMapView.setClickable(value);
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
        BoundingBox bounds = mMapView.getBoundingBox();

        // Each coordinate is already in degrees.
        return new BtsBounds(bounds.getLonWest(), bounds.getLatNorth(),
                bounds.getLonEast(), bounds.getLatSouth());
    }

    @Override
    public void setBtsBounds(BtsBounds btsBounds) {
        // osmdroid boxes take north, east, south, west, hence top, right, bottom, left.
        mMapView.setBoundingBox(new BoundingBox(btsBounds.getTop(),
                btsBounds.getRight(), btsBounds.getBottom(), btsBounds.getLeft()));
    }

    @Override
    public void setMarkerClickListener(MarkerInfo.MarkerClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    @Override
    public void enableCurrentPositionPath(boolean enabled) {

    }

    /**
     * @param enabled - if enabled and the current position marker exists, the map is centered on the current location.
     */
    @Override
    public void enableFollowLocation(boolean enabled) {
        super.enableFollowLocation(enabled);

        // Unlike the Mapsforge manager, this only centres when following is being turned on.
        if (markerCurrentPosition != null && enabled) {
            setCenter(getCurrentLocation());
        }
    }

    @Override
    public void setCenter(LocationCoord location) {
        if (location == null) return;

        mMapView.getController().animateTo(getGeoPoint(location));
    }

    @Override
    public void addCurrentPosition(LocationCoord currentPosition) {
        setCurrentLocation(currentPosition);

        GeoPoint geoPoint = getGeoPoint(currentPosition);

        if (markerCurrentPosition == null) {
            // Created once, with no info window so taps on it open nothing, and with the arrow
            // icon.
            markerCurrentPosition = new Marker(mMapView);
            markerCurrentPosition.setInfoWindow(null);

            markerCurrentPosition.setIcon(iconCurrentPosition);

            mMapView.getOverlayManager().add(markerCurrentPosition);
        } else {
            // Re-adds the existing marker after clear() removed it from the overlays.
            if (!mMapView.getOverlayManager().contains(markerCurrentPosition)) {

                mMapView.getOverlayManager().add(markerCurrentPosition);
            }
        }

        markerCurrentPosition.setPosition(geoPoint);
        // The bearing turns the arrow so it points in the direction of travel.
        markerCurrentPosition.setRotation(currentPosition.getBearing());

        if (!isFollowLocationPaused() && isFollowLocationEnabled()) {
            setCenter(currentPosition);
        }

        mMapView.invalidate();
    }

    @Override
    public void addMarker(MarkerInfo markerInfo) {
        addMarker(markerInfo, null);
    }

    @Override
    public void addMarker(final MarkerInfo markerInfo, Bitmap markerBitmap) {
        // A null bitmap selects the shared default pin; any other bitmap is wrapped for this
        // marker.
        Drawable imageBitmap = markerBitmap == null ? defaultMarker : new BitmapDrawable(mContext.getResources(), markerBitmap);
        final Marker marker = new Marker(mMapView);

        marker.setPosition(getGeoPoint(markerInfo.getLocation()));
        marker.setIcon(imageBitmap);
        marker.setSnippet(markerInfo.getDescription());
        marker.setTitle(markerInfo.getTitle());

        marker.setSubDescription(markerInfo.getSubDescription());

        // Anchored at bottom centre, so the pin's tip sits on the point.
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);

        marker.setInfoWindow(new MarkerInfoWindow(R.layout.bonuspack_bubble, mMapView) {
            @Override
            public void onOpen(Object item) {
                super.onOpen(item);

                // The map entry is put in before the window can open, since opening only happens
                // on a later tap.
                MarkerInfo markerInfoItem = markerInfoMap.get(marker);

                if (mapInteractionCallback != null) {
                    mapInteractionCallback.onMarkerSelect(markerInfoItem.getLocation());
                }

                // The click listener is read at click time, so a later setMarkerClickListener
                // still takes effect.
                mView.findViewById(R.id.linearLayout1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (mOnInfoWindowClickListener != null) {
                            MarkerInfo markerInfo = markerInfoMap.get(marker);
                            if (markerInfo != null) {
                                if (mOnInfoWindowClickListener != null) {
                                    mOnInfoWindowClickListener.onInfoWindowClick(markerInfo.getMarkerId());
                                }
                            }
                        }
                    }
                });
            }
        });

        markerInfoMap.put(marker, markerInfo);

        // The marker goes into the overlays and into markerList; clear() empties both.
        mMapView.getOverlayManager().add(marker);

        markerList.add(marker);
        mMapView.invalidate();

    }

}
