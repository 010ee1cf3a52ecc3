/*
 * Shows a list of Address objects in a cursor-backed list by copying them into an in-memory
 * MatrixCursor. setPointListAsCursor builds that cursor and swaps it in. bindView then reads the
 * name and address columns back by name for each row.
 */
package com.jalvodex.btsplanner.view.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.database.contracts.AddressContract;
import com.jalvodex.btsplanner.okHttp.entities.Address;

import java.util.ArrayList;

public class SearchResultsAdapter extends SimpleCursorAdapter {

    /**
     * No cursor is given at construction, so the adapter shows nothing until setPointListAsCursor
     * is called.
     */
    public SearchResultsAdapter(Context context, int layout) {
        super(context, layout, null, AddressContract.PROJECTION, null, -1000);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        final TextView tvName = (TextView) view.findViewById(R.id.tvName);
        final TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);

        // Columns are looked up by name, so whatever cursor is bound must contain "name" and
        // "address" columns.
        tvName.setText(cursor.getString(cursor.getColumnIndex("name")));
        tvAddress.setText(cursor.getString(cursor.getColumnIndex("address")));
    }

    /**
     * Each Address becomes one row of strings. The row array has the projection's length and each
     * value goes into the slot the cursor reports for its column name, so the order of
     * AddressContract.PROJECTION does not matter as long as every name used here is in it.
     */
    public void setPointListAsCursor(ArrayList<Address> addressList) {
        // Any exception during the build is caught and ignored, and the adapter then keeps
        // whatever cursor it had before.
        try {
            final MatrixCursor cursor = new MatrixCursor(AddressContract.PROJECTION);
            int index = 0;
            for (Address address : addressList) {
                String[] row = new String[AddressContract.PROJECTION.length];
                // "_id" values are sequential and start at 1, because index is increased before it
                // is converted. For three addresses the ids are "1", "2" and "3".
                row[cursor.getColumnIndex("_id")] = Integer.toString(index = index + 1);
                row[cursor.getColumnIndex("pointId")] = address.id;
                row[cursor.getColumnIndex("name")] = address.name;
                row[cursor.getColumnIndex("address")] = address.address;
                row[cursor.getColumnIndex("label")] = address.label;
                row[cursor.getColumnIndex("phone_numbers")] = address.phoneNumbers;
                row[cursor.getColumnIndex("radius")] = String.valueOf(address.radius);
                row[cursor.getColumnIndex("lat")] = String.valueOf(address.lat);
                row[cursor.getColumnIndex("lon")] = String.valueOf(address.lon);

                cursor.addRow(row);
            }

            // changeCursor replaces the adapter's cursor and closes the previous one.
            changeCursor(cursor);
        } catch (Exception e) {
        }
    }
}
