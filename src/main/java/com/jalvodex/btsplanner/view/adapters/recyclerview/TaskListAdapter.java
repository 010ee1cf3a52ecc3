/*
 * Binds Task objects to rows of R.layout.item_task. Each row shows a status icon, name and colour,
 * an optional label, name and address, and a new-message counter. Label and address visibility
 * depends both on the task data and on the user's show-label and show-address preferences from
 * PreferenceUtil. Row taps and long presses go to the OnItemClickListener with the bound position.
 * The list is held by reference and read on every count and bind.
 */
package com.jalvodex.btsplanner.view.adapters.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.okHttp.entities.Task;
import com.jalvodex.btsplanner.util.PreferenceUtil;
import com.jalvodex.btsplanner.util.StatusUtils;

import java.util.List;

public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.ViewHolder> {
    private final Context context;
    private final OnItemClickListener onItemClickListener;
    private final List<Task> taskList;

    public TaskListAdapter(final Context context, final List<Task> taskList, final OnItemClickListener onItemClickListener) {
        this.context = context;
        this.taskList = taskList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_task, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {
        // position is always a valid index because getItemCount reports exactly taskList.size().
        Task task = taskList.get(position);

        vh.ivStatus.setBackgroundResource(StatusUtils.getStatusIcon(task.status));
        vh.tvStatus.setText(StatusUtils.getStatusName(context, task.status));
        vh.tvStatus.setTextColor(StatusUtils.getStatusColor(context, task.status));

        // An empty or null label, name or address hides its view. A value present makes it visible
        // again (label and address only when enabled in preferences), which undoes a hide left on
        // a recycled holder.
        if (task.label == null || task.label.isEmpty()) {
            vh.tvLabel.setVisibility(View.GONE);
        } else {
            vh.tvLabel.setText(task.label);
            vh.tvLabel.setVisibility(PreferenceUtil.isShowLabel(context) ? View.VISIBLE : View.GONE);
        }

        if (task.name == null || task.name.isEmpty()) {
            vh.tvAddressName.setVisibility(View.GONE);
        } else {
            vh.tvAddressName.setText(task.name);
            vh.tvAddressName.setVisibility(View.VISIBLE);
        }

        if (task.address == null || task.address.isEmpty()) {
            vh.tvAddress.setVisibility(View.GONE);
        } else {
            vh.tvAddress.setText(task.address);
            vh.tvAddress.setVisibility(PreferenceUtil.isShowAddress(context) ? View.VISIBLE : View.GONE);
        }

        // A count of 0 hides the badge. Any other value is shown capped at 99, so 150 new messages
        // display as 99. The visibility checks skip setVisibility when the view already has the
        // wanted state.
        if (task.newMessageCount == 0) {
            if (vh.tvCount.getVisibility() != View.GONE) {
                vh.tvCount.setVisibility(View.GONE);
            }
        } else {
            vh.tvCount.setText(String.valueOf(Math.min(task.newMessageCount, 99)));
            if (vh.tvCount.getVisibility() != View.VISIBLE) {
                vh.tvCount.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are replaced on every bind, so a recycled holder reports the position of its
        // latest bind.
        vh.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(position);
            }
        });
        vh.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onItemClickListener.onItemLongClick(position);
                // Returning false leaves the long press unconsumed, so the container's click
                // listener can also fire on release.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView tvLabel;
        ImageView ivStatus;
        TextView tvStatus;
        TextView tvAddressName;
        TextView tvAddress;
        TextView tvCount;

        ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            tvLabel = itemView.findViewById(R.id.tvLabel);
            ivStatus = itemView.findViewById(R.id.ivStatus);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvAddressName = itemView.findViewById(R.id.tvAddressName);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvCount = itemView.findViewById(R.id.tvCount);

            // The address and label visibility is set from preferences when the holder is
            // created. onBindViewHolder then sets it from the data and these preferences on
            // each bind.
            tvAddress.setVisibility(PreferenceUtil.isShowAddress(context) ? View.VISIBLE : View.GONE);
            tvLabel.setVisibility(PreferenceUtil.isShowLabel(context) ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }
}
