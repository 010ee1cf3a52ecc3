package com.jalvodex.message.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.message.databinding.ItemReceiverBinding;
import com.jalvodex.message.repository.db.entity.Receiver;
import com.jalvodex.message.ui.dialog.MakeFavoriteContactDialog;
import com.jalvodex.message.util.Tools;

/**
 * Contact list. A tap goes to the listener; a long press opens the favourite dialog for that
 * contact.
 */
public class ReceiverAdapter extends ListAdapter<Receiver, ReceiverAdapter.ReceiverVh> {
    private static final DiffUtil.ItemCallback<Receiver> DIFF_CALLBACK = new DiffUtil.ItemCallback<Receiver>() {
        @Override
        public boolean areItemsTheSame(Receiver oldItem, Receiver newItem) {
            // Contacts are matched by id, which must be non-null on the old item.
            return oldItem.getId().equals(newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(Receiver oldItem, Receiver newItem) {
            return oldItem.equals(newItem);
        }
    };
    private final Context ctx;
    private final LayoutInflater inflater;
    private final ClickListener clickListener;

    public ReceiverAdapter(Context context, ClickListener clickListener) {
        super(DIFF_CALLBACK);
        this.ctx = context;
        this.clickListener = clickListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ReceiverVh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReceiverVh(ItemReceiverBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReceiverVh holder, int position) {
        final Receiver item = getItem(position);
        if (item != null) holder.bind(item);
    }

    class ReceiverVh extends RecyclerView.ViewHolder {
        ItemReceiverBinding binding;
        Receiver receiver;

        ReceiverVh(ItemReceiverBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            binding.getRoot().setOnClickListener(v -> {
                // The listener is optional; with null, taps do nothing.
                if (clickListener != null) clickListener.onItemClick(receiver);
            });
            binding.getRoot().setOnLongClickListener(v -> {
                // The new-task flag lets the activity start from the view's context even when that
                // context is not an Activity. The extras describe the contact bound at press time.
                Intent intent = new Intent(binding.getRoot().getContext(), MakeFavoriteContactDialog.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isFavorite", receiver.isFavorite());
                intent.putExtra("receiverId", receiver.getId());
                binding.getRoot().getContext().startActivity(intent);

                return true;
            });
        }

        void bind(Receiver receiver) {
            this.receiver = receiver;
            // Both branches set the star because holders are recycled.
            if (!receiver.isFavorite()) {
                binding.imageStar.setVisibility(View.GONE);
            } else {
                binding.imageStar.setVisibility(View.VISIBLE);
            }
            binding.receiverName.setText(receiver.getName());
            binding.description.setText(receiver.getPhones());
            Tools.displayRoundAvatar(ctx, binding.receiverPhoto, binding.receiverShortName, receiver.getPhotoId(), receiver.getName());
        }
    }

    public interface ClickListener {
        void onItemClick(Receiver receiver);
    }
}
