/*
 * Small working replacement for the RecyclerTreeView library (tellh.com.recyclertreeview_lib):
 * shows the visible nodes of a tree (top nodes, and the children of expanded nodes, indented by
 * depth) and expands or collapses a folder node when it is clicked.
 */
package tellh.com.recyclertreeview_lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int INDENT_DP = 16;

    private final List<? extends TreeViewBinder> binders;
    private final List<TreeNode> displayNodes = new ArrayList<>();
    private OnTreeNodeListener onTreeNodeListener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> binders) {
        this.binders = binders;
        if (nodes != null) addVisible(nodes);
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    /** Replaces the whole tree. */
    public void refresh(List<TreeNode> nodes) {
        displayNodes.clear();
        if (nodes != null) addVisible(nodes);
        notifyDataSetChanged();
    }

    public List<TreeNode> getDisplayNodes() {
        return displayNodes;
    }

    private void addVisible(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            displayNodes.add(node);
            if (node.isExpand()) addVisible(node.getChildList());
        }
    }

    private static int layoutOf(TreeNode node) {
        return ((LayoutItemType) node.getContent()).getLayoutId();
    }

    @Override
    public int getItemViewType(int position) {
        return layoutOf(displayNodes.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return binderFor(viewType).provideViewHolder(view);
    }

    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder binder : binders) {
            if (binder.getLayoutId() == layoutId) return binder;
        }
        throw new IllegalStateException("No binder for layout " + layoutId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TreeNode node = displayNodes.get(position);
        float density = holder.itemView.getResources().getDisplayMetrics().density;
        holder.itemView.setPaddingRelative((int) (node.getHeight() * INDENT_DP * density),
                holder.itemView.getPaddingTop(), holder.itemView.getPaddingEnd(), holder.itemView.getPaddingBottom());
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            onNodeClick(displayNodes.get(pos), holder);
        });
        binderFor(layoutOf(node)).bindView(holder, position, node);
    }

    private void onNodeClick(TreeNode node, RecyclerView.ViewHolder holder) {
        if (onTreeNodeListener != null && onTreeNodeListener.onClick(node, holder)) return;
        if (node.isLeaf()) return;
        int start = displayNodes.indexOf(node) + 1;
        if (node.isExpand()) {
            int count = countVisibleChildren(node);
            displayNodes.subList(start, start + count).clear();
            node.toggle();
            notifyItemRangeRemoved(start, count);
        } else {
            node.toggle();
            List<TreeNode> added = new ArrayList<>();
            collectVisible(node.getChildList(), added);
            displayNodes.addAll(start, added);
            notifyItemRangeInserted(start, added.size());
        }
    }

    private static void collectVisible(List<TreeNode> nodes, List<TreeNode> out) {
        for (TreeNode node : nodes) {
            out.add(node);
            if (node.isExpand()) collectVisible(node.getChildList(), out);
        }
    }

    private static int countVisibleChildren(TreeNode node) {
        List<TreeNode> out = new ArrayList<>();
        collectVisible(node.getChildList(), out);
        return out.size();
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    public interface OnTreeNodeListener {
        /** Returns true to consume the click (the node is then not expanded or collapsed). */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        /**
         * The adapter in this stub never calls onToggle, unlike the library's, which calls it with
         * the new state after a click expands or collapses a node.
         */
        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }
}
