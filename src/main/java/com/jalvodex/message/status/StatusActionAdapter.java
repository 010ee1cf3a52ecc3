/*
 * Shows a mixed list of status-name headers (String) and selectable actions (StatusAction) in a
 * RecyclerView. getItemViewType picks the row kind from the item's class, and onCreateViewHolder
 * builds the matching holder. onBindViewHolder then hands the item to that holder's bind. Tapping
 * an action row passes its current StatusAction to the listener given to the constructor.
 */
package com.jalvodex.message.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.message.databinding.ItemStatusActionBinding;
import com.jalvodex.message.databinding.ItemStatusNameBinding;
import com.jalvodex.message.repository.db.entity.StatusAction;

public class StatusActionAdapter extends ListAdapter<Object, StatusActionAdapter.BaseViewHolder> {

    private static final int TYPE_TITLE = 1;
    private static final int TYPE_STATUS_ACTION = 2;

    private final LayoutInflater inflater;
    private final OnStatusActionClickListener statusActionClickListener;

    public StatusActionAdapter(Context context, OnStatusActionClickListener statusActionClickListener) {
        super(DIFF_CALLBACK);

        this.statusActionClickListener = statusActionClickListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Identity and content both use equals. A header matches any equal string, and actions rely on
     * StatusAction.equals, so an item that stays equal is not redrawn.
     */
    private static final DiffUtil.ItemCallback<Object> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<Object>() {
                @Override
                public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                    return oldItem.equals(newItem);
                }
                @Override
                public boolean areContentsTheSame(
                        @NonNull Object oldItem, @NonNull Object newItem) {
                    return oldItem.equals(newItem);
                }
            };

    /**
     * Common base so one adapter can hold both row kinds; bind receives an item of the holder's
     * own type.
     */
    abstract static class BaseViewHolder<T> extends RecyclerView.ViewHolder {
        BaseViewHolder(View view) {
            super(view);
        }

        abstract void bind(T obj);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        if(viewType == TYPE_TITLE) {
            viewHolder = new TitleVH(ItemStatusNameBinding.inflate(inflater, parent, false));
        } else {
            viewHolder = new StatusActionVH(ItemStatusActionBinding.inflate(inflater, parent, false));
        }
        return viewHolder;
    }

    /**
     * bind is called through the raw type, so the cast is unchecked. It stays correct only because
     * getItemViewType and onCreateViewHolder pair Strings with TitleVH and StatusActions with
     * StatusActionVH. Null items are skipped.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        Object obj = getItem(position);
        if (obj != null) {
            holder.bind(obj);
        }
    }

    class TitleVH extends BaseViewHolder<String> {
        ItemStatusNameBinding binding;

        TitleVH(ItemStatusNameBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        void bind(String title) {
            binding.statusName.setText(title);
        }
    }

    class StatusActionVH extends BaseViewHolder<StatusAction> {
        StatusAction statusAction;
        ItemStatusActionBinding binding;

        StatusActionVH(ItemStatusActionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // The click handler is attached once per holder and reads the statusAction field at
            // click time, so after a rebind a tap reports the newly bound action. With no
            // listener, no click handler is set.
            if (statusActionClickListener != null) {
                binding.getRoot().setOnClickListener(v -> statusActionClickListener.onStatusActionClick(statusAction));
            }

        }

        @Override
        void bind(StatusAction statusAction) {
            this.statusAction = statusAction;
            binding.actionName.setText(statusAction.getActionName());
        }
    }

    public interface OnStatusActionClickListener {
        void onStatusActionClick(StatusAction statusAction);
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);
        if (obj instanceof String) {
            return TYPE_TITLE;
        } else if (obj instanceof StatusAction) {
            return TYPE_STATUS_ACTION;
        } else {
            throw new IllegalArgumentException("Unknown view type " + obj.getClass().getName());
        }
    }
}
