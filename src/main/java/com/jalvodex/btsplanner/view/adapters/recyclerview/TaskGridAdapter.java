/*
 * Binds a list of Task objects to grid cells, one VHMainItem per task. It adds one extra trailing
 * VHItemFinal tile when AccountUtils reports admin mode or permission to add tasks. getItemCount
 * decides whether that extra slot exists, and getItemViewType gives the slot at index
 * taskList.size() the final type, so both depend on the same list size. Each bind reads the row
 * height from PreferenceUtil, applies it to the cell's views, and wires taps to the single
 * OnItemClickListener passed to the constructor.
 */
package com.jalvodex.btsplanner.view.adapters.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.okHttp.entities.Task;
import com.jalvodex.btsplanner.util.PreferenceUtil;
import com.jalvodex.btsplanner.util.StatusUtils;
import com.jalvodex.message.repository.prefs.AccountUtils;

import java.util.List;

public class TaskGridAdapter extends RecyclerView.Adapter<TaskGridAdapter.AbstractViewHolder> {
    /**
     * View type codes. TYPE_ITEM_FINAL is the add-task tile and is only ever returned for the
     * index just past the last task.
     */
    private static final int TYPE_ITEM_MAIN = 0;
    private static final int TYPE_ITEM_FINAL = 1;
    private final Context context;
    private final OnItemClickListener onItemClickListener;
    /**
     * Held by reference, not copied, so the count and every bind read the caller's current
     * contents.
     */
    private final List<Task> taskList;

    public TaskGridAdapter(final Context context, final List<Task> taskList, final OnItemClickListener onItemClickListener) {
        this.context = context;
        this.taskList = taskList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Only the two types produced by getItemViewType reach here. Any other value falls through
        // to return null.
        switch (viewType) {
            case TYPE_ITEM_MAIN: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_task_grid, parent, false);
                return new VHMainItem(view);
            }
            case TYPE_ITEM_FINAL: {
                View view = LayoutInflater.from(context).inflate(R.layout.item_task_grid_final, parent, false);
                return new VHItemFinal(view);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final AbstractViewHolder vh, final int position) {
        vh.bindItem(position);
    }

    @Override
    public int getItemCount() {
        // The extra slot is the add-task tile. With 5 tasks and either permission on, the count is
        // 6 and position 5 gets TYPE_ITEM_FINAL. With neither permission, the count is 5 and
        // position 5 never exists.
        if (AccountUtils.isPlannerAdminOn(context) || AccountUtils.isPlannerAllowAddTask(context)) {
            return taskList.size() + 1;
        } else {
            return taskList.size();
        }
    }

    @Override
    public int getItemViewType(int pos) {
        // Index taskList.size() can only be reached when getItemCount has added the extra slot.
        if (pos == taskList.size()) {
            return TYPE_ITEM_FINAL; // Иконка добавления новой задачи
        } else {
            return TYPE_ITEM_MAIN;
        }
    }

    abstract class AbstractViewHolder extends RecyclerView.ViewHolder {
        AbstractViewHolder(View itemView) {
            super(itemView);
        }
        abstract void bindItem(int position);
    }

    class VHItemFinal extends AbstractViewHolder {
        // Иконка добавления новой задачи в конце списка

        RelativeLayout verticalContainer;

        VHItemFinal(View itemView) {
            super(itemView);
            verticalContainer = itemView.findViewById(R.id.verticalContainer);
        }

        @Override
        public void bindItem(int position) {
            int gridItemHeight = PreferenceUtil.getGridItemHeight(context);
            // The tile is six row heights tall, the same count as the views VHMainItem sizes to
            // one row each. A stored height of 40 gives 240.
            verticalContainer.getLayoutParams().height = gridItemHeight * 6;
            verticalContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onNewTaskClick();
                }
            });
        }
    }

    class VHMainItem extends AbstractViewHolder {
        LinearLayout verticalContainer;
        RelativeLayout llAddressContainer;
        RelativeLayout containerStatus;
        TextView tvLabel;
        ImageView ivStatus;
        TextView tvStatus;
        TextView tvAddressName;
        TextView tvAddress;
        TextView tvFiles;
        TextView tvComments;
        ImageView ivItemEdit;

        VHMainItem(View itemView) {
            super(itemView);
            verticalContainer = itemView.findViewById(R.id.verticalContainer);
            llAddressContainer = itemView.findViewById(R.id.llAddressContainer);
            containerStatus = itemView.findViewById(R.id.containerStatus);
            tvLabel = itemView.findViewById(R.id.tvLabel);
            ivStatus = itemView.findViewById(R.id.ivStatus);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvAddressName = itemView.findViewById(R.id.tvAddressName);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvFiles = itemView.findViewById(R.id.tvFiles);
            tvComments = itemView.findViewById(R.id.tvComments);
            ivItemEdit = itemView.findViewById(R.id.ivItemEdit);
        }

        @Override
        public void bindItem(final int position) {
            // The row height is re-read from preferences on every bind, so a changed setting
            // reaches recycled cells the next time they bind.
            int gridItemHeight = PreferenceUtil.getGridItemHeight(context);
            llAddressContainer.getLayoutParams().height = gridItemHeight;
            tvAddress.getLayoutParams().height = gridItemHeight;
            tvLabel.getLayoutParams().height = gridItemHeight;
            tvComments.getLayoutParams().height = gridItemHeight;
            tvFiles.getLayoutParams().height = gridItemHeight;
            containerStatus.getLayoutParams().height = gridItemHeight;

            // position is a valid index into taskList here, because only positions below
            // taskList.size() get TYPE_ITEM_MAIN holders.
            Task task = taskList.get(position);

            tvLabel.setText(task.label);

            ivStatus.setBackgroundResource(StatusUtils.getStatusIcon(task.status));
            tvStatus.setText(StatusUtils.getStatusName(context, task.status));
            tvStatus.setTextColor(StatusUtils.getStatusColor(context, task.status));

            tvAddressName.setText(task.name);
            tvAddress.setText(task.address);
            // Shows the attachment count in parentheses after the word; 3 attachments give a "
            // (3)" suffix.
            tvFiles.setText("файлы" + " (" + task.attachmentCount + ")");

            // Each listener captures this bind's position and replaces whatever an earlier bind
            // set on the recycled holder. The callbacks receive that index into taskList.
            tvAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onAddressClick(position);
                }
            });
            tvComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onCommentsClick(position);
                }
            });
            tvFiles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onFilesClick(position);
                }
            });
            containerStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onStatusClick(position);
                }
            });
            tvLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onLabelClick(position);
                }
            });

            ivItemEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onEditTaskClick(position);
                }
            });
        }
    }

    /**
     * Callbacks for cell taps. Every method except onNewTaskClick receives the index of the task
     * in the list given to the adapter.
     */
    public interface OnItemClickListener {
        void onAddressClick(int position);
        void onCommentsClick(int position);
        void onFilesClick(int position);
        void onStatusClick(int position);
        void onLabelClick(int position);
        void onEditTaskClick(int position);
        void onNewTaskClick();
    }
}
