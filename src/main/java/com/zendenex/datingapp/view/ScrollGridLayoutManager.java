package com.zendenex.datingapp.view;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A grid for lists inside scrolling parents: it does not scroll on its own.
 */
public class ScrollGridLayoutManager extends StaggeredGridLayoutManager {

    public ScrollGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    /**
     * With vertical scrolling off, vertical drags are left to the enclosing scrolling parent.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
