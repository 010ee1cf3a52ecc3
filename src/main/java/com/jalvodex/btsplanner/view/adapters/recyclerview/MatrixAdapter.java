/*
 * A RecyclerView adapter over the MatrixItems of one matrix answer. Each row is inflated from
 * item_matrix, and its two TextViews, cached in the ViewHolder, receive the item's title and
 * number.
 */
package com.jalvodex.btsplanner.view.adapters.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.okHttp.entities.Template.MatrixItem;

import java.util.ArrayList;

/**
 * Read-only rows of a matrix template item: each title with its number.
 */
public class MatrixAdapter extends RecyclerView.Adapter<MatrixAdapter.ViewHolder> {

    /**
     * The list is kept by reference. If it changes later, the RecyclerView shows the change only
     * after a notify call.
     */
    private final ArrayList<MatrixItem> matrixItemList;

    public MatrixAdapter(ArrayList<MatrixItem> matrixItemList) {
        this.matrixItemList = matrixItemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_matrix, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        // position comes from RecyclerView and lies in the range 0 to getItemCount() - 1.
        MatrixItem item = matrixItemList.get(position);
        vh.tvName.setText(item.title);
        vh.tvValue.setText(item.number);
    }

    @Override
    public int getItemCount() {
        return matrixItemList.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the view tree
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvValue;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvValue = view.findViewById(R.id.tvValue);
        }
    }
}
