/*
 * Builds one line per MomentsReplyBean into the root TextView of item_reply. The line starts with
 * the replier's name, adds " @ " and the target's name when the reply targets someone other than
 * authorCode, then ": " and the text. A tap passes the replier code, reply text and authorCode to
 * the optional ItemPostReplyClick.
 */
package com.zendenex.datingapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.bean.MomentsReplyBean;
import com.zendenex.datingapp.lib.Iinterface.ItemPostReplyClick;

import java.util.List;

/**
 * The replies under a moment ("name: text" or "name @ name: text"); a tap hands the replier to
 * the listener.
 */
public class ReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<MomentsReplyBean> replies;
    private final String authorCode;
    private ItemPostReplyClick itemPostReplyClick;

    public ReplyAdapter(Context context, List<MomentsReplyBean> replies, String authorCode) {
        this.context = context;
        this.replies = replies;
        this.authorCode = authorCode;
    }

    public void setItemPostReplyClick(ItemPostReplyClick itemPostReplyClick) {
        this.itemPostReplyClick = itemPostReplyClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reply, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MomentsReplyBean reply = replies.get(position);
        String text = reply.getReplyusername();
        // Example: with authorCode "A", Bob replying "hi" to code "C", named Ann, gives "Bob @
        // Ann: hi"; replying to "A", or with an empty target code, gives "Bob: hi". The isEmpty
        // check also guards equals against a null code.
        if (!TextUtils.isEmpty(reply.getByreplyusercode()) && !reply.getByreplyusercode().equals(authorCode)) {
            text += " @ " + reply.getByreplyusername();
        }
        ((TextView) holder.itemView).setText(text + ": " + reply.getReplycontent());
        holder.itemView.setOnClickListener(v -> {
            if (itemPostReplyClick != null) {
                // authorCode is the constructor's value, the same for every row.
                itemPostReplyClick.postReply(reply.getReplyusercode(), reply.getReplycontent(), authorCode);
            }
        });
    }

    @Override
    public int getItemCount() {
        return replies.size();
    }
}
