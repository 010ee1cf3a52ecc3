/*
 * Shows the download list in a ListFragment and lets the user delete a download. A tap stores the
 * row index in clickedItem and opens a SimpleDialogFragment through the child fragment manager, so
 * the dialog calls back into this fragment. On OK, onPositiveButtonClick removes that download
 * from DownloadManager and from the adapter. clickedItem is saved with the instance state so the
 * choice survives recreation while the dialog is open.
 */
package com.jalvodex.maps.ui.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.ListFragment;

import com.jalvodex.maps.R;
import com.jalvodex.maps.ui.dialog.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends ListFragment implements SimpleDialogFragment.NoticeDialogListener {

    /**
     * Set in onAttach; onActivityCreated casts it to Activity and uses it for system services.
     */
    private Context mContext;

    private DownloadFileAdapter mAdapter;

    private DownloadManager mDownloadManager;

    public static final String DOWNLOAD_IDS_ARRAY_KEY = "ids";

    /**
     * -1 means no row has been tapped yet.
     */
    private int clickedItem = -1;

    private static final String CLICKED_ITEM_KEY = "clickedItem";

    public static DownloadFragment newInstance(long[] ids) {
        DownloadFragment fragment = new DownloadFragment();

        // The given ids are ignored; the adapter lists running downloads itself.
        Bundle args = new Bundle();
        args.putSerializable(DOWNLOAD_IDS_ARRAY_KEY, new ArrayList<Long>());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the tapped row so a dialog recreated by the child fragment manager still
            // acts on the right download.
            clickedItem = savedInstanceState.getInt(CLICKED_ITEM_KEY, -1);
        }
        ((Activity)mContext).setTitle(R.string.title_download);
        mDownloadManager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        List<Long> ids = new ArrayList<Long>();
        // The empty list made just above is replaced by the list stored in the arguments by
        // newInstance.
        ids = (List<Long>)getArguments().getSerializable(DOWNLOAD_IDS_ARRAY_KEY);
        mAdapter = new DownloadFileAdapter(mContext, ids);
        setListAdapter(mAdapter);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                clickedItem = i;
                SimpleDialogFragment.newInstance(getString(R.string.action_delete_download)).show(
                        getChildFragmentManager(), SimpleDialogFragment.class.getSimpleName());
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CLICKED_ITEM_KEY, clickedItem);
    }

    @Override
    public void onPositiveButtonClick() {
        // Depends on clickedItem still pointing at the same row; the download leaves
        // DownloadManager first, then the adapter's lists, then the list is redrawn.
        Long downloadId = (Long)mAdapter.getItem(clickedItem);
        mDownloadManager.remove(downloadId);
        mAdapter.removeItem(clickedItem);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNegativeButtonClick() {}
}
