package com.zendenex.transgapp.adapter;

import android.content.Context;

import com.zendenex.datingapp.bean.MomentsV3Bean;

import java.util.List;

/**
 * The moments posted to one dare: the moments list.
 */
public class TopicDareMomentAdapter extends MomentsV3Adapter {

    /**
     * Shows a dare's moments exactly as the moments list does.
     */
    public TopicDareMomentAdapter(Context context, List<MomentsV3Bean> moments) {
        super(context, moments);
    }
}
