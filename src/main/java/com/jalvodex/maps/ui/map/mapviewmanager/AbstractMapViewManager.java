/*
 * Base for map view managers, tying touch gestures on the map view to a follow-location mode. The
 * constructor installs one OnTouchMapListener on the view, which passes each event to the
 * listeners added through setOnTouchListener. While following is enabled, lifting a finger starts
 * an Animator thread that posts a pause message to animateHandler, waits three seconds, and then
 * posts a resume message that recentres on currentLocation. Subclasses supply setCenter and read
 * isFollowLocationPaused before recentring, and getBounds turns a list of coordinates into a
 * padded bounding box.
 */
package com.jalvodex.maps.ui.map.mapviewmanager;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class AbstractMapViewManager implements IMapViewManager {

  public static int ENABLE_FOLLOW_LOCATION = 1;
  public static int PAUSE_FOLLOW_LOCATION = 0;
  /**
   * PATH_COLOR is opaque blue in ARGB form.
   */
  private static final String TAG = AbstractMapViewManager.class.getSimpleName();
  protected static int PATH_COLOR = 0xFF0000FF;
  protected static float PATH_WIDTH = 8.0f;
  /**
   * Static, so the last bounds set by any manager outlive that instance and are seen by the next
   * one.
   */
  protected static BtsBounds previousBtsBounds;
  protected MapInteractionCallback mapInteractionCallback;
  public LocationCoord lastLocation;

  private boolean isFollowLocationEnabled;
  private boolean pauseFollowLocation = false;

  private LocationCoord currentLocation;

  protected OnTouchMapListener onTouchMapListener;

  /**
   * Created without a Looper, so it is bound to the looper of the thread that builds the manager,
   * and handleFollowLocationMessage, including its setCenter call, runs there rather than on the
   * Animator thread.
   */
  protected Handler animateHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      handleFollowLocationMessage(msg.what);
    }
  };

  public AbstractMapViewManager(View map) {
    onTouchMapListener = new OnTouchMapListener();
    map.setOnTouchListener(onTouchMapListener);
  }

  public LocationCoord getCurrentLocation() {
    return currentLocation;
  }

  protected void setCurrentLocation(final LocationCoord currentLocation) {
    this.currentLocation = currentLocation;
  }

  public boolean isFollowLocationPaused() {
    return pauseFollowLocation;
  }

  @Override
  public void setOnTouchListener(View.OnTouchListener listener) {
    onTouchMapListener.addListener(listener);
  }

  /**
   * Resume recentres before clearing the pause flag; any other value than the two constants is
   * ignored.
   */
  public void handleFollowLocationMessage(int what) {
    if (what == ENABLE_FOLLOW_LOCATION) {
      setCenter(currentLocation);
      pauseFollowLocation = false;
    } else if (what == PAUSE_FOLLOW_LOCATION) {
      pauseFollowLocation = true;
    }
  }

  public boolean isFollowLocationEnabled() {
    return isFollowLocationEnabled;
  }

  @Override
  public void enableFollowLocation(boolean enable) {
    isFollowLocationEnabled = enable;
  }

  @Override
  public void setMapInteractionCallback(MapInteractionCallback mapInteractionCallback) {
    this.mapInteractionCallback = mapInteractionCallback;
  }

  /**
   * method that given a list of points generates the bounding box bounds
   *
   * @param pointList the list of points to calculate the Bounds for
   * @return the padded bounding box of the points
   */
  public BtsBounds getBounds(List<LocationCoord> pointList) {
    // On an empty list the loop never runs and the box is the four zeros padded, a 0.1 degree
    // square around latitude 0, longitude 0.
    boolean firstPoint = true;
    double minLat = 0, maxLat = 0, minLong = 0, maxLong = 0;

    for (LocationCoord point : pointList) {
      if (firstPoint) {
        minLat = point.getLatitude();
        maxLat = point.getLatitude();

        minLong = point.getLongitude();
        maxLong = point.getLongitude();

        firstPoint = false;
      }

      // The first point also passes through these checks, which leave it unchanged. Example:
      // points (lat 10, lon 20) and (lat 12, lon 18) give minLong 18, maxLat 12, maxLong 20,
      // minLat 10, so the bounds are built from 17.95, 12.05, 20.05 and 9.95.
      if (minLong > point.getLongitude()) {
        minLong = point.getLongitude();
      }

      if (maxLong < point.getLongitude()) {
        maxLong = point.getLongitude();
      }

      if (maxLat < point.getLatitude()) {
        maxLat = point.getLatitude();
      }

      if (minLat > point.getLatitude()) {
        minLat = point.getLatitude();
      }
    }

    // pad each side by 0.05 degrees
    return new BtsBounds(minLong - 0.05d, maxLat + 0.05d, maxLong + 0.05d, minLat - 0.05d);
  }

  protected class OnTouchMapListener implements View.OnTouchListener {
    public List<View.OnTouchListener> onTouchListeners = new ArrayList<>();
    Animator animator = null;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

      // Every added listener sees the event first, and their return values are ignored.
      for (View.OnTouchListener listener : onTouchListeners) {
        listener.onTouch(v, event);
      }
      if (isFollowLocationEnabled()) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            // Sets the stop flag on the previous timer so that it does not resume following in the
            // middle of a new gesture.
            if (animator != null) {
              animator.stopThread();
            }
            break;
          case MotionEvent.ACTION_UP:
            animator = new Animator();
            animator.start();
            break;
          case MotionEvent.ACTION_MOVE:
            // Do Nothing
            break;
          case MotionEvent.ACTION_CANCEL:
            // Do Nothing
            break;
          case MotionEvent.ACTION_OUTSIDE:
            // Do Nothing
            break;
          default:
            break;
        }
      }

      // Returning false leaves the event unconsumed, so the view still handles it itself.
      return false;
    }

    public void addListener(View.OnTouchListener onTouchListener) {
      Objects.requireNonNull(onTouchListener);
      onTouchListeners.add((onTouchListener));
    }

    class Animator extends Thread {
      private boolean stop = false;

      @Override
      public void run() {
        // Following pauses when the finger lifts, not when it touches down.
        animateHandler.sendEmptyMessage(PAUSE_FOLLOW_LOCATION);
        try {
          Thread.sleep(3000);
        } catch (InterruptedException e) {
          // Ignore we plow ahead either way
        }
        // The flag is read only after the sleep, so stopThread takes effect at any point during
        // the wait.
        if (!stop) {
          animateHandler.sendEmptyMessage(ENABLE_FOLLOW_LOCATION);
        }
      }

      public void stopThread() {
        stop = true;
      }
    }
  }

  public static int dpToPx(int dp) {
    // Uses the system display density and truncates, so 40 dp at a density of 2.625 gives 105 px.
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
  }

}
