/*
 * Lists the DownloadManager downloads that are running when the adapter is built and shows live
 * progress for each. The constructor queries running downloads, and for each one with a local URI
 * it records the id in mIds and starts a DownloadObserver on that file. The two lists are
 * index-aligned, and removeItem drops the same position from both. getView fills a row with the
 * download title and hands it to the observer at the same index, whose file events requery
 * DownloadManager and post a percentage to the row's progress bar.
 */
package com.jalvodex.maps.ui.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.FileObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvodex.maps.R;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class DownloadFileAdapter extends BaseAdapter {

    private final Context mContext;

    /**
     * Rebuilt in the constructor from the running-downloads query in cursor order; index i pairs
     * with observerList.get(i).
     */
    private List<Long> mIds;

    private final DownloadManager mDownloadManager;

    private final List<DownloadObserver> observerList;


    public DownloadFileAdapter(Context context, List<Long> ids) {
        this.mContext = context;
        this.mIds = new ArrayList<>();
        for (Long id : ids) {
            this.mIds.add(id);
        }
        observerList = new ArrayList<DownloadObserver>();
        mDownloadManager = (DownloadManager)mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        // Only STATUS_RUNNING downloads are listed; pending, paused, finished or failed ones are
        // left out.
        query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
        Cursor c = mDownloadManager.query(query);
        mIds = new ArrayList<>();
        try {
            if (c.moveToFirst()) {
                do {
                    String path = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // A running download with no local URI yet is skipped, since URI.create cannot
                    // take a null.
                    if (path == null) {
                        continue;
                    }
                    // COLUMN_LOCAL_URI holds a file URI, so it is turned into a File to give
                    // FileObserver a plain path.
                    File file = new File(URI.create(path));
                    DownloadObserver observer = new DownloadObserver(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)), file.getAbsolutePath());
                    mIds.add(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
                    // Watching starts before any row exists; events that arrive before getView
                    // sets a view update nothing because mView is still null.
                    observer.startWatching();
                    observerList.add(observer);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
    }

    @Override
    public int getCount() {
        return mIds == null ? 0 : mIds.size();
    }

    @Override
    public Object getItem(int i) {
        // An in-range index yields the Long id that DownloadFragment casts back; a larger index
        // yields a boxed Integer 0 instead.
        if (i < mIds.size()) {
            return mIds.get(i);
        }
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v;
        v = inflater.inflate(R.layout.view_download_progress, null);
        Long id = mIds.get(i);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor c = mDownloadManager.query(query);
        if (c.moveToFirst()) {
            String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
            TextView txtFileName = (TextView)v.findViewById(R.id.txtFileName);
            txtFileName.setText(title);
            // Progress is drawn into whichever row getView built last for this index; if
            // DownloadManager no longer knows the id, the observer keeps its earlier view.
            observerList.get(i).setView(v);
        }
        if (c != null) {
            c.close();
        }
        return v;
    }

    /**
     * Removes from both parallel lists together so later indexes still pair each id with its own
     * observer; the caller then calls notifyDataSetChanged.
     */
    public void removeItem(int position) {
        observerList.remove(position);
        mIds.remove(position);
    }

    public class DownloadObserver extends FileObserver {

        private final long mId;

        private View mView;

        public DownloadObserver(long id, String path) {
            super(path);
            this.mId = id;
        }

        /**
         * FileObserver calls this on its own thread, so the bar is updated through post on the UI
         * thread; the percentage is truncated, so 2,500,000 of 10,000,000 bytes gives 25.
         */
        @Override
        public void onEvent(int i, String s) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(mId);
            Cursor c = mDownloadManager.query(query);
            if (c.moveToFirst()) {
                int bytesDownloadedIndex = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int total_size_index = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                double downloadedBytes = c.getDouble(bytesDownloadedIndex);
                double totalBytes = c.getDouble(total_size_index);
                if (mView != null) {
                    final ProgressBar pbDownload = mView.findViewById(R.id.pbDownload);
                    pbDownload.post(new Runnable() {
                        @Override
                        public void run() {
                            pbDownload.setProgress((int)(downloadedBytes / totalBytes * 100));
                        }
                    });
                }
            }
            c.close();
        }

        public View getView() {
            return mView;
        }

        public void setView(View v) {
            this.mView = v;
        }
    }
}
