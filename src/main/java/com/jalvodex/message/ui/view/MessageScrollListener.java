/*
 * A scroll listener for a RecyclerView with a LinearLayoutManager. It asks subclasses for more
 * items when the last visible position comes within ten items of the end. It also reports position
 * changes for the top marker and for a scroll-to-bottom button. A loading flag blocks repeated
 * requests until the item count grows past the count recorded earlier, and resetState restores the
 * starting state.
 */
package com.jalvodex.message.ui.view;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class MessageScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager mLayoutManager;

    private final int startingPageIndex = 0;
    private int currentPage = startingPageIndex;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so the first pass only records the initial item count instead of requesting a
     * page.
     */
    private boolean loading = true;

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {

        // The layout manager is taken once, from the first view that scrolls; it must be a
        // LinearLayoutManager or the cast throws.
        if (mLayoutManager == null)
            mLayoutManager = (LinearLayoutManager) view.getLayoutManager();

        int totalItemCount = mLayoutManager.getItemCount();
        int firstVisibleItemPos = mLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPos = mLayoutManager.findLastVisibleItemPosition();

        // A smaller count means the data was replaced, so the recorded count drops to match; at
        // zero, the listener waits for the first items again.
        if (totalItemCount < previousTotalItemCount) {

            this.currentPage = startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {

                this.loading = true;
            }
        }

        if (loading && (totalItemCount > previousTotalItemCount)) {

            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // Example: with 50 items and last visible position 41, 51 > 50, so one load fires and
        // loading stays true until the count exceeds 50.
        if (!loading && (lastVisibleItemPos + 10) > totalItemCount) {

            currentPage++;
            onLoadMore();
            loading = true;
        }

        // Report reaching the top and toggle the scroll-to-bottom button
        int VISIBLE_THRESHOLD = 3;
        // True when the last visible position is among the final three; for 50 items, position 47
        // gives 50 > 50 (false) and position 48 gives 51 > 50 (true).
        if (lastVisibleItemPos + VISIBLE_THRESHOLD > totalItemCount) {
            onScrollReachTop();
        } else {
            onScrollLeaveTop();
        }

        // The button shows once the first visible position is 3 or more.
        if (firstVisibleItemPos > VISIBLE_THRESHOLD - 1) {
            onShowScrollToBottom();
        } else {
            onHideScrollToBottom();
        }
    }

    public void resetState() {

        this.currentPage = startingPageIndex;
        this.previousTotalItemCount = 0;
        this.loading = true;
    }

    public abstract void onLoadMore();

    public abstract void onScrollReachTop();

    public abstract void onScrollLeaveTop();

    public abstract void onShowScrollToBottom();

    public abstract void onHideScrollToBottom();
}
