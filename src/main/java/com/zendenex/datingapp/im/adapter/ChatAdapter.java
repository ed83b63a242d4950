/*
 * Renders one chat row per message through ArrayAdapter, inflating the given layout for new rows
 * and reusing old ones. Each row holds both a left and a right bubble. The sender flag picks one,
 * then the avatar, the text or picture and the delivery state are filled in on that side. The
 * peer's avatar comes from the presenter's conversation with the gender given to the constructor;
 * mine comes from the signed-in user.
 */
package com.zendenex.datingapp.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.im.ImType.OIMMessageStatus;
import com.zendenex.datingapp.im.ImType.OIMMessageType;
import com.zendenex.datingapp.im.activity.ChatPresenter;
import com.zendenex.datingapp.im.db.Msg;
import com.zendenex.datingapp.im.uimessage.UIMessage;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.TimeUtils;
import com.zendenex.datingapp.utils.UserUtils;

import java.util.Date;
import java.util.List;

/**
 * The messages of a one-to-one chat: the peer's on the left, mine on the right with their state.
 */
public class ChatAdapter extends ArrayAdapter<UIMessage> {
    /**
     * Layout inflated for new rows; it must contain both bubbles and every id looked up in
     * getView().
     */
    private final int resource;
    private final String peerCode;
    private final int gender;
    private final ChatPresenter presenter;

    public ChatAdapter(Context context, int resource, String peerCode, int gender, List<UIMessage> messages, ChatPresenter presenter) {
        super(context, resource, messages);
        this.resource = resource;
        this.peerCode = peerCode;
        // Gender of the peer, used only when drawing the peer's avatar.
        this.gender = gender;
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // No view holder is kept, so each call looks every view up again and sets every
        // visibility, leaving nothing from the row's previous message.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        UIMessage message = getItem(position);
        Msg msg = message.getMessage().getMsg();
        boolean self = message.getMessage().isSelf();
        TextView time = view.findViewById(R.id.tvMsgTime);
        // The time line appears only on messages that UIMessage marks as having one.
        time.setVisibility(message.isHasTime() ? View.VISIBLE : View.GONE);
        time.setText(TimeUtils.transformTimeInside(new Date(msg.getTime())));
        view.findViewById(R.id.llMsgLeft).setVisibility(self ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.llMsgRight).setVisibility(self ? View.VISIBLE : View.GONE);
        SimpleDraweeView head = view.findViewById(self ? R.id.sdvMsgRightHead : R.id.sdvMsgLeftHead);
        if (self) {
            // App.getUser_2() is read without a null check, so drawing a row of mine needs a
            // signed-in user.
            FrescoUtils.showThumb(head, UserUtils.getMyHeadImage(), App.getUser_2().getGender());
        } else {
            FrescoUtils.showThumb(head, presenter.getConversation().getHeadImage(), gender);
        }
        TextView text = view.findViewById(self ? R.id.tvMsgRightText : R.id.tvMsgLeftText);
        SimpleDraweeView image = view.findViewById(self ? R.id.sdvMsgRightImage : R.id.sdvMsgLeftImage);
        // Image and video messages show a picture instead of text; if such a message has an empty
        // URL, neither the picture nor the text is shown.
        boolean picture = msg.getType() == OIMMessageType.Image.value() || msg.getType() == OIMMessageType.Video.value();
        image.setVisibility(picture && !TextUtils.isEmpty(msg.getImageUrl()) ? View.VISIBLE : View.GONE);
        if (picture && !TextUtils.isEmpty(msg.getImageUrl())) {
            // Only the first entry of a comma-separated URL list is drawn, e.g. "u1,u2" shows u1.
            FrescoUtils.showImage(image, msg.getImageUrl().split(",")[0], true, 8, 0);
        }
        text.setVisibility(picture ? View.GONE : View.VISIBLE);
        text.setText(message.getSummary(getContext()));
        TextView state = view.findViewById(R.id.tvMsgState);
        int status = message.getMessage().status();
        // Read, failed, sending and sent each have their own text. Delivered and any other code
        // fall through to the delivered text.
        state.setText(status == OIMMessageStatus.Read.value() ? R.string.chat_state_read
                : status == OIMMessageStatus.SendFail.value() ? R.string.chat_state_failed
                : status == OIMMessageStatus.Sending.value() ? R.string.chat_state_sending
                : status == OIMMessageStatus.SendSucc.value() ? R.string.chat_state_sent : R.string.chat_state_delivered);
        return view;
    }
}
