/*
 * Lets the user edit the numeric values of MatrixItem objects in a list. Each row has a text field
 * and decrement and increment buttons. The adapter works on the caller's own list, so every edit
 * changes those MatrixItem objects directly. Button clicks and typed text both write to
 * item.number, and the button handlers call notifyItemChanged so the row is bound again and shows
 * the new value.
 */
package com.jalvodex.btsplanner.view.adapters.recyclerview;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.okHttp.entities.Template.MatrixItem;

import java.util.ArrayList;

public class EditMatrixAdapter extends RecyclerView.Adapter<EditMatrixAdapter.ViewHolder> {

    /**
     * This is the caller's list and it is edited in place. No copy is made.
     */
    private final ArrayList<MatrixItem> matrixItemList;

    public EditMatrixAdapter(ArrayList<MatrixItem> matrixItemList) {
        this.matrixItemList = matrixItemList;
    }

    @Override
    public EditMatrixAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_matrix_edit, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final EditMatrixAdapter.ViewHolder vh, final int position) {

        MatrixItem currentItem = matrixItemList.get(position);

        vh.tvName.setText(currentItem.title);
        // This setText fires the holder's afterTextChanged, which writes the same string back to
        // the item.
        vh.etValue.setText(currentItem.number);
    }

    @Override
    public int getItemCount() {
        return matrixItemList.size();
    }

    private MatrixItem getAdapterPositionMatrixItem(int position) {
        return matrixItemList.get(position);
    }

    /**
     * One holder is both the click listener for the two buttons and the text watcher for the
     * field, so every handler finds its item through getAdapterPosition at the moment the event
     * happens.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TextWatcher {

        TextView tvName;
        ImageButton btnDec, btnInc;
        EditText etValue;

        ViewHolder(View view) {
            super(view);

            tvName = (TextView) view.findViewById(R.id.tvName);
            btnDec = (ImageButton) view.findViewById(R.id.btnDec);
            btnInc = (ImageButton) view.findViewById(R.id.btnInc);
            etValue = (EditText) view.findViewById(R.id.etValue);

            btnDec.setOnClickListener(this);
            btnInc.setOnClickListener(this);
            etValue.addTextChangedListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == btnDec) {
                // The value is kept as a String and parsed on each click. For example, "5" becomes
                // "4".
                MatrixItem item = getAdapterPositionMatrixItem(getAdapterPosition());
                try {
                    // An empty or non-numeric value makes Integer.valueOf throw. The catch leaves
                    // the item unchanged and skips the refresh.
                    item.number = String.valueOf(Integer.valueOf(item.number) - 1);
                    notifyItemChanged(getAdapterPosition());
                } catch (Exception e) {

                }
            } else if (v == btnInc) {
                MatrixItem item = getAdapterPositionMatrixItem(getAdapterPosition());
                try {
                    item.number = String.valueOf(Integer.valueOf(item.number) + 1);
                    notifyItemChanged(getAdapterPosition());
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Raw text is stored without validation, so the value can become non-numeric. After
            // that the step buttons do nothing until the text is a number again.
            MatrixItem item = getAdapterPositionMatrixItem(getAdapterPosition());
            item.number = s.toString();
        }
    }
}
