/*
 * Shows a grid of photo thumbnails for File records. Each cell can show a delete button or upload,
 * download or cancel-download overlays. onBindViewHolder loads the image with Glide, attaches
 * click handlers that report the bound position to OnItemClickListener, and chooses which overlay
 * to show. That choice depends on showDeleteBtn, on whether the file exists on disk and on the
 * record's FileState. Downloads are started and cancelled through WorkManagerHelper before the
 * listener is told.
 */
package com.jalvodex.btsplanner.view.adapters.recyclerview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsphotolibrary.utils.FileUtils;
import com.jalvodex.btsplanner.R;
import com.jalvodex.message.constant.FileState;
import com.jalvodex.message.repository.db.entity.File;
import com.jalvodex.maps.utils.ConnectionUtils;
import com.jalvodex.message.worker.WorkManagerHelper;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<File> fileList;
    private final OnItemClickListener onItemClickListener;
    /**
     * When true the grid is in edit mode: only the delete button is shown, and state overlays are
     * hidden whatever the file's state is.
     */
    private final boolean showDeleteBtn;

    public PhotosAdapter(Context context, ArrayList<File> fileList,
                         OnItemClickListener onItemClickListener,
                         boolean showDeleteBtn) {
        this.fileList = fileList;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.showDeleteBtn = showDeleteBtn;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes to it are seen by the adapter.
     */
    public ArrayList<File> getFileList() {
        return fileList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {

        File file = fileList.get(position);

        // Glide loads the image from the stored path and centre-crops it to fill the thumbnail.
        Glide.with(context)
                .load(file.getPath())
                .centerCrop()
                .into(vh.ivPhoto);

        // Handlers are replaced on every bind and use the position passed to this bind. A photo
        // click opens the file before the listener is notified.
        vh.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.openFile(context, fileList.get(position).getPath());
                onItemClickListener.onPhotoClick(position);
            }
        });

        vh.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onPhotoDeleteClick(position);
            }
        });

        // The download is queued first and the listener is notified afterwards.
        vh.rlDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile(position);
                onItemClickListener.onPhotoDownloadClick(position);
            }
        });

        vh.rlCancelDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDownload(position);
                onItemClickListener.onPhotoCancelDownloadClick(position);
            }
        });

        // In edit mode the upload, download and cancel overlays are all hidden.
        if (showDeleteBtn) {
            vh.btnDelete.setVisibility(View.VISIBLE);
            vh.rlUploading.setVisibility(View.GONE);
            vh.rlDownload.setVisibility(View.GONE);
            vh.rlCancelDownload.setVisibility(View.GONE);
        } else {
            // Whether the file exists on disk decides the overlay: a local file can only show the
            // uploading overlay, and a missing file can only show the download or cancel overlay.
            // Which one appears depends on its state being NEED_DOWNLOAD or IS_DOWNLOADING.
            boolean fileExist = new java.io.File(file.getPath()).exists();
            if (fileExist) {
                vh.btnDelete.setVisibility(View.GONE);
                vh.rlUploading.setVisibility(file.getState() == FileState.IS_UPLOADING ? View.VISIBLE : View.GONE);
                vh.rlDownload.setVisibility(View.GONE);
                vh.rlCancelDownload.setVisibility(View.GONE);
            } else {
                vh.btnDelete.setVisibility(View.GONE);
                vh.rlUploading.setVisibility(View.GONE);
                vh.rlDownload.setVisibility(file.getState() == FileState.NEED_DOWNLOAD ? View.VISIBLE : View.GONE);
                vh.rlCancelDownload.setVisibility(file.getState() == FileState.IS_DOWNLOADING ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    /**
     * Gives the grid column count from the screen width in dp, with about 110 dp per column.
     */
    public static int calculateNoOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        // Example: 1080 px at density 2.625 is about 411.4 dp, and 411.4 / 110 = 3.74, which
        // truncates to 3 columns. A screen narrower than 110 dp gives 0.
        return (int) (dpWidth / 110);
    }

    private void downloadFile(int pos) {
        // Without an active network a toast is shown, and startFileDownload is still called
        // afterwards.
        if (!ConnectionUtils.isNetworkActive(context)) {
            Toast.makeText(context, com.jalvodex.message.R.string.toast_no_network, Toast.LENGTH_SHORT).show();
        }
        WorkManagerHelper.startFileDownload(context, fileList.get(pos));
    }

    private void cancelDownload(int pos) {
        WorkManagerHelper.cancelFileDownload(context, fileList.get(pos));
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivPhoto;
        RelativeLayout rlUploading;
        RelativeLayout rlDownload;
        RelativeLayout rlCancelDownload;
        ImageView btnDelete;

        ViewHolder(View view) {
            super(view);

            ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
            rlUploading = (RelativeLayout) view.findViewById(R.id.rlUploading);
            rlDownload = (RelativeLayout) view.findViewById(R.id.rlDownload);
            rlCancelDownload = (RelativeLayout) view.findViewById(R.id.rlCancelDownload);
            btnDelete = (ImageView) view.findViewById(R.id.btnDelete);
        }
    }

    /**
     * Every callback gets the adapter position from the bind in which the handler was attached.
     */
    public interface OnItemClickListener {
        void onPhotoClick(int position);
        void onPhotoDeleteClick(int position);
        void onPhotoDownloadClick(int position);
        void onPhotoCancelDownloadClick(int position);
    }
}
