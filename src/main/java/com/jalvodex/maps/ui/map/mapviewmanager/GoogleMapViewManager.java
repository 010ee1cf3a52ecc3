/*
 * Draws the map through Google Maps: markers, one track polyline, camera framing and
 * follow-location. The constructor sets up the UI, scales a default marker icon, and attaches
 * info-window, click, camera and long-click listeners. These listeners use markerInfoMap to turn
 * the Marker clicked back into its MarkerInfo and pass it on to mapInteractionCallback or the
 * marker click listener. The constructor then places the camera on the cached last location, turns
 * on the my-location layer when allowed, and restores bounds saved by any earlier manager. Track
 * points gather in pointList and are pushed to the polyline in full; clear removes markers and
 * track together.
 */
package com.jalvodex.maps.ui.map.mapviewmanager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;

import com.jalvodex.maps.R;
import com.jalvodex.maps.services.location.LocationService;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class GoogleMapViewManager extends AbstractMapViewManager {

  private MarkerInfo.MarkerClickListener mInfoWindowListener;

  private List<LatLng> pointList;
  /**
   * Keyed by the Marker the map returns from addMarker, so map callbacks can find the caller's
   * MarkerInfo.
   */
  private final HashMap<Marker, MarkerInfo> markerInfoMap;
  private final Bitmap defaultMarker;
  private final GoogleMap mMap;
  private boolean isCurrentPathEnabled = true;
  private final Context mContext;

  /**
   * The main polyline which represents the track(backbone) of the path
   */
  private Polyline mTrackPolyline;

  /**
   * Constructor for a new google map view manager.
   *
   * @param mMap   The {@link GoogleMap}
   * @param ctx    the context we are on
   * @param source The view responsible for the map drawing.
   */
  public GoogleMapViewManager(GoogleMap mMap, final Context ctx, View source) {
    this(mMap, ctx, source, null);
  }

  public GoogleMapViewManager(GoogleMap mMap, final Context ctx, View source,
      TileProvider tileProvider) {
    super(source);

    mContext = ctx;
    // This scaled bitmap is the icon for every marker added without one of its own.
    int sizeInPx = dpToPx(40);
    Bitmap tempBitmap = BitmapFactory
        .decodeResource(mContext.getResources(), R.drawable.default_marker);
    defaultMarker = Bitmap.createScaledBitmap(tempBitmap, sizeInPx, sizeInPx,
        false); // scale the marker icon to 40dp
    this.mMap = mMap;
    this.mMap.getUiSettings().setZoomControlsEnabled(false);
    this.mMap.getUiSettings().setCompassEnabled(false);
    this.mMap.getUiSettings().setRotateGesturesEnabled(false);
    this.mMap.getUiSettings().setMyLocationButtonEnabled(false);
    // Points of the path drawn as the track polyline.
    this.pointList = new ArrayList<>();

    markerInfoMap = new HashMap<>();

    mMap.setInfoWindowAdapter(
        new GoogleMap.InfoWindowAdapter() {

          @Override
          public View getInfoContents(Marker marker) {
            // Returning null here makes Google Maps show its default info window when
            // getInfoWindow also returns null.
            return null;
          }

          @Override
          public View getInfoWindow(final Marker marker) {
            LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The selection callback fires whenever a window is built for a known marker, that is,
            // each time its info window is about to show.
            MarkerInfo markerInfo = markerInfoMap.get(marker);

            if (mapInteractionCallback != null && markerInfo != null) {
              mapInteractionCallback.onMarkerSelect(markerInfo.getLocation());
            }

            // Getting view from the layout file bonuspack_bubble
            if (markerInfo != null) {
              View v = inflater.inflate(R.layout.bonuspack_bubble, null, false);
              TextView title = v.findViewById(R.id.bubble_title);
              title.setText(markerInfo.getTitle());
              TextView description = v.findViewById(R.id.bubble_description);
              description.setText(markerInfo.getDescription());
              TextView subdescription = v.findViewById(R.id.bubble_subdescription);
              subdescription.setText(markerInfo.getSubDescription());
              // Only a non-empty sub-description switches its view to VISIBLE; otherwise it keeps
              // the visibility it was inflated with.
              if (markerInfo.getSubDescription() != null && markerInfo.getSubDescription().length()
                  > 0) {
                subdescription.setVisibility(View.VISIBLE);
              }
              return v;
            }
            // Markers not in markerInfoMap get the default window through getInfoContents.
            return null;
          }
        });

    // generally we display the info window with the title, snippet and subdescription. If our click handler is set we will invoke it.
    mMap.setOnMarkerClickListener(
        new GoogleMap.OnMarkerClickListener() {
          @Override
          public boolean onMarkerClick(Marker marker) {
            if (mInfoWindowListener != null) {
              MarkerInfo btsMarker = markerInfoMap.get(marker);
              if (btsMarker != null) {
                mInfoWindowListener.onMarkerClick(btsMarker.getMarkerId());
              }
            }
            // Returning false keeps the map's default handling, which centres on the marker and
            // opens its info window.
            return false;
          }
        });

    // if the info window is clicked and our handler is set we will invoke it.
    mMap.setOnInfoWindowClickListener(
        new GoogleMap.OnInfoWindowClickListener() {
          @Override
          public void onInfoWindowClick(Marker marker) {
            if (mInfoWindowListener != null) {
              MarkerInfo btsMarker = markerInfoMap.get(marker);
              if (btsMarker != null) {
                mInfoWindowListener.onInfoWindowClick(btsMarker.getMarkerId());
              }
            }
          }
        });

    mMap.setOnMapClickListener(
        new GoogleMap.OnMapClickListener() {
          @Override
          public void onMapClick(LatLng latLng) {
            if (mapInteractionCallback != null && latLng != null) {
              mapInteractionCallback.onMapClick();
            }
          }
        });

    mMap.getUiSettings().setMapToolbarEnabled(false);

    mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
      @Override
      public void onCameraMoveStarted(int reason) {
        // Only user gestures count; camera moves made by this class report other reasons, so
        // recentring does not fire onMapTouchEvent.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
          if (mapInteractionCallback != null) {
            mapInteractionCallback.onMapTouchEvent();
          }
        }
      }
    });

    mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
      @Override
      public void onMapLongClick(LatLng latLng) {
        if (mapInteractionCallback != null && latLng != null) {
          LocationCoord location = new LocationCoord(latLng.latitude, latLng.longitude);
          mapInteractionCallback.onMapLongClick(location);
        }
      }
    });

    // Zoom is set first, so the later centring and bounds moves start from it.
    setDefaultZoom();

    //Fetch the location from the cache, if available
    lastLocation = LocationService.getLastLocation(ctx);
    // The cached location may be null, and setCenterNotAnimate then leaves the camera unchanged.
    setCenterNotAnimate(lastLocation);

    // Either permission is enough to enable the my-location layer, which would otherwise
    // throw a SecurityException.
    if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED
        || ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) {
      mMap.setMyLocationEnabled(true);
    }

    // Bounds are restored only when all four edges are nonzero. When restored, they replace the
    // centring on lastLocation done above.
    if (previousBtsBounds != null && previousBtsBounds.getBottom() != 0
        && previousBtsBounds.getLeft() != 0 && previousBtsBounds.getRight() != 0
        && previousBtsBounds.getTop() != 0) {
      setBtsBounds(previousBtsBounds);
    }
  }

  @Override
  public void addCurrentPosition(final LocationCoord location) {
    setCurrentLocation(location);
    // The location is always stored, even while paused, so the resume message recentres on the
    // newest fix.
    if (isFollowLocationEnabled() && !isFollowLocationPaused()) {
      setCenter(location);
    }
  }

  // here we add a new point to the polyline
  @Override
  public void addPoint(LocationCoord location) {
    // Check to see if the polyline is null. If it is we will want to create it .
    if (mTrackPolyline == null) {
      PolylineOptions polylineOptions = new PolylineOptions();
      polylineOptions.color(PATH_COLOR);
      polylineOptions.width(PATH_WIDTH);
      // Created on first use and reused until clear removes it.
      mTrackPolyline = mMap.addPolyline(polylineOptions);
    }

    // if we have a line, we will add the point to the points list
    pointList.add(new LatLng(location.getLatitude(), location.getLongitude()));
    // The whole list is handed over again on every call, so each call costs more as the track
    // grows.
    mTrackPolyline.setPoints(pointList);
  }

  @Override
  public void addMarker(final MarkerInfo markerInfo) {
    addMarker(markerInfo, null);
  }

  @Override
  public void boundMarkers() {
    // Skipping an empty map avoids framing the padded box that getBounds builds around latitude 0,
    // longitude 0.
    if (this.markerInfoMap != null && this.markerInfoMap.size() != 0) {
      boundMarkers(this.markerInfoMap.values());
    }
  }

  @Override
  public void clear() {
    // Need to delete the markerInfoMap items from the map
    if (markerInfoMap != null) {
      // Each Marker is removed from the map before the map is emptied, because after clearing no
      // reference to it remains.
      for (final Marker m : markerInfoMap.keySet()) {
        m.remove();
      }
      markerInfoMap.clear();
    }

    if (mTrackPolyline != null) {
      mTrackPolyline.remove();
    }
    mTrackPolyline = null;
    // Also have to reset the point list
    pointList = new ArrayList<>();
    // Also turns off the current-position path flag; previousBtsBounds is left as it was.
    isCurrentPathEnabled = false;
  }

  @Override
  public void enableCurrentPositionPath(boolean enable) {
    this.isCurrentPathEnabled = enable;
  }

  @Override
  public void addMarker(final MarkerInfo info, Bitmap bitmap) {
    BitmapDescriptor bitmapDescriptor = null;
    if (bitmap == null) {
      bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(defaultMarker);
    } else {
      bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    MarkerOptions markerOptions = new MarkerOptions();
    markerOptions.icon(bitmapDescriptor);
    markerOptions
        .position(new LatLng(info.getLocation().getLatitude(), info.getLocation().getLongitude()));
    // The description becomes the snippet. The custom info window reads MarkerInfo directly, so
    // the snippet is shown only in the default window.
    markerOptions.snippet(info.getDescription());
    markerOptions.title(info.getTitle());
    final Marker markerItem = mMap.addMarker(markerOptions);
    markerInfoMap.put(markerItem, info);
  }

  private void boundMarkers(Collection<MarkerInfo> markerInfos) {
    List<LocationCoord> locations = new ArrayList<>();
    for (MarkerInfo markerInfo : markerInfos) {
      locations.add(markerInfo.getLocation());
    }
    // Frames the markers with 0.05 degree padding and records the result as the shared previous
    // bounds.
    setBtsBounds(getBounds(locations));
  }

  @Override
  public void addPoints(ArrayList<LocationCoord> locations) {
    // Check to see if the polyline is null. If it is we will want to create it.
    if (mTrackPolyline == null) {
      PolylineOptions polylineOptions = new PolylineOptions();
      polylineOptions.color(PATH_COLOR);
      polylineOptions.width(PATH_WIDTH);
      mTrackPolyline = mMap.addPolyline(polylineOptions);
    }

    // convert the BTS location objects into LatLng objects
    pointList = new ArrayList<>();
    for (LocationCoord point : locations) {
      pointList.add(new LatLng(point.getLatitude(), point.getLongitude()));
    }

    setBtsBounds(getBounds(locations));
    mTrackPolyline.setPoints(pointList);
  }

  @Override
  public void setCenter(LocationCoord location) {
    if (location != null) {
      mMap.animateCamera(
          CameraUpdateFactory
              .newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
    }
  }

  public void setCenterNotAnimate(LocationCoord location) {
    if (location != null) {
      mMap.moveCamera(
          CameraUpdateFactory
              .newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
    }
  }


  @Override
  public void setBtsBounds(BtsBounds bounds) {
    // Saved before the camera moves so that later managers restore the same framing.
    previousBtsBounds = bounds;
    Pair<Integer, Integer> displaySize = getDisplaySize();
    int width = displaySize.first;
    int height = displaySize.second;

    // Bottom and left form the south-west corner and top and right the north-east corner;
    // LatLngBounds throws if south is above north.
    LatLng sw = new LatLng(bounds.getBottom(), bounds.getLeft());
    LatLng ne = new LatLng(bounds.getTop(), bounds.getRight());
    LatLngBounds boundScreenCoordinates = new LatLngBounds(sw, ne);
    // Passing width and height lets this work before the map view has been laid out; padding is 0,
    // so the box fills the full display size.
    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundScreenCoordinates, width, height, 0));
  }

  private Pair<Integer, Integer> getDisplaySize() {
    // Measures the whole default display, not the map view, so a smaller map view shows a tighter
    // framing than requested.
    DisplayMetrics metrics = new DisplayMetrics();
    ((WindowManager) mContext.getApplicationContext()
        .getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay().getMetrics(metrics);
    return new Pair<>(metrics.widthPixels, metrics.heightPixels);
  }

  @Override
  public void setMarkerClickListener(MarkerInfo.MarkerClickListener listener) {
    mInfoWindowListener = listener;
  }

  @Override
  public BtsBounds getBounds() {
    return null;
  }

  @Override
  public void setDefaultZoom() {
    // The float is truncated to a whole level; a maximum of 21 gives zoom 13.
    int defaultZoom = (int) (mMap.getMaxZoomLevel() - 8.0f);
    setZoom(defaultZoom);
  }

  @Override
  public void setZoom(int zoomLevel) {
    // Moves at once, without animation.
    mMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
  }

  @Override
  public void zoomIn() {
    mMap.animateCamera(CameraUpdateFactory.zoomIn());
  }

  @Override
  public void zoomOut() {
    mMap.animateCamera(CameraUpdateFactory.zoomOut());
  }

  @Override
  public void setUseDataConnection(boolean useConnection) {
    // This is a NOP
  }

  @Override
  public View getMap() {
    return null;
  }


  @Override
  public void close() {
  }

  @Override
  public void setMapClickable(boolean clickable) {
  }

  @Override
  public void setMapFile(File mapFile) {

  }

  /**
   * Overrides the base version with an empty body, so listeners passed here are not added to
   * OnTouchMapListener.
   */
  @Override
  public void setOnTouchListener(View.OnTouchListener listener) {
  }

  @Override
  public int getBaseZoomLevel() {
    return 0;
  }

  @Override
  public void enableFollowLocation(boolean enable) {
    // Turning following on recentres at once on the stored location, which setCenter skips while
    // it is null.
    super.enableFollowLocation(enable);
    if (enable) {
      setCenter(getCurrentLocation());
    }
  }
}
