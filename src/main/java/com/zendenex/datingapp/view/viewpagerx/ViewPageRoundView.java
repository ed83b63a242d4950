/*
 * Draws page dots for a ViewPager handed to attach2ViewPage, which stores the pager and page count
 * and redraws whenever the selected page changes. onMeasure sizes the row from the count. onDraw
 * reads the pager's current item on each pass to colour each dot.
 */
package com.zendenex.datingapp.view.viewpagerx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.zendenex.datingapp.R;

/**
 * A row of dots, one per page of the attached pager, the current page's dot in the theme colour.
 */
public class ViewPageRoundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int count;

    public ViewPageRoundView(Context context) {
        super(context);
    }

    public ViewPageRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attach2ViewPage(ViewPager viewPager) {
        // Takes the count from the pager's adapter, or 0 when it has none, so the adapter should
        // be set before attaching.
        attach2ViewPage(viewPager, viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount());
    }

    public void attach2ViewPage(ViewPager viewPager, int count) {
        this.viewPager = viewPager;
        this.count = count;
        // Each call adds a further listener. They only invalidate, so repeated calls redraw more
        // often but draw the same dots.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    /**
     * A row of small dots: each dot half the height across, one height apart.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dot = Math.round(12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(dot * Math.max(count, 1), widthMeasureSpec), resolveSize(dot, heightMeasureSpec));
    }

    public ViewPager getViewPage() {
        return viewPager;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Zero or one page draws nothing, though the view still measures one dot's width.
        if (viewPager == null || count <= 1) {
            return;
        }
        float radius = getHeight() / 4f;
        float step = radius * 4;
        // Centres the row. With a 24px height and 3 pages, radius is 6 and step is 24, and a 72px
        // width gives start 12, so the centres fall at 12, 36 and 60.
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(ContextCompat.getColor(getContext(),
                    i == viewPager.getCurrentItem() ? R.color.theme_color : R.color.dot_normal));
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
