/*
 * Turns a nested list of info messages into tree nodes for a recycler tree view that shows folder
 * rows through DirectoryBinder and message rows through MessageBinder. A message becomes a folder
 * when it has child data or has neither URL nor text; otherwise it becomes a leaf. Folders are
 * built recursively, and a folder whose saved preference says expanded is toggled open as it is
 * built. Clicking a folder writes that preference and rotates its arrow.
 */
package com.jalvodex.message.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.message.repository.db.entity.InfoMessage;
import com.jalvodex.message.repository.db.entity.RecyclerViewDir;
import com.jalvodex.message.repository.prefs.PreferenceUtil;
import com.jalvodex.message.ui.ViewBinder.DirectoryBinder;
import com.jalvodex.message.ui.ViewBinder.MessageBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class InfoMessageTreeViewAdapter extends TreeViewAdapter {
    public InfoMessageTreeViewAdapter(final Context ctx, MessageBinder.InfoMessageListener infoMessageListener, List<TreeNode> nodes) {
        super(nodes, Arrays.asList(new TreeViewBinder[]{new DirectoryBinder(), new MessageBinder(infoMessageListener)}));
        // set expand and collapse listener
        setOnTreeNodeListener(new OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode treeNode, RecyclerView.ViewHolder viewHolder) {
                // Only folder nodes save the preference and rotate the arrow; leaf clicks pass
                // straight through.
                if (!treeNode.isLeaf()) {
                    //Update and toggle the node.
                    PreferenceUtil.setIsFolderExpanded(ctx, treeNode.getContent().toString());
                    // The arrow turns toward the state the node is about to take, the opposite of
                    // its current one.
                    onToggle(!treeNode.isExpand(), viewHolder);
                }
                // Return false here to allow the clicking of leaf nodes.
                // (if return true, click events will be intercepted and disabled)
                return false;
            } @Override
                    public void onToggle(boolean isExpand, RecyclerView.ViewHolder viewHolder) {
                DirectoryBinder.ViewHolder dirViewHolder = (DirectoryBinder.ViewHolder) viewHolder;
                ImageView ivArrow = dirViewHolder.getIvArrow();
                // rotationBy adds to the current angle, so the arrow's direction depends on expand
                // and collapse alternating.
                int rotateDegree = isExpand ? 90 : -90;
                ivArrow.animate().rotationBy(rotateDegree)  .start();
            }
        });
    }

    public static List<TreeNode> getTree(List<InfoMessage> data, Context ctx) {
        List<TreeNode> tree = new ArrayList<>();

        for (InfoMessage dir : data) {
            // Example: a message with text "hi" and no data becomes a leaf; one with an empty data
            // list, or with no data, URL or text, becomes an empty folder.
            if (dir.getData() != null)
                tree.add(getDirectory(dir, ctx));
            else if (dir.getUrl() != null || dir.getText() != null)
                tree.add(getMessage(dir));
            else
                tree.add(getDirectory(dir, ctx));
        }

        return tree;
    }

    private static TreeNode<RecyclerViewDir> getDirectory(@NonNull InfoMessage message, Context ctx) {
        // The folder row carries only the message's name and id.
        TreeNode<RecyclerViewDir> fatherNode = new TreeNode<>(new RecyclerViewDir(message.getName(), message.getId()));

        if (message.getData() != null) {
            for (InfoMessage innerMessage : message.getData()) {
                // Null children are skipped; a child with its own data recurses, so the tree is as
                // deep as the nesting.
                if (innerMessage != null) {
                    if (innerMessage.getData() != null)
                        fatherNode.addChild(getDirectory(innerMessage, ctx));
                    else if (innerMessage.getUrl() != null || innerMessage.getText() != null)
                        fatherNode.addChild(getMessage(innerMessage));
                    else
                        fatherNode.addChild(getDirectory(innerMessage, ctx));
                }
            }
        }

        // toggle flips the newly built node once, which opens it when the preference says this
        // folder was expanded.
        if (PreferenceUtil.getIsFolderExpanded(ctx, message.getId()))
            fatherNode.toggle();

        return fatherNode;
    }

    private static TreeNode<InfoMessage> getMessage(@NonNull InfoMessage message) {
        // The leaf gets a new InfoMessage with the same field values; the child data list is
        // passed to it as is.
        return new TreeNode<>(new InfoMessage(message.getId(), message.getBoardId(), message.getText(), message.getUrl(), message.getName(), message.getFilePath(), message.getState(), message.isNew(), message.getData(), message.isInFolder()));
    }
}
