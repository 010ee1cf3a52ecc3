/*
 * Draws the theme's list divider as a horizontal strip under every visible child of a
 * RecyclerView, just below the child's bottom margin, with an optional fixed left inset.
 */
package com.jalvodex.message.documentation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[] {
            android.R.attr.listDivider
    };
    /**
     * Read once from android:listDivider in the constructor; its intrinsic height sets the
     * thickness of each strip.
     */
    private final Drawable divider;
    /**
     * Stays 0 with the one-argument constructor; the parent's own left padding is never added to
     * it.
     */
    private int leftPadding;

    /**
     * Default divider will be used
     */
    public DividerItemDecoration(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    public DividerItemDecoration(Context context, int paddingLeft) {
        this(context);
        leftPadding = paddingLeft;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = leftPadding;
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Example: a child with bottom 120 and bottomMargin 8, with a 2-pixel divider, gets a
            // strip from 128 to 130.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
