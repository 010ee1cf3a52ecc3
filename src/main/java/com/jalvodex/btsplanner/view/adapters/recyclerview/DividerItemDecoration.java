/*
 * Adds vertical space between RecyclerView items and draws a thin horizontal bar under each
 * visible child. getItemOffsets reserves itemOffset above every item but the first. onDrawOver
 * then paints a bar of dividerHeight starting halfway into that gap, so it is drawn over the
 * children.
 */
package com.jalvodex.btsplanner.view.adapters.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerHeight;
    private final int dividerColor;
    private final Paint paint;
    /**
     * The no-argument constructor does not set these, so they stay 0 there: no inset and no extra
     * spacing.
     */
    private int dividerOffset;
    private int itemOffset;

    public DividerItemDecoration(int dividerHeight, int dividerOffset, int dividerColor, int itemOffset) {
        this.dividerHeight = dividerHeight;
        this.dividerOffset = dividerOffset;
        this.dividerColor = dividerColor;
        this.itemOffset = itemOffset;

        paint = new Paint();
        paint.setColor(dividerColor);
    }

    /**
     * The default divider is 1 pixel high in a semi-transparent black.
     */
    public DividerItemDecoration() {
        dividerHeight = 1;
        dividerColor = 0x8A000000;

        paint = new Paint();
        paint.setColor(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // The adapter position of the view is needed to skip the first item, so a missing
        // LayoutManager is treated as an error.
        if (layoutManager == null) {
            throw new RuntimeException("LayoutManager not found");
        }

        final int itemPosition = layoutManager.getPosition(view);
        // add space above every item except the first
        if (itemPosition != 0) {
            outRect.top = itemOffset;
        }
    }

    /**
     * Left empty because all drawing is done in onDrawOver.
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {}

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        final int startX = parent.getPaddingLeft() + dividerOffset;
        // Example: width 1000, padding 16 on each side and dividerOffset 8 give startX 24 and endX
        // 1000 + 24 - 16 - 16 = 992.
        final int endX = parent.getWidth() + startX - parent.getPaddingRight() - dividerOffset * 2;

        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            // With itemOffset 10 the bar starts 5 pixels below the child's bottom edge. A bar is
            // drawn for every attached child, the last one included.
            final int startY = child.getBottom() + itemOffset / 2;
            final int endY = startY + dividerHeight;
            canvas.drawRect(startX, startY, endX, endY, paint);
        }
    }
}
