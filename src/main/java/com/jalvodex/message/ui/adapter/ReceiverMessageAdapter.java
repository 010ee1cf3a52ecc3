package com.jalvodex.message.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.message.R;
import com.jalvodex.message.databinding.ItemReceiverMessageBinding;
import com.jalvodex.message.repository.db.entity.ReceiverMessage;
import com.jalvodex.message.util.DateUtils;
import com.jalvodex.message.util.Tools;
import com.google.android.material.color.MaterialColors;

/**
 * Dialog list. Each row shows the contact, its last message, the time of that message and an
 * unread badge.
 */
public class ReceiverMessageAdapter extends ListAdapter<ReceiverMessage, ReceiverMessageAdapter.ReceiverMessageVh> {
    private static final DiffUtil.ItemCallback<ReceiverMessage> DIFF_CALLBACK = new DiffUtil.ItemCallback<ReceiverMessage>() {
        @Override
        public boolean areItemsTheSame(ReceiverMessage oldItem, ReceiverMessage newItem) {
            // Dialogs are matched by id, which must be non-null on the old item.
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(ReceiverMessage oldItem, ReceiverMessage newItem) {
            return oldItem.equals(newItem);
        }
    };
    private final Context ctx;
    private final LayoutInflater inflater;
    private final ClickListener clickListener;

    public ReceiverMessageAdapter(Context context, ClickListener clickListener) {
        super(DIFF_CALLBACK);
        this.ctx = context;
        this.clickListener = clickListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ReceiverMessageVh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReceiverMessageVh(ItemReceiverMessageBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReceiverMessageVh holder, int position) {
        ReceiverMessage item = getItem(position);
        if (item != null) holder.bind(item);
    }

    class ReceiverMessageVh extends RecyclerView.ViewHolder {
        ItemReceiverMessageBinding binding;
        ReceiverMessage receiverMessage;

        ReceiverMessageVh(ItemReceiverMessageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            binding.getRoot().setOnClickListener(v -> {
                if (clickListener != null)
                    clickListener.onItemClick(receiverMessage);
            });
        }

        void bind(ReceiverMessage receiverMessage) {
            this.receiverMessage = receiverMessage;

            binding.receiverName.setText(receiverMessage.getName());
            if (receiverMessage.getLastMessage() != null) {
                // A non-null but empty description is shown as a document label in the primary
                // colour. Black is the fallback if the attribute is missing. A null description
                // falls to the else branch.
                if (receiverMessage.getLastMessage().getDescription() != null && receiverMessage.getLastMessage().getDescription().equals("")) {
                    binding.description.setTextColor(MaterialColors.getColor(ctx, R.attr.colorPrimary, Color.BLACK));
                    binding.description.setText(R.string.string_document);
                } else {
                    binding.description.setText(receiverMessage.getLastMessage().getDescription());
                }

                binding.messageTime.setText(DateUtils.getMessageDateTime(receiverMessage.getLastMessage().getReceivedDateTimestamp()));
            } else {
                // Both fields are cleared so a recycled row shows nothing from a previous dialog.
                binding.description.setText("");
                binding.messageTime.setText("");
            }

            // The badge appears only for a positive count; zero or a negative count hides it.
            if (receiverMessage.getNewCount() > 0) {
                binding.unreadCount.setVisibility(View.VISIBLE);
                binding.unreadCount.setText(String.valueOf(receiverMessage.getNewCount()));


            } else {
                binding.unreadCount.setVisibility(View.GONE);
            }
            Tools.displayRoundAvatar(ctx, binding.receiverPhoto, binding.receiverShortName, receiverMessage.getPhotoId(), receiverMessage.getName());
        }
    }

    public interface ClickListener {
        void onItemClick(ReceiverMessage receiverMessage);
    }
}
