/*
 * Shared by the row adapters built on BlockedHolder. The gender text comes from MustacheData table
 * 1001, keyed by the gender as a string.
 */
package com.zendenex.datingapp.adapter;

import android.view.View;

import com.zendenex.datingapp.holder.BlockedHolder;
import com.zendenex.datingapp.mustache.MustacheData;
import com.zendenex.datingapp.utils.FrescoUtils;

/**
 * Fills a member row (item_blocked): head image, name, gender, detail, gold and verified badges.
 */
class UserRows {

    static void bind(BlockedHolder holder, String headimage, String nickname, int gender, String detail, int isgold, int verifystate) {
        FrescoUtils.showThumb(holder.sdvHeadimg, headimage, gender);
        holder.tvUsername.setText(nickname);
        holder.tvGender.setText(MustacheData.getDataItem(1001, gender + ""));
        holder.tvDetail.setText(detail);
        // Badges show only for isgold 1 and verifystate 2; any other value hides them, which also
        // resets recycled rows.
        holder.ivMember.setVisibility(isgold == 1 ? View.VISIBLE : View.GONE);
        holder.ivVerified.setVisibility(verifystate == 2 ? View.VISIBLE : View.GONE);
    }
}
