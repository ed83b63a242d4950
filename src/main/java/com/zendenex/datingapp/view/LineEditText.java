/*
 * An edit text that treats a touch released over its right compound drawable as a press on that
 * icon. Such a press flips visible, passes the new value to the listener and consumes the event.
 * Any other touch goes to the normal text handling.
 */
package com.zendenex.datingapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A text field whose right-hand icon is a button: each tap on it flips a state (for a password:
 * visible or hidden) and reports it to the listener.
 */
public class LineEditText extends AppCompatEditText {
    private DrawableRightListener drawableRightListener;
    private boolean visible;

    public interface DrawableRightListener {
        void onDrawableRightClick(View view, boolean isVis);
    }

    public LineEditText(Context context) {
        super(context);
    }

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        this.drawableRightListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the compound drawables is the right one, in the order left, top, right,
        // bottom.
        Drawable right = getCompoundDrawables()[2];
        if (event.getAction() == MotionEvent.ACTION_UP && right != null && drawableRightListener != null
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            // visible starts false, so the first tap reports true.
            visible = !visible;
            drawableRightListener.onDrawableRightClick(this, visible);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
