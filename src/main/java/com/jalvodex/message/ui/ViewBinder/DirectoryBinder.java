package com.jalvodex.message.ui.ViewBinder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvodex.message.R;
import com.jalvodex.message.repository.db.entity.RecyclerViewDir;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

/**
 * Binds one folder node of the info board: its name and an arrow that points down (turned by 90
 * degrees) while the folder is open; an empty folder shows no arrow.
 */
public class DirectoryBinder extends TreeViewBinder<DirectoryBinder.ViewHolder> {

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        holder.ivArrow.setRotation(node.isExpand() ? 90 : 0);
        holder.ivArrow.setVisibility(node.isLeaf() ? View.INVISIBLE : View.VISIBLE);
        RecyclerViewDir dir = (RecyclerViewDir) node.getContent();
        holder.tvName.setText(dir.dirName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        private final ImageView ivArrow;
        private final TextView tvName;

        public ViewHolder(View rootView) {
            super(rootView);
            ivArrow = rootView.findViewById(R.id.iv_arrow);
            tvName = rootView.findViewById(R.id.tv_name);
        }

        public ImageView getIvArrow() {
            return ivArrow;
        }
    }
}
