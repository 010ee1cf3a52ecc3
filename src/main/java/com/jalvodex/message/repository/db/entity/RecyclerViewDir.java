/*
 * Directory node for the tree-view RecyclerView library, drawn with the item_dir layout. toString
 * returns the id rather than the name.
 */
package com.jalvodex.message.repository.db.entity;

import com.jalvodex.message.R;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class RecyclerViewDir implements LayoutItemType {

  public String dirName;
  public String dirId;

  public RecyclerViewDir(String dirName, String dirId) {
    this.dirName = dirName;
    this.dirId = dirId;
  }

  @Override public int getLayoutId() {
    return R.layout.item_dir;
  }

  @Override public String toString() {
    return dirId;
  }
}
