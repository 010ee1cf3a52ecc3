/*
 * Edits the matrix values of one Json template entry in a dialog and writes them back only on OK.
 * The Json arrives through the fragment arguments. onCreate takes its title and a deep copy of
 * result.matrixValue, EditMatrixAdapter edits that copy in place, and onSaveInstanceState keeps
 * the copy across recreation. OK replaces json.result with a Result built from the copy and
 * notifies the parent fragment through DialogFragmentCallback.
 */
package com.jalvodex.btsplanner.fragments;

import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.okHttp.entities.Template.Json;
import com.jalvodex.btsplanner.okHttp.entities.Template.MatrixItem;
import com.jalvodex.btsplanner.okHttp.entities.Template.Result;
import com.jalvodex.btsplanner.view.adapters.recyclerview.EditMatrixAdapter;

import java.util.ArrayList;
import java.util.List;

public class DialogFragmentMatrix extends DialogFragment {

    private static final String KEY_JSON = "key_json";
    private static final String KEY_MATRIX_ITEMS_NEW = "key_matrix_items_new";

    private Json json;
    private String title;
    private ArrayList<MatrixItem> matrixItemList;

    /**
     * Package-private factory; the Json is stored as a Parcelable argument, which the fragment
     * reads back in onCreate, including after recreation.
     */
    static DialogFragmentMatrix newInstance(Json json) {
        DialogFragmentMatrix dialogFragmentMatrix = new DialogFragmentMatrix();

        Bundle args = new Bundle();
        args.putParcelable(KEY_JSON, json);
        dialogFragmentMatrix.setArguments(args);

        return dialogFragmentMatrix;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        json = getArguments().getParcelable(KEY_JSON);
        // If json or its params are null, title and matrixItemList stay null, and onCreateView
        // sets a null title and gives EditMatrixAdapter a null list.
        if (json != null && json.params != null) {
            title = json.params.title;
            // On first creation edits work on a copy of the Json's own list; after recreation they
            // work on the saved copy instead.
            if (savedInstanceState == null) {
                matrixItemList = copyItems(json.result.matrixValue);
            } else {
                matrixItemList = savedInstanceState.getParcelableArrayList(KEY_MATRIX_ITEMS_NEW);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_matrix, container, false);

        RecyclerView rvMatrix = view.findViewById(R.id.rvMatrix);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        rvMatrix.setLayoutManager(new LinearLayoutManager(getActivity()));
        EditMatrixAdapter adapter = new EditMatrixAdapter(matrixItemList);
        rvMatrix.setAdapter(adapter);
        view.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new Result around the edited list instead of changing the old one. It
                // then notifies the parent only if the parent implements DialogFragmentCallback,
                // so a hosting activity is never told.
                json.result = new Result(matrixItemList);
                if (getParentFragment() != null && getParentFragment() instanceof DialogFragmentCallback) {
                    ((DialogFragmentCallback) getParentFragment()).onValuesChanged();
                }
                getDialog().cancel();
            }
        });
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves json.result as it was; edits were made on a copy.
                getDialog().cancel();
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the edited copy rather than the original, so unsaved edits return after
        // recreation through the else branch in onCreate.
        outState.putParcelableArrayList(KEY_MATRIX_ITEMS_NEW, matrixItemList);
    }

    /**
     * Makes a deep copy by writing the list to a Parcel and reading it back. The returned
     * MatrixItem objects are new, so editing them leaves the source list unchanged. Null input
     * returns null.
     */
    private static ArrayList<MatrixItem> copyItems(List<MatrixItem> items) {
        if (items == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeList(items);
            // Rewinds to the start; without this the read would begin after the written data.
            parcel.setDataPosition(0);
            ArrayList<MatrixItem> copy = new ArrayList<>();
            parcel.readList(copy, MatrixItem.class.getClassLoader());
            return copy;
        } finally {
            // Returns the Parcel to the pool even if writing or reading throws.
            parcel.recycle();
        }
    }

    public interface DialogFragmentCallback{void onValuesChanged();}

}
