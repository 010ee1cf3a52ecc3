/*
 * Shows one route point as a plain text list: coordinates first, then whichever of address,
 * mileage, comment, arrival and departure times and type are non-blank, then each extra key/value
 * pair. The point travels in the arguments bundle as a Serializable. Row taps are reported with
 * their position to the hosting activity, which must implement the listener interface.
 */
package com.jalvodex.message.route;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.jalvodex.message.R;
import com.jalvodex.message.route.model.RoutePoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoutePointInfoFragment extends ListFragment {

    private OnRoutePointInteractionListener mListener;
    private static final String EXTRA_ROUTE_POINT = "extra_route";
    private RoutePoint routePoint;

    public static RoutePointInfoFragment newInstance(RoutePoint routePoint) {
        RoutePointInfoFragment fragment = new RoutePointInfoFragment();
        // The point is also kept in the field so the instance has it at once. onActivityCreated
        // reloads it from the arguments, which the fragment manager restores with the fragment.
        fragment.routePoint = routePoint;
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ROUTE_POINT, routePoint);
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnRoutePointInteractionListener {
        void onRoutePointItemClick(int index, RoutePoint routePoint);
    }


    public RoutePointInfoFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and its routePoint field, across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement the listener; any other host fails here with a
            // clearer message.
            mListener = (OnRoutePointInteractionListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnRoutePointInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<String> arr = new ArrayList<>();
        Bundle args = getArguments();
        if (args != null) {
            routePoint = (RoutePoint)args.getSerializable(EXTRA_ROUTE_POINT);
        }
        if (routePoint != null) {
            // This is always row 0 when a point exists, which the host relies on to open the map
            // from the first row only.
            arr.add(routePoint.latitude + "," + routePoint.longitude);
            if (notNull(routePoint.address)) {
                arr.add(routePoint.address);
            }
            if (notNull(routePoint.mileage)) {
                arr.add(getString(R.string.string_route_mileage) + routePoint.mileage);
            }
            if (notNull(routePoint.comment)) {
                arr.add(getString(R.string.string_comment) + routePoint.comment);
            }
            if (notNull(routePoint.startTime)) {
                arr.add("Время пирбытия:\n " + routePoint.startTime);
            }

            if (notNull(routePoint.endTime)) {
                arr.add("Время отправления:\n " + routePoint.endTime);
            }

            if (notNull(routePoint.pointTypeString)) {
                arr.add("Тип: " + routePoint.pointTypeString);
            }

            // Extra fields the parser didn't map to a named property are shown as key:value, in
            // the map's iteration order.
            for (Map.Entry<String, String> entry : routePoint.pointsValueMap.entrySet()) {
                arr.add(entry.getKey() + ":" + entry.getValue());
            }

        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, arr));

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        if (null != mListener) {
            // The position is the index into the rows built above, for example 0 for the
            // coordinates.
            mListener.onRoutePointItemClick(position, routePoint);
        }
    }

    public boolean notNull(String param) {
        return param != null && param.trim().length() > 0;
    }
}
