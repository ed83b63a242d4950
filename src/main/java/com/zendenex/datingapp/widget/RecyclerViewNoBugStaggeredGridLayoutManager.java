/*
 * Runs the normal staggered-grid layout but catches the IndexOutOfBoundsException that
 * RecyclerView can throw when the adapter's data no longer matches its layout state.
 */
package com.zendenex.datingapp.widget;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A staggered grid that survives RecyclerView's "Inconsistency detected" crash, as
 * RecyclerViewNoBugLinearLayoutManager does.
 */
public class RecyclerViewNoBugStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public RecyclerViewNoBugStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The stack trace is printed and the pass ends without rethrowing.
            e.printStackTrace();
        }
    }
}
