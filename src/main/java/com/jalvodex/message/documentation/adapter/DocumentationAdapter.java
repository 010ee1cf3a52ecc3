/*
 * Renders the flattened documentation rows, choosing a layout per row from its Children.TYPE id:
 * titles get a plain heading, menu items a clickable row that reports the tapped Children to an
 * OnItemClickListener. The items list is held by reference, so its owner changes it directly and
 * then calls a notify method.
 */
package com.jalvodex.message.documentation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.message.R;
import com.jalvodex.message.documentation.entities.Children;

import java.util.List;

public class DocumentationAdapter extends RecyclerView.Adapter<DocumentationAdapter.AbstractViewHolder> {
    private final List<Children> items;
    private final OnItemClickListener onItemClickListener;

    public DocumentationAdapter(List<Children> items, OnItemClickListener onItemClickListener) {
        this.items = items;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns 1 for TITLE or 2 for MENU_ITEM, which onCreateViewHolder maps back through
     * TYPE.valueOf; each row's type must be set before it is shown.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.getValue();
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (Children.TYPE.valueOf(viewType)) {
            case TITLE: {
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.documentation_title_item, viewGroup, false);
                return new TitleViewHolder(inflate);
            }
            case MENU_ITEM: {
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.documentation_menu_item, viewGroup, false);
                return new MenuItemViewHolder(inflate);
            }
            default: {
                View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.documentation_menu_item, viewGroup, false);
                return new MenuItemViewHolder(inflate);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(AbstractViewHolder abstractViewHolder, int position) {
        // Binds with the holder's current adapter position instead of the passed one; each holder
        // then reads its own row from items.
        abstractViewHolder.bindItem(abstractViewHolder.getAdapterPosition());
    }

    abstract class AbstractViewHolder extends RecyclerView.ViewHolder {
        AbstractViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does nothing by default; subclasses override it to fill their views from items.
         */
        void bindItem(int position) {
        }
    }

    private class MenuItemViewHolder extends AbstractViewHolder implements View.OnClickListener {
        View container;
        TextView menuTitle;

        MenuItemViewHolder(View view) {
            super(view);
            // The whole row view is the click target, not just the title text.
            view.setOnClickListener(this);
            container = view.findViewById(R.id.container);
            menuTitle = view.findViewById(R.id.menuTitle);
        }

        @Override
        public void bindItem(int position) {
            final Children menuEntity = items.get(position);
            // String.valueOf shows a null name as the text "null", whereas the title row passes
            // the name straight to setText.
            menuTitle.setText(String.valueOf(menuEntity.name));
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored without a listener; the item is looked up at click time so it
            // matches the row's current position.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(items.get(getAdapterPosition()));
            }
        }

    }

    private class TitleViewHolder extends AbstractViewHolder {
        public TextView title;

        TitleViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
        }

        @Override
        public void bindItem(int position) {
            final Children menuEntity = items.get(position);
            title.setText(menuEntity.name);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(Children children);
    }
}
