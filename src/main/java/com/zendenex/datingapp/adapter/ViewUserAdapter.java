/*
 * Binds each NearUserBean as a thumbnail in an item_view_user cell whose root is the image. A tap
 * calls the hosting BaseActivity's startUserProfileActivity with the member's code and gender.
 */
package com.zendenex.datingapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.NearUserBean;
import com.zendenex.datingapp.utils.FrescoUtils;

import java.util.List;

/**
 * A strip of members' head images; a tap opens the member's profile.
 */
public class ViewUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<NearUserBean> users;

    public ViewUserAdapter(Context context, List<NearUserBean> users) {
        this.context = context;
        this.users = users;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_view_user, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NearUserBean user = users.get(position);
        FrescoUtils.showThumb((SimpleDraweeView) holder.itemView, user.getHeadimage(), user.getGender());
        // Uses the two-argument profile call, with no row position, unlike SuggestedListAdapter.
        // The context must be a BaseActivity.
        holder.itemView.setOnClickListener(v -> ((BaseActivity) context).startUserProfileActivity(user.getUsercode(), user.getGender()));
    }

    @Override
    public int getItemCount() {
        // The caller's list is read live, so changes need a notify call to appear.
        return users.size();
    }
}
