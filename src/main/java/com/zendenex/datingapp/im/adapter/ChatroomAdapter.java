/*
 * Renders Space G group messages in the same two-sided bubble layout as a one-to-one chat, but
 * without pictures or delivery state. A row is mine when the signed-in user's code equals the
 * sender id. Other rows prefix the sender's name, and a tap on one hands ReplyListener a GroupMsg
 * naming that sender.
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

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.im.activity.ChatroomPresenter;
import com.zendenex.datingapp.im.db.GroupMsg;
import com.zendenex.datingapp.im.uimessage.GroupUIMessage;
import com.zendenex.datingapp.utils.TimeUtils;

import java.util.Date;
import java.util.List;

/**
 * The Space G messages with their authors; a tap on another member's message offers a reply to
 * that member.
 */
public class ChatroomAdapter extends ArrayAdapter<GroupUIMessage> {
    private final int resource;
    private final ReplyListener replyListener;

    /**
     * Receives a new GroupMsg with only userCode and nickName set, naming the member to reply to.
     */
    public interface ReplyListener {
        void onReply(GroupMsg author);
    }

    public ChatroomAdapter(Context context, int resource, List<GroupUIMessage> messages, ChatroomPresenter presenter, ReplyListener replyListener) {
        super(context, resource, messages);
        this.resource = resource;
        this.replyListener = replyListener;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        GroupUIMessage message = getItem(position);
        GroupMsg msg = message.getMessage();
        // With nobody signed in, every row counts as another member's.
        boolean self = App.getUser_2() != null && App.getUser_2().getUsercode().equals(msg.getSenderId());
        TextView time = view.findViewById(R.id.tvMsgTime);
        time.setVisibility(message.isHasTime() ? View.VISIBLE : View.GONE);
        time.setText(TimeUtils.transformTimeInside(new Date(msg.getTime())));
        view.findViewById(R.id.llMsgLeft).setVisibility(self ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.llMsgRight).setVisibility(self ? View.VISIBLE : View.GONE);
        view.findViewById(self ? R.id.sdvMsgRightImage : R.id.sdvMsgLeftImage).setVisibility(View.GONE);
        TextView text = view.findViewById(self ? R.id.tvMsgRightText : R.id.tvMsgLeftText);
        String body = message.getSummary(getContext());
        // A message that names a member gets an @ mention first. For example, nickName Ann, sender
        // Bo and text hi show as "Bo: @Ann hi" to others and as "@Ann hi" on my own row.
        if (!TextUtils.isEmpty(msg.getNickName())) {
            body = "@" + msg.getNickName() + " " + body;
        }
        text.setText(self ? body : msg.getSenderName() + ": " + body);
        view.findViewById(R.id.tvMsgState).setVisibility(View.GONE);
        // Own rows get a null listener, so a recycled view does not keep a reply action from an
        // earlier row.
        view.setOnClickListener(self ? null : v -> {
            GroupMsg author = new GroupMsg();
            author.setUserCode(msg.getSenderId());
            author.setNickName(msg.getSenderName());
            replyListener.onReply(author);
        });
        return view;
    }
}
