/*
 * Replaces the layout manager's smooth scroll with one that brings the target item to the middle
 * of the list instead of just into view, and takes the same short time for any distance. Each
 * smoothScrollToPosition call builds a new CenterSmoothScroller and hands it to the layout
 * manager.
 */
package com.brirotix.micollection.list.sidebar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class CollectionsLayoutManager extends LinearLayoutManager {

    public CollectionsLayoutManager(Context context) {
        super(context);
    }

    public CollectionsLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public static class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(Context context) {
            super(context);
        }

        // Aligns the center of the view with the center of the box.
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the shift that puts the view's midpoint on the box's midpoint and ignores
            // snapPreference. Example: box 0..1000 and view 100..300 give 500 - 200 = 300.
            return (boxEnd - boxStart) / 2 + boxStart - ((viewEnd - viewStart) / 2 + viewStart);
        }

        @Override
        public int calculateTimeForScrolling(int dx) {
            return 100;
        }
    }
}
