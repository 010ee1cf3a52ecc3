/*
 * Displays a mixed list of file attachments and location messages in a RecyclerView. Each row is
 * bound as either a file, showing a thumbnail for image paths or an icon with name, extension and
 * size otherwise, or as a location, showing its coordinates with a place icon. The view holder
 * keeps the item it last bound and passes it to the click listener, for a tap on the row or on its
 * delete button. List changes are diffed with a callback that compares files by equals and
 * locations by their two coordinates.
 */
package com.jalvodex.message.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsphotolibrary.utils.FileUtils;
import com.jalvodex.message.R;
import com.jalvodex.message.databinding.ItemAttachmentBinding;
import com.jalvodex.message.repository.db.entity.File;
import com.jalvodex.message.repository.db.entity.Message;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class AttachmentAdapter extends ListAdapter<Object, AttachmentAdapter.AttachmentVh> {
    private final Context ctx;
    private final LayoutInflater inflater;
    private final OnAttachmentClickListener attachmentClickListener;

    /**
     * Items of different kinds never match, so replacing a file with a location at one position is
     * handled as a removal plus an insertion.
     */
    private static final DiffUtil.ItemCallback<Object> DIFF_CALLBACK = new DiffUtil.ItemCallback<Object>() {
        @Override
        public boolean areItemsTheSame(@NonNull Object oldObject, @NonNull Object newObject) {

            if (oldObject instanceof File && newObject instanceof  File)
                return oldObject.equals(newObject);
            else if (oldObject instanceof Message && newObject instanceof Message)
                return ((Message) oldObject).getLatitude() == ((Message) newObject).getLatitude() && ((Message) oldObject).getLongitude() == ((Message) newObject).getLongitude();

            return false;
        }

        @Override
        public boolean areContentsTheSame(@NonNull Object oldObject, @NonNull Object newObject) {
            if (oldObject instanceof File && newObject instanceof  File)
                return oldObject.equals(newObject);
            else if (oldObject instanceof Message && newObject instanceof Message)
                return ((Message) oldObject).getLatitude() == ((Message) newObject).getLatitude() && ((Message) oldObject).getLongitude() == ((Message) newObject).getLongitude();

            return false;
        }
    };

    public AttachmentAdapter(Context context, OnAttachmentClickListener attachmentClickListener) {
        super(DIFF_CALLBACK);

        this.ctx = context;
        this.attachmentClickListener = attachmentClickListener;
        // The inflater comes from the given context, so rows inherit that context's theme.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public AttachmentVh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AttachmentVh(ItemAttachmentBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AttachmentVh holder, int position) {
        Object object = getItem(position);

        // A null item leaves the holder showing whatever it was last bound to.
        if (object != null)
            holder.bind(object);
    }

    class AttachmentVh extends RecyclerView.ViewHolder {
        /**
         * Replaced on every bind; the click lambdas read it when clicked, so a recycled holder
         * reports its current item, not the one it was created for.
         */
        Object object;

        ItemAttachmentBinding binding;

        AttachmentVh(ItemAttachmentBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // With no listener, neither the row nor the delete button gets a click handler.
            if (attachmentClickListener != null) {
                binding.getRoot().setOnClickListener(view -> {
                    attachmentClickListener.onAttachmentClick(object);
                });

                binding.delete.setOnClickListener(view -> {
                    attachmentClickListener.onAttachmentDeleteClick(object);
                });
            }
        }

        void bind(Object object) {
            this.object = object;

            // Anything that is not a File is cast to Message, so the list must hold only these two
            // types.
            if (object instanceof File)
                setFile((File) object);
            else
                setLocation((Message) object);
        }

        private void setFile(@NonNull File file) {
            // The test is a case-sensitive substring match anywhere in the path, so "photo.png"
            // takes the image branch while "photo.PNG" shows the generic file row.
            if (file.getPath() != null && (file.getPath().contains("jpg") || file.getPath().contains("jpeg") || file.getPath().contains("webp") || file.getPath().contains("png"))) {
                // Both branches set all four views because holders are recycled between image,
                // file and location rows.
                binding.image.setVisibility(View.VISIBLE);
                binding.icon.setVisibility(View.GONE);
                binding.name.setVisibility(View.GONE);
                binding.extraInfo.setVisibility(View.GONE);

                // Memory and disk caching are off, so the image is decoded from the path on every
                // bind.
                Glide.with(ctx)
                        .load(file.getPath())
                        .centerCrop()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(binding.image);
            } else {
                binding.image.setVisibility(View.GONE);
                binding.icon.setVisibility(View.VISIBLE);
                binding.name.setVisibility(View.VISIBLE);
                binding.extraInfo.setVisibility(View.VISIBLE);
                binding.icon.setImageResource(R.drawable.ic_file);
                binding.name.setText(FileUtils.getFileName(file.getName()));
                // The extra info line is filled from the path's extension and the formatted file
                // size.
                binding.extraInfo.setText(ctx.getString(R.string.file_extra_info, FileUtils.getFileExtension(file.getPath()), FileUtils.getFormattedSizeOfValue(file.getSize())));
            }
        }

        private void setLocation(@NonNull Message message) {
            binding.image.setVisibility(View.GONE);
            binding.icon.setVisibility(View.VISIBLE);
            binding.name.setVisibility(View.VISIBLE);
            binding.extraInfo.setVisibility(View.GONE);
            // Coordinates are joined with ", " using default number-to-string conversion, for
            // example "48.1, 11.5".
            binding.name.setText(message.getLatitude() + ", " + message.getLongitude());
            binding.icon.setImageResource(R.drawable.ic_place);
        }
    }

    /**
     * Both callbacks receive the bound item as an Object, either a File or a Message.
     */
    public interface OnAttachmentClickListener {
        void onAttachmentClick(Object attachment);
        void onAttachmentDeleteClick(Object attachment);
    }
}
