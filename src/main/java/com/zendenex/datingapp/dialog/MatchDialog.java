/*
 * Sets up its layout and buttons at construction; LoadData then stores the match's usercode and
 * gender and fills both head images, and the message button opens the chat with those stored
 * values.
 */
package com.zendenex.datingapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.im.activity.ChatActivity;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.UserUtils;

/**
 * "It's a match": both members' head images, a button to write to the match and one to go on.
 */
public class MatchDialog extends Dialog {
    private String usercode;
    private int gender;

    public MatchDialog(Context context) {
        super(context, R.style.alert_dialog);
        // Content is set in the constructor, so LoadData can fill views before show.
        setContentView(R.layout.dialog_match);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.btnMatchMessage).setOnClickListener(v -> {
            dismiss();
            // Uses the usercode and gender from the last LoadData call.
            ChatActivity.navToChat(getContext(), usercode, gender);
        });
        findViewById(R.id.btnMatchContinue).setOnClickListener(v -> dismiss());
    }

    public void LoadData(String usercode, String headimage, int gender) {
        this.usercode = usercode;
        this.gender = gender;
        FrescoUtils.showThumb((SimpleDraweeView) findViewById(R.id.sdvMatchUser), headimage, gender);
        // The member's own image is drawn only when a logged-in user object exists.
        if (App.getUser_2() != null) {
            FrescoUtils.showThumb((SimpleDraweeView) findViewById(R.id.sdvMatchMe), UserUtils.getMyHeadImage(), App.getUser_2().getGender());
        }
    }
}
