/*
 * Binds a RecyclerView whose first row is always the Space G room and whose later rows map to
 * conversations shifted by one. The room row reads its last message and unread count from the
 * database on every bind. Member rows take theirs from UIConversation. A tap opens SpaceGActivity
 * or ChatActivity for that row.
 */
package com.zendenex.datingapp.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.im.activity.ChatActivity;
import com.zendenex.datingapp.im.activity.SpaceGActivity;
import com.zendenex.datingapp.im.db.GroupMsg;
import com.zendenex.datingapp.im.uimessage.UIConversation;
import com.zendenex.datingapp.im.uimessage.UIMessage;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.TimeUtils;

import java.util.Date;
import java.util.List;

/**
 * The conversation list: the Space G room first, then one row per member with the last message
 * and the unread count. A row opens its chat.
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.Holder> {
    private final Context context;
    /**
     * The caller's list itself, not a copy; position p shows conversations.get(p - 1).
     */
    private final List<UIConversation> conversations;

    static class Holder extends RecyclerView.ViewHolder {
        final SimpleDraweeView head;
        final TextView name, last, unread, time;

        Holder(View view) {
            super(view);
            head = view.findViewById(R.id.sdvConvHead);
            name = view.findViewById(R.id.tvConvName);
            last = view.findViewById(R.id.tvConvLast);
            unread = view.findViewById(R.id.tvConvUnread);
            time = view.findViewById(R.id.tvConvTime);
        }
    }

    public ConversationAdapter(Context context, List<UIConversation> conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_conversation, parent, false));
    }

    /**
     * Hides the badge for zero or less and caps the text, e.g. 7 shows "7" and 150 shows "99+".
     */
    private static void showUnread(TextView view, int count) {
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        view.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Position 0 is reserved for the room, so this branch never reads the conversations list;
        // it creates a new DbDao and runs two queries on every bind.
        if (position == 0) {
            DbDao dao = new DbDao();
            GroupMsg last = dao.getLastMsgByGroup();
            holder.name.setText(R.string.space_g);
            holder.last.setText(last == null ? "" : last.getBody());
            holder.time.setText(last == null ? "" : TimeUtils.transformTimeInside(new Date(last.getTime())));
            showUnread(holder.unread, dao.getMsgByGroupTempUnReadCount());
            // The room row passes no picture URL.
            FrescoUtils.showThumb(holder.head, "", 0);
            holder.itemView.setOnClickListener(v -> SpaceGActivity.navToChat(context));
            return;
        }
        UIConversation conversation = conversations.get(position - 1);
        UIMessage last = conversation.getLastMessage();
        holder.name.setText(conversation.getName());
        holder.last.setText(last == null ? "" : last.getSummary(context));
        // Member rows take their time from the message's timestamp(), while the room row uses
        // GroupMsg.getTime().
        holder.time.setText(last == null ? "" : TimeUtils.transformTimeInside(new Date(last.getMessage().timestamp())));
        showUnread(holder.unread, conversation.getUnReadNum());
        FrescoUtils.showThumb(holder.head, conversation.getHeadImage(), conversation.getGender());
        // Listeners are set on every bind, so a recycled holder opens the conversation it now
        // shows.
        holder.itemView.setOnClickListener(v -> ChatActivity.navToChat(context, conversation.getUserCode(), conversation.getGender()));
    }

    @Override
    public int getItemCount() {
        // The extra row is the room, shown even when there are no conversations.
        return conversations.size() + 1;
    }
}
