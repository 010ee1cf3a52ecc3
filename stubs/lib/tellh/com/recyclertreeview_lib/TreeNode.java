/*
 * Small working replacement for the RecyclerTreeView library (tellh.com.recyclertreeview_lib):
 * a tree node holding its content, its children and whether it is expanded.
 */
package tellh.com.recyclertreeview_lib;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T> {
    private final T content;
    private TreeNode parent;
    private final List<TreeNode> childList = new ArrayList<>();
    private boolean isExpand;

    public TreeNode(T content) {
        this.content = content;
    }

    public TreeNode<T> addChild(TreeNode node) {
        node.parent = this;
        childList.add(node);
        return this;
    }

    /** Flips the expanded state and returns the new one. */
    public boolean toggle() {
        isExpand = !isExpand;
        return isExpand;
    }

    public boolean isLeaf() {
        return childList.isEmpty();
    }

    public boolean isExpand() {
        return isExpand;
    }

    public T getContent() {
        return content;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    public TreeNode getParent() {
        return parent;
    }

    /** Depth below the root level: 0 for a top node. */
    public int getHeight() {
        int height = 0;
        for (TreeNode p = parent; p != null; p = p.parent) height++;
        return height;
    }
}
