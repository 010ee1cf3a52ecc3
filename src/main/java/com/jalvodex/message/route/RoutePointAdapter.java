/*
 * Turns a list of route points into list rows. Each row shows address, coordinates, an optional
 * comment, arrival and departure times and a point-type label. Row views are reused, and fields
 * that are null or blank are hidden.
 */
package com.jalvodex.message.route;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvodex.message.R;
import com.jalvodex.message.route.model.RoutePoint;

import java.util.List;

public class RoutePointAdapter extends BaseAdapter {

    private final List<RoutePoint> pointList;
    private final Context context;
    public RoutePointAdapter(Context context, List<RoutePoint> pointList) {
        this.pointList = pointList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return pointList != null ? pointList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return pointList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * True only for text with at least one non-whitespace character; null, "" and "  " all count
     * as missing.
     */
    public boolean notNull(String param) {
        return param != null && param.trim().length() > 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are inflated only when no recycled view is passed in. A recycled view keeps the
        // text and visibility from its previous row, which is why the branches below set
        // visibility explicitly.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_route_view, null);
        }

        TextView txtAddress = convertView.findViewById(R.id.txtAddress);
        TextView txtCoords = convertView.findViewById(R.id.txtCoords);
        TextView txtComment = convertView.findViewById(R.id.txtComment);
        TextView txtTime = convertView.findViewById(R.id.txtTime);
        TextView txtEndTime = convertView.findViewById(R.id.txtEndTime);
        TextView txtType = convertView.findViewById(R.id.txtType);
        RoutePoint rp = (RoutePoint) getItem(position);
        txtAddress.setText(rp.address);
        txtCoords.setText(rp.latitude + ", " + rp.longitude);
        if (notNull(rp.comment)) {
            txtComment.setText("Комментарий: " + rp.comment);
            txtComment.setVisibility(View.VISIBLE);
        } else {
            txtComment.setVisibility(View.GONE);
        }

        // When both times exist and are equal, for example 10:00 and 10:00, both are hidden. When
        // they differ, both are shown. Otherwise each is shown only if it is present.
        if (notNull(rp.startTime) && notNull(rp.endTime)) {
            if (rp.startTime.equals(rp.endTime)) {
                txtTime.setVisibility(View.GONE);
                txtEndTime.setVisibility(View.GONE);
            } else {
                txtEndTime.setText(rp.endTime);
                txtEndTime.setVisibility(View.VISIBLE);
                txtTime.setText(rp.startTime);
                txtTime.setVisibility(View.VISIBLE);
            }
        } else {
            if (notNull(rp.startTime)) {
                txtTime.setText(rp.startTime);
                txtTime.setVisibility(View.VISIBLE);
            } else {
                txtTime.setVisibility(View.GONE);
            }

            if (notNull(rp.endTime)) {
                txtEndTime.setText(rp.endTime);
                txtEndTime.setVisibility(View.VISIBLE);
            } else {
                txtEndTime.setText("");
                txtEndTime.setVisibility(View.GONE);
            }
        }

        // The type text is shown upper-cased; with no type, a fixed label is set instead.
        if (notNull(rp.pointTypeString)) {
            txtType.setText(rp.pointTypeString.toUpperCase());
            txtType.setVisibility(View.VISIBLE);
        } else {
            txtType.setText("ТРАНЗИТНАЯ ТОЧКА");
        }
        return convertView;
    }
}
