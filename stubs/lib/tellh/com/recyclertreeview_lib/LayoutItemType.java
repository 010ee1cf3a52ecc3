/*
 * Small working replacement for the RecyclerTreeView library (tellh.com.recyclertreeview_lib),
 * which no registry serves: only the members the app calls. A node's content names the layout
 * (and so the binder) that shows it.
 */
package tellh.com.recyclertreeview_lib;

public interface LayoutItemType {
    int getLayoutId();
}
