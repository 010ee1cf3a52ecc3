/*
 * Renders info messages in a RecyclerView, each row with an optional "new" marker, optional text
 * and an optional file attachment. Binding runs three steps in order, marker, text and file, each
 * showing or hiding its own views because holders are reused. The file block shows a circular
 * thumbnail and chooses its icon and progress spinner from the message's transfer state. User
 * actions and the display of each new message are reported to the InfoMessageListener given at
 * construction, which must therefore be non-null.
 */
package com.jalvodex.message.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.message.R;
import com.jalvodex.message.databinding.ItemInfoMessageBinding;
import com.jalvodex.message.repository.db.entity.InfoMessage;
import com.jalvodex.message.ui.ViewBinder.MessageBinder;
import com.jalvodex.message.util.Tools;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import org.apache.commons.lang3.StringUtils;

public class InfoMessageAdapter extends ListAdapter<InfoMessage, InfoMessageAdapter.InfoMessageVh> {
    private final Context ctx;
    private final LayoutInflater inflater;
    private final MessageBinder.InfoMessageListener infoMessageListener;

    /**
     * Both checks use equals, so any change to a message makes DiffUtil treat it as a different
     * item and rebind its row.
     */
    private static final DiffUtil.ItemCallback<InfoMessage> DIFF_CALLBACK = new DiffUtil.ItemCallback<InfoMessage>() {
        @Override
        public boolean areItemsTheSame(InfoMessage oldMessage, InfoMessage newMessage) {
            return oldMessage.equals(newMessage);
        }

        @Override
        public boolean areContentsTheSame(InfoMessage oldMessage, InfoMessage newMessage) {
            return oldMessage.equals(newMessage);
        }
    };

    public InfoMessageAdapter(Context context, MessageBinder.InfoMessageListener infoMessageListener) {
        super(DIFF_CALLBACK);

        this.ctx = context;
        this.infoMessageListener = infoMessageListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public InfoMessageVh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InfoMessageVh(ItemInfoMessageBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InfoMessageVh holder, int position) {
        InfoMessage infoMessage = getItem(position);

        // A null item leaves the holder with its previous content.
        if (infoMessage != null)
            holder.bind(infoMessage);
    }

    class InfoMessageVh extends RecyclerView.ViewHolder {
        /**
         * Updated on every bind and read by the click lambdas at click time, so clicks always
         * refer to the message currently shown.
         */
        InfoMessage infoMessage;

        ItemInfoMessageBinding binding;

        InfoMessageVh(ItemInfoMessageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // Returning true consumes the long press, so no normal click follows it.
            binding.text.setOnLongClickListener(view -> {
                infoMessageListener.onTextLongClick(infoMessage);
                return true;
            });

            // A tap on the file block and a tap on its icon go to separate callbacks, letting the
            // icon act as the download or cancel control.
            binding.file.getRoot().setOnClickListener(view -> {
                infoMessageListener.onFileClick(infoMessage);
            });

            binding.file.icon.setOnClickListener(view -> {
                infoMessageListener.onFileIconClick(infoMessage);
            });
        }

        void bind(InfoMessage infoMessage) {
            this.infoMessage = infoMessage;

            setIsNew();
            setText();
            setFile();
        }

        /**
         * The listener is told on every bind of a new message, so scrolling one back into view
         * reports it again.
         */
        private void setIsNew() {
            if (infoMessage.isNew()) {
                binding.isNew.setVisibility(View.VISIBLE);
                infoMessageListener.onShowNewInfoMessage(infoMessage);
            } else
                binding.isNew.setVisibility(View.GONE);
        }

        private void setText() {
            // StringUtils.isEmpty treats both null and "" as empty, so either hides the text view.
            if (StringUtils.isEmpty(infoMessage.getText()))
                binding.text.setVisibility(View.GONE);
            else {
                binding.text.setVisibility(View.VISIBLE);
                binding.text.setText(infoMessage.getText());
            }
        }

        private void setFile() {
            // The file block's visibility depends on the URL, while the thumbnail loads from the
            // local file path.
            if (StringUtils.isEmpty(infoMessage.getUrl()))
                binding.file.getRoot().setVisibility(View.GONE);
            else {
                binding.file.getRoot().setVisibility(View.VISIBLE);
                binding.file.name.setText(infoMessage.getName());
                // Size is always hidden in this row.
                binding.file.size.setVisibility(View.GONE);

                // The placeholder shows until the local file loads; with caching off, the
                // thumbnail is read again on every bind.
                Glide.with(ctx)
                        .load(infoMessage.getFilePath())
                        .placeholder(R.drawable.ic_file_placeholder)
                        .centerCrop()
                        .apply(RequestOptions.circleCropTransform())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(binding.file.iconBackground);

                // The icon is made visible first so the finished-state branch can hide it for
                // images and let the thumbnail show through.
                binding.file.icon.setVisibility(View.VISIBLE);
                switch (infoMessage.getState()) {
                    case NEED_DOWNLOAD:
                        binding.file.progress.setVisibility(View.GONE);
                        Tools.setImageResource(ctx, binding.file.icon, R.drawable.ic_download);
                        break;
                    case IS_DOWNLOADING:
                        binding.file.progress.setVisibility(View.VISIBLE);
                        // The rotate animation restarts on each bind while the state stays
                        // IS_DOWNLOADING.
                        binding.file.progress.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.rotate));
                        Tools.setImageResource(ctx, binding.file.icon, R.drawable.ic_cancel);
                        break;
                    case IS_UPLOADING:
                    case NEED_UPLOAD:
                    case UPLOADED:
                    case DOWNLOADED:
                        binding.file.progress.setVisibility(View.GONE);

                        // Same case-sensitive substring test as for attachments: a path containing
                        // "jpg" hides the icon, while any other finished file shows the generic
                        // file icon.
                        if (infoMessage.getFilePath() != null && (infoMessage.getFilePath().contains("jpg") || infoMessage.getFilePath().contains("jpeg") || infoMessage.getFilePath().contains("webp") || infoMessage.getFilePath().contains("png"))) {
                            binding.file.icon.setVisibility(View.GONE);
                        } else {
                            Tools.setImageResource(ctx, binding.file.icon, R.drawable.ic_file);
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    }
}
