/*
 * Shows a list of TaskUpdate records, each as the task name, the update time in a short date-time
 * format and the status it changed to. Records whose isSend equals 0 get a visible status block
 * that opens the system wireless settings when tapped; other records hide it. Row taps and long
 * presses go to the OnItemClickListener with the row's position. The constructor keeps the
 * caller's list by reference, and its Context is used both for status names and for starting the
 * settings screen.
 */
package com.jalvodex.btsplanner.view.adapters.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.okHttp.entities.TaskUpdate;
import com.jalvodex.btsplanner.util.DateUtils;
import com.jalvodex.btsplanner.util.StatusUtils;

import java.util.List;

/**
 * Адаптер списка, отображающего историю изменения статуса задач
 */
public class TaskHistoryAdapter extends RecyclerView.Adapter<TaskHistoryAdapter.ViewHolder> {
    private final OnItemClickListener onItemClickListener;
    private final List<TaskUpdate> taskUpdateList;
    private final Context context;

    public TaskHistoryAdapter(final List<TaskUpdate> taskUpdateList, final OnItemClickListener onItemClickListener, final Context context) {
        this.taskUpdateList = taskUpdateList;
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_task_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {
        TaskUpdate update = taskUpdateList.get(position);

        vh.tvTaskName.setText("Задача: " + update.taskName);
        vh.tvTime.setText(DateUtils.DATE_TIME_FORMAT_SHORT.format(update.updateTime));
        vh.tvStatus.setText("Статус задачи изменен на \"" + StatusUtils.getStatusName(context, update.status) + "\"");

        // An isSend of 0 shows the block and any other value hides it. A recycled row that showed
        // an unsent record is therefore cleared when rebound to a sent one.
        if (update.isSend == 0) {
            vh.containerStatus.setVisibility(View.VISIBLE);
            vh.containerStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the settings screen with the Context given to the constructor, not
                    // the parent view's context.
                    context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            });
        } else {
            vh.containerStatus.setVisibility(View.GONE);
        }

        // Row listeners are replaced on every bind and carry this bind's position.
        vh.rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(position);
            }
        });
        vh.rlContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onItemClickListener.onItemLongClick(position);
                // Returning false leaves the long press unconsumed, so the row's click listener
                // can also fire when the press ends.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return taskUpdateList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlContainer;
        TextView tvTaskName;
        TextView tvTime;
        TextView tvStatus;
        LinearLayout containerStatus;

        ViewHolder(View itemView) {
            super(itemView);
            rlContainer = itemView.findViewById(R.id.rlContainer);
            tvTaskName = itemView.findViewById(R.id.tvTaskName);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            containerStatus = itemView.findViewById(R.id.containerStatus);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }
}
