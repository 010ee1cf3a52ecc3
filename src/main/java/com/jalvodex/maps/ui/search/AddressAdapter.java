/*
 * Shows address suggestions in a RecyclerView, one row per AddressItem with its main and secondary
 * text, and passes row taps to a listener. The adapter reads the list it was given on every bind
 * and count. A caller that edits that same list and then calls notifyDataSetChanged sees the
 * change.
 */
package com.jalvodex.maps.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.maps.R;
import com.jalvodex.maps.services.search.model.AddressItem;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {

    /**
     * Shared with the caller and not copied here; getItemCount and onBindViewHolder read it
     * directly.
     */
    private final ArrayList<AddressItem> addressItems;
    private final AddressAdapterListener listener;

    public AddressAdapter(AddressAdapterListener listener, ArrayList<AddressItem> addressItems) {
        this.addressItems = addressItems;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_autocomplete, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, int position) {
        AddressItem addressItem = addressItems.get(position);
        // A new listener is set on each bind, so a recycled row reports the item now at its
        // position and not the one it showed before.
        vh.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) listener.onAddressClick(addressItem);
            }
        });
        // Assumes structured_formatting is non-null for every item in the list.
        vh.txtMain.setText(addressItem.structured_formatting.main_text);
        vh.txtSecondary.setText(addressItem.structured_formatting.secondary_text);
    }

    @Override
    public int getItemCount() {
        return addressItems.size();
    }

    public interface AddressAdapterListener {
        void onAddressClick(AddressItem addressItem);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtMain, txtSecondary;
        View container;

        ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            txtMain = itemView.findViewById(R.id.txtMain);
            txtSecondary = itemView.findViewById(R.id.txtSecondary);
        }
    }
}
