/*
 * Builds its tabs as equal-width text views in setText, and refresh redraws all of them whenever
 * the texts, the selection or an unread count change. refresh appends an unread count to the first
 * three tabs and marks and colours the selected one. The selected index and the counts are kept
 * across a new setText.
 */
package com.zendenex.datingapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zendenex.datingapp.R;

/**
 * A row of tabs. A tap selects a tab and tells the listener; setSelectedTab only selects. The
 * first three tabs can show an unread count (visited me, liked me, matches).
 */
public class SwitchMultiButton extends LinearLayout {
    private String[] texts = new String[0];
    private final int[] unread = new int[3];
    private int selected;
    private OnSwitchListener onSwitchListener;

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }

    public SwitchMultiButton(Context context) {
        super(context);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String... texts) {
        this.texts = texts;
        removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(8, 16, 8, 16);
            // The index is copied into a final local so that each click handler keeps its own tab
            // position.
            final int position = i;
            tab.setOnClickListener(v -> {
                setSelectedTab(position);
                if (onSwitchListener != null) {
                    onSwitchListener.onSwitch(position, this.texts[position]);
                }
            });
            // A width of 0 with weight 1 shares the row equally between the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
    }

    public void setSelectedTab(int position) {
        selected = position;
        refresh();
    }

    public void setViewMeUnread(int count) {
        unread[0] = count;
        refresh();
    }

    public void setLikeMeUnread(int count) {
        unread[1] = count;
        refresh();
    }

    public void setMatchUnread(int count) {
        unread[2] = count;
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // Tabs after the third have no count slot and show plain text.
            int count = i < unread.length ? unread[i] : 0;
            // A count over 99 shows as "99+": with tab text Likes, 5 gives "Likes (5)" and 150
            // gives "Likes (99+)", while 0 or less shows just the text.
            tab.setText(count > 0 ? texts[i] + " (" + (count > 99 ? "99+" : count) + ")" : texts[i]);
            tab.setSelected(i == selected);
            tab.setTextColor(ContextCompat.getColor(getContext(), i == selected ? R.color.theme_color : R.color.text_color));
        }
    }
}
