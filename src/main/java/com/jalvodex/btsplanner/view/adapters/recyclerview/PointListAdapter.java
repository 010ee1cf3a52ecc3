/*
 * Shows a list of Address points with their name and address. Each row reports two kinds of click
 * to an OnItemClickListener: a tap on the whole row, and a tap on the actions icon, which also
 * passes that icon view.
 */
package com.jalvodex.btsplanner.view.adapters.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.okHttp.entities.Address;

import java.util.List;

public class PointListAdapter extends RecyclerView.Adapter<PointListAdapter.ViewHolder> {

    /**
     * The caller's list is held directly, so the caller must call the notify methods after
     * changing it.
     */
    private final List<Address> pointList;
    private final OnItemClickListener onItemClickListener;

    public PointListAdapter(List<Address> pointList, OnItemClickListener onItemClickListener) {
        this.pointList = pointList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public PointListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_address, parent, false);
        return new PointListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PointListAdapter.ViewHolder vh, final int position) {

        Address point = pointList.get(position);

        vh.tvAddress.setText(point.address);
        vh.tvName.setText(point.name);

        // Both click handlers are attached again on each bind and use the position from that bind.
        vh.ivActions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The actions icon is passed as the anchor view.
                onItemClickListener.onItemActionClick(position, vh.ivActions);
            }
        });

        vh.rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pointList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlContainer;
        TextView tvName;
        TextView tvAddress;
        ImageView ivActions;

        ViewHolder(final View view) {
            super(view);

            rlContainer = (RelativeLayout) view.findViewById(R.id.rlContainer);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            ivActions = (ImageView) view.findViewById(R.id.ivActions);
        }
    }

    /**
     * The row position given to both callbacks is the position from the bind in which the handler
     * was attached.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemActionClick(int position, View anchor);
    }
}
