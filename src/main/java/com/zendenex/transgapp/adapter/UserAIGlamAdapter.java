package com.zendenex.transgapp.adapter;

import android.content.Context;

import com.zendenex.datingapp.bean.GlamBean;

import java.util.List;

/**
 * Another member's glams, shown as my own are.
 */
public class UserAIGlamAdapter extends MyGlamAdapter {

    /**
     * Adds nothing to MyGlamAdapter; rows and taps are the same.
     */
    public UserAIGlamAdapter(Context context, List<GlamBean> glams) {
        super(context, glams);
    }
}
