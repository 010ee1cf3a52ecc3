/*
 * Binds info-message tree nodes to rows that show a new-message mark, optional text and an
 * optional file attachment with a preview and a state-dependent icon. Clicks, long clicks and the
 * showing of a new message are passed on to InfoMessageListener. The context kept in
 * provideViewHolder is shared by all holders and used for image loading and icons, so binding
 * relies on a holder having been provided first.
 */
package com.jalvodex.message.ui.ViewBinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import com.jalvodex.message.R;
import com.jalvodex.message.databinding.ItemInfoMessageBinding;
import com.jalvodex.message.repository.db.entity.InfoMessage;
import com.jalvodex.message.util.Tools;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import org.apache.commons.lang3.StringUtils;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class MessageBinder extends TreeViewBinder<MessageBinder.ViewHolder> {
    private final MessageBinder.InfoMessageListener infoMessageListener;
    private Context ctx;

    public MessageBinder(InfoMessageListener infoMessageListener) {
        this.infoMessageListener = infoMessageListener;
    }

    @Override
    public ViewHolder provideViewHolder(View view) {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Overwritten for every new holder; all holders use the one stored last.
        ctx = view.getContext();
        return new ViewHolder(ItemInfoMessageBinding.inflate(inflater));
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // The node's content is cast to InfoMessage, so any other content type throws
        // ClassCastException here.
        InfoMessage infoMessage = (InfoMessage) node.getContent();
        holder.bind(infoMessage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_info_message;
    }

    public class ViewHolder extends TreeViewBinder.ViewHolder {
        ItemInfoMessageBinding binding;
        InfoMessage infoMessage;

        ViewHolder(@NonNull ItemInfoMessageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // Listeners are set once per holder and read the infoMessage field at click time, so
            // they act on the message bound last; returning true consumes the long click.
            binding.text.setOnLongClickListener(v -> {
                infoMessageListener.onTextLongClick(infoMessage);
                return true;
            });
            binding.file.getRoot().setOnClickListener(v -> infoMessageListener.onFileClick(infoMessage));
            binding.file.icon.setOnClickListener(v -> infoMessageListener.onFileIconClick(infoMessage));
        }

        void bind(InfoMessage infoMessage) {
            this.infoMessage = infoMessage;

            setIsNew();
            setText();
            setFile();
        }

        private void setIsNew() {
            // Called on every bind of a new message, including rebinds while scrolling.
            if (infoMessage.isNew()) {
                binding.isNew.setVisibility(View.VISIBLE);
                infoMessageListener.onShowNewInfoMessage(infoMessage);
            } else binding.isNew.setVisibility(View.GONE);
        }

        private void setText() {
            // StringUtils.isEmpty treats null and "" the same, and either hides the text view.
            if (StringUtils.isEmpty(infoMessage.getText())) {
                binding.text.setVisibility(View.GONE);
            } else {
                binding.text.setVisibility(View.VISIBLE);
                binding.text.setText(infoMessage.getText());
            }
        }

        private void setFile() {
            // Without a URL the whole file block is hidden and nothing else below is set.
            if (StringUtils.isEmpty(infoMessage.getUrl())) binding.file.getRoot().setVisibility(View.GONE);
            else {
                binding.file.getRoot().setVisibility(View.VISIBLE);
                binding.file.name.setText(infoMessage.getName());
                // The size is always hidden in this row, whatever the state.
                binding.file.size.setVisibility(View.GONE);
                binding.file.icon.setVisibility(View.VISIBLE);

                // Both caches are turned off, so the preview is read from the file path on every
                // bind and shows a file that has been downloaded since the last bind.
                Glide.with(ctx)
                        .load(infoMessage.getFilePath())
                        .placeholder(R.drawable.ic_file_placeholder)
                        .centerCrop()
                        .apply(RequestOptions.circleCropTransform())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(binding.file.iconBackground);

                // NEED_DOWNLOAD shows the download icon, IS_DOWNLOADING a spinning progress and
                // the cancel icon, and the remaining listed states hide the progress.
                switch (infoMessage.getState()) {
                    case NEED_DOWNLOAD:
                        binding.file.progress.setVisibility(View.GONE);
                        Tools.setImageResource(ctx, binding.file.icon, R.drawable.ic_download);
                        break;
                    case IS_DOWNLOADING:
                        binding.file.progress.setVisibility(View.VISIBLE);
                        // The rotation animation is started again on every bind of a downloading
                        // row.
                        binding.file.progress.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.rotate));
                        Tools.setImageResource(ctx, binding.file.icon, R.drawable.ic_cancel);
                        break;
                    case IS_UPLOADING:
                    case NEED_UPLOAD:
                    case UPLOADED:
                    case DOWNLOADED:
                        binding.file.progress.setVisibility(View.GONE);
                        // Images are shown by the background preview, so the file icon is hidden
                        if (infoMessage.getFilePath() != null && (infoMessage.getFilePath().contains("jpg") || infoMessage.getFilePath().contains("jpeg") ||
                                infoMessage.getFilePath().contains("webp") || infoMessage.getFilePath().contains("png"))) {
                            // The icon is made visible again on every bind above, so a reused row
                            // that later shows a state needing the icon shows it.
                            binding.file.icon.setVisibility(View.GONE);
                        } else {
                            Tools.setImageResource(ctx, binding.file.icon, R.drawable.ic_file);
                        }
                        break;
                }
            }
        }
    }

    public interface InfoMessageListener {
        void onFileClick(InfoMessage infoMessage);

        void onFileIconClick(InfoMessage infoMessage);

        void onShowNewInfoMessage(InfoMessage infoMessage);

        void onTextLongClick(InfoMessage infoMessage);
    }
}
