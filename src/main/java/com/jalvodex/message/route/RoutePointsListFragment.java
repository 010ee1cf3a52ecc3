/*
 * Reads a route file in the background into path coordinates, summary statistics and route points,
 * then shows the statistics as two-line rows above a list of points. ParseTask fills the three
 * collections. addDataToList binds them to the current views, either when parsing finishes or, for
 * a view rebuilt on a retained instance, right away. Tapping a point hands it to the host
 * activity, and a long press offers opening it in another app or copying its coordinates. The
 * first point's address also becomes the description of the message whose id came in the
 * arguments.
 */
package com.jalvodex.message.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.ListFragment;

import com.jalvodex.maps.ui.map.MapActivity;
import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;
import com.jalvodex.message.R;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.route.model.RoutePoint;
import com.jalvodex.message.util.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class RoutePointsListFragment extends ListFragment {

    private static final String TAG = "RoutePointsListFragment";
    private static final String EXTRA_FILE_PATH = "extra_file_path";
    private static final String EXTRA_MESSAGE_SEND_ID = "extra_message_id";

    private static final String KEY_FUEL = "fuel";
    private static final String KEY_START_TIME = "dt_in";
    private static final String KEY_END_TIME = "dt_out";
    private static final String KEY_MILEAGE = "distance";
    private static final String KEY_MASS = "massa";
    private static final String KEY_TYPE = "type";
    private static final String KEY_ADDRESS = "place";
    private static final String KEY_COMMENT = "comment";
    private static final String KEY_LATITUDE = "lat";
    private static final String KEY_LONGITUDE = "lon";

    private BaseAdapter mAdapter;
    /**
     * Filled by ParseTask from the line that follows a path marker.
     */
    private final List<IMapViewManager.LocationCoord> pathList = new ArrayList<>();
    /**
     * Holds one entry per parsed point line, in file order; the adapter is given this same list.
     */
    private final List<RoutePoint> pointList = new ArrayList<>();
    /**
     * Maps each statistics label to its value; as a HashMap it gives the stat rows no set order.
     */
    private final Map<String, String> paramsMap = new HashMap<>();
    private String filePath;
    private ParseTask parseTask;
    private LinearLayout llStatContainer;
    private Button btShowMap;
    private OnRouteItemClickListener onRouteItemClickListener;

    public RoutePointsListFragment() {
    }

    /**
     * The path is both kept in the field and put into the arguments. onActivityCreated rereads it
     * from the arguments, which the fragment manager restores with the fragment.
     */
    public static RoutePointsListFragment newInstance(String filePath, String messageSendId) {
        RoutePointsListFragment fragment = new RoutePointsListFragment();
        fragment.filePath = filePath;
        Bundle args = new Bundle();
        args.putString(EXTRA_FILE_PATH, filePath);
        args.putString(EXTRA_MESSAGE_SEND_ID, messageSendId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement OnRouteItemClickListener; otherwise attaching fails with the
            // host's class name in the message.
            this.onRouteItemClickListener = (OnRouteItemClickListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.getClass().getName() + " is not instance of OnRouteItemClickListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onRouteItemClickListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route, null);
        llStatContainer = view.findViewById(R.id.llStatContainer);
        btShowMap = view.findViewById(R.id.btShowMap);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps parseTask and the parsed collections across configuration
        // changes, so only the new views need filling.
        setRetainInstance(true);
        Bundle args = getArguments();
        if (args != null) {
            filePath = args.getString(EXTRA_FILE_PATH);
        }
        // The lists are added here only once parsing has finished (FINISHED is set after
        // onPostExecute returns). Until then the background thread may still be filling them, and
        // onPostExecute adds them itself.
        if (parseTask != null && parseTask.getStatus() == AsyncTask.Status.FINISHED) {
            addDataToList();
        }
        // A task is started only the first time; later calls on the retained instance find it
        // running or finished.
        if (this.parseTask == null) {
            parseTask = new ParseTask();
            parseTask.execute();
        }

        btShowMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MapActivity gets the route file path and a theme resource id as extras, not the
                // parsed path list.
                Intent i = new Intent(getContext(), MapActivity.class);
                i.putExtra("file_path_extra", filePath);
                i.putExtra("theme_extra", R.style.Theme_MyApp_NoActionBar_TranslucentStatus);
                startActivity(i);
            }
        });

        // Returning true consumes the long press so the list doesn't also deliver a normal item
        // click. mAdapter is set once rows exist, so it is non-null whenever a row can be pressed.
        getListView().setOnItemLongClickListener((parent, view, position, id) -> {
            RoutePoint routePoint = (RoutePoint) mAdapter.getItem(position);
            showPopupMenu(view, routePoint);
            return true;
        });
    }

    private void showPopupMenu(View view, RoutePoint routePoint) {
        PopupMenu popupMenu = new PopupMenu(requireContext(), view);
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.open_map) {
                try {
                    // If either coordinate isn't a number, parsing throws and the menu action does
                    // nothing.
                    openLocationThirdPartyApp(requireContext(), Double.parseDouble(routePoint.latitude), Double.parseDouble(routePoint.longitude));
                } catch (Exception e) {
                }
            } else if (item.getItemId() == R.id.copy_coordinate) {
                Tools.copyText(requireContext(), routePoint.latitude + ", " + routePoint.longitude);
            }
            return true;
        });
        popupMenu.inflate(R.menu.route_point_menu);
        popupMenu.show();
    }

    private void openLocationThirdPartyApp(Context context, double lat, double lon) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // For example, 55.75 and 37.62 give geo:55.75,37.62, which any installed map app may
        // handle.
        intent.setData(Uri.parse("geo:" + lat + "," + lon));
        // Starting only when an activity resolves the intent avoids an ActivityNotFoundException
        // on devices without such an app.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Called once per view after parsing: from onPostExecute, or from onActivityCreated of a view
     * created after parsing had finished. Each call adds a stat row per entry without clearing,
     * so a second call on the same view would repeat its rows.
     */
    private void addDataToList() {
        // Each statistic becomes a two-line row, with the label on top and the value below,
        // appended to the stat container.
        if (paramsMap != null && paramsMap.size() != 0) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(android.R.layout.simple_list_item_2, null);
                TextView text1 = view.findViewById(android.R.id.text1);
                TextView text2 = view.findViewById(android.R.id.text2);
                text1.setText(entry.getKey());
                text2.setText(entry.getValue());
                llStatContainer.addView(view);
            }
        }
        // With no points no adapter is set, leaving the list empty and mAdapter null.
        if (pointList != null && pointList.size() > 0) {
            setListAdapter(mAdapter = new RoutePointAdapter(getActivity(), pointList));
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Rows exist only once mAdapter is set, so a position here indexes into pointList.
        onRouteItemClickListener.onRouteItemClick((RoutePoint) mAdapter.getItem(position));
    }

    /**
     * Parses the route file off the main thread into pathList, paramsMap and pointList, and
     * onPostExecute adds them to the views if the fragment is still attached. A line "path" or
     * "stat" makes the following line be read as path coordinates or statistics, and every other
     * non-blank line is read as one route point.
     */
    public class ParseTask extends AsyncTask<Void, Void, Void> {
        // Taken while the fragment is attached, so onPostExecute can still store the description
        // after the user has left the screen.
        private final Context context = requireContext().getApplicationContext();

        @Override
        protected Void doInBackground(Void... params) {
            // A missing file skips parsing, so every collection stays empty.
            File f = new File(filePath);
            if (f.exists()) {
                Scanner sc = null;
                try {
                    sc = new Scanner(new FileInputStream(f));
                    // hasNext looks for a token, so the loop also ends when only whitespace is
                    // left in the file.
                    while (sc.hasNext()) {
                        String rawStr = sc.nextLine();

                        try {
                            if (rawStr.equals("path")) {
                                if (sc.hasNext()) {
                                    // The next line holds alternating lat;lon values
                                    String[] pathLine = sc.nextLine().split(";");
                                    int size = pathLine.length;
                                    boolean isLat = true;
                                    double lat = 0d;
                                    double lon;
                                    // Values pair up in order: 55.7;37.6;55.8;37.7 yields two
                                    // coordinates, and a trailing odd value is parsed as a
                                    // latitude but never stored.
                                    for (int i = 0; i < size; i++) {
                                        if (isLat) {
                                            lat = Double.parseDouble(pathLine[i]);
                                            isLat = false;
                                        } else {
                                            lon = Double.parseDouble(pathLine[i]);
                                            isLat = true;
                                            IMapViewManager.LocationCoord lc = new IMapViewManager.LocationCoord(lat, lon);
                                            pathList.add(lc);
                                        }
                                    }
                                }
                            } else if (rawStr.equals("stat")) {
                                if (sc.hasNext()) {
                                    // Each item is split on "=", and only items with at least
                                    // three parts are kept, using the second part as label and the
                                    // third as value. For example, t=Distance=120 stores Distance
                                    // as 120, and x=5 is skipped.
                                    String[] statArr = sc.nextLine().split(";");
                                    for (String item : statArr) {
                                        String[] itemPair = item.split("=");
                                        if (itemPair.length > 2) {
                                            paramsMap.put(itemPair[1], itemPair[2]);
                                        }
                                    }
                                }
                            } else {
                                if (rawStr == null) {
                                    break;
                                }
                                if (rawStr.trim().length() == 0) {
                                    continue;
                                }
                                if (rawStr == null) {
                                    break;
                                }

                                String[] mapArray = rawStr.split(";");
                                // A point line needs at least four fields; a shorter one ends
                                // parsing entirely, keeping the points read so far.
                                if (mapArray == null || mapArray.length < 4) {
                                    break;
                                }

                                RoutePoint rp = new RoutePoint();
                                // Each field has the form key=label=value: the key picks the
                                // RoutePoint property and the value is the third part. For
                                // example, lat=Lat=55.7 sets latitude to "55.7". Fields with fewer
                                // than three parts leave the point unchanged.
                                for (String item : mapArray) {
                                    String[] c = item.split("=");
                                    switch (c[0]) {
                                        case KEY_LATITUDE:
                                            if (c.length > 2) rp.latitude = c[2];
                                            break;
                                        case KEY_LONGITUDE:
                                            if (c.length > 2) rp.longitude = c[2];
                                            break;
                                        case KEY_ADDRESS:
                                            if (c.length > 2) rp.address = c[2];
                                            break;
                                        case KEY_MILEAGE:
                                            if (c.length > 2) rp.mileage = c[2];
                                            break;
                                        case KEY_START_TIME:
                                            if (c.length > 2) rp.startTime = c[2];
                                            break;
                                        case KEY_END_TIME:
                                            if (c.length > 2) rp.endTime = c[2];
                                            break;
                                        case KEY_COMMENT:
                                            if (c.length > 2) rp.comment = c[2];
                                            break;
                                        case KEY_TYPE:
                                            if (c.length > 2) rp.pointTypeString = c[2];
                                            break;
                                        default:
                                            // Unknown keys go into pointsValueMap under their
                                            // label; for example, foo=Weight=12 stores Weight as
                                            // 12.
                                            if (c.length > 2) rp.pointsValueMap.put(c[1], c[2]);
                                            break;

                                    }
                                }
                                pointList.add(rp);
                            }
                        } catch (Exception e) {
                            // Stop parsing at the first malformed line
                            break;
                        }
                    }
                } catch (FileNotFoundException e) {
                    Log.e(TAG, e.getMessage());
                } finally {
                    if (sc != null) {
                        sc.close();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread. When points were found, the description becomes "bts_plan "
            // plus the first address, for example "bts_plan Main St 1". This happens even if the
            // fragment has since been detached, using the application context taken at creation.
            if (pointList != null && pointList.size() > 0) {
                DataRepository repository = DataRepository.getInstance(context);
                repository.updateMessageDescription(
                        getArguments().getString(EXTRA_MESSAGE_SEND_ID),
                        "bts_plan " + pointList.get(0).address
                );
            }
            // Views are filled only while attached; a view created later gets the data from
            // onActivityCreated instead.
            if (isAdded()) {
                addDataToList();
            }
        }
    }

    public interface OnRouteItemClickListener {
        void onRouteItemClick(RoutePoint rp);
    }
}
