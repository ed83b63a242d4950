// Stand-in for XRecyclerView's AVLoadingIndicatorView (not served by any registry): three dots in
// the indicator colour.
package com.jcodecraeer.xrecyclerview.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private static final int SIZE = 90;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Which animation to draw; every id draws the same dots.
     */
    public void setIndicatorId(int indicatorId) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(SIZE, SIZE / 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Static dots that never move; the library's indicator animates them.
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(SIZE / 6f + i * SIZE / 3f, SIZE / 6f, SIZE / 8f, paint);
        }
    }
}
