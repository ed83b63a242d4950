package com.zendenex.transgapp.adapter;

import android.content.Context;
import android.view.View;

import com.zendenex.datingapp.bean.TodayShotsV3Bean;

import java.util.List;

/**
 * The strip of today's shots in the moments list; a tap goes to the given listener.
 */
public class MomentTodayShotsAdapter extends TodayShotsAdapter {
    /**
     * Must not be null; every tap calls it.
     */
    private final View.OnClickListener onClickListener;

    public MomentTodayShotsAdapter(Context context, List<TodayShotsV3Bean> shots, View.OnClickListener onClickListener) {
        super(context, shots);
        this.onClickListener = onClickListener;
    }

    /**
     * Replaces the profile-opening tap of TodayShotsAdapter. Only the view is passed on, not the
     * shot.
     */
    @Override
    protected void onShotClick(View view, TodayShotsV3Bean shot) {
        onClickListener.onClick(view);
    }
}
