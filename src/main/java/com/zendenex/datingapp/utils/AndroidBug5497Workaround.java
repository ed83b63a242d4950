package com.zendenex.datingapp.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * With a translucent status bar adjustResize does not shrink the window for the keyboard: this
 * shrinks the given content view to the visible part of the window instead.
 */
public class AndroidBug5497Workaround {
    private final View content;
    private int usableHeightPrevious;

    public static void assistActivity(View content) {
        if (content != null) {
            new AndroidBug5497Workaround(content);
        }
    }

    private AndroidBug5497Workaround(View content) {
        this.content = content;
        // The listener runs on every layout pass of the window. The registration is the only thing
        // that holds this instance, so callers keep no reference.
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        // Uses the frame's bottom, not its height, so the height counts from the window top and
        // the area under the translucent status bar stays part of the content.
        int usableHeight = visible.bottom;
        // Resizing only on a change stops requestLayout from triggering an endless chain of layout
        // passes. A height of 0, seen before the window is measured, is skipped.
        if (usableHeight != usableHeightPrevious && usableHeight > 0) {
            ViewGroup.LayoutParams params = content.getLayoutParams();
            params.height = usableHeight;
            content.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
