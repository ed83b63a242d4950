/*
 * Shows each praiser's head image as a thumbnail in item_view_user cells. Every cell, whichever
 * praiser it shows, calls openDetails with the same moment code, outer position and
 * fromUserProfile flag. The position field is the caller's index for the moment, distinct from the
 * cell index onBindViewHolder receives.
 */
package com.zendenex.datingapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.adapter.PraiseImageAdapter;
import com.zendenex.datingapp.activity.MomentDetailsActivity;
import com.zendenex.datingapp.bean.MomentsPraisesBean;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.utils.FrescoUtils;

import java.util.List;

/**
 * The head images of those who praised a moment; a tap opens the moment with all its praisers.
 */
public class PraiseImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<MomentsPraisesBean> praises;
    /**
     * The caller's index, sent as SELECT_KEY; it is not a praiser's index.
     */
    private final int position;
    private final String mtcode;
    /**
     * False by default. It is read at tap time, so a value set after binding still applies.
     */
    private boolean fromUserProfile;

    public PraiseImageAdapter(Context context, List<MomentsPraisesBean> praises, int position, String mtcode) {
        this.context = context;
        this.praises = praises;
        this.position = position;
        this.mtcode = mtcode;
    }

    public void setFromUserProfile(boolean fromUserProfile) {
        this.fromUserProfile = fromUserProfile;
    }

    /**
     * Opens the moment's details with its praisers.
     */
    public static void openDetails(Context context, String mtcode, int position, boolean fromUserProfile) {
        // Sends mtcode under DATA, position under SELECT_KEY and the flag under
        // USER_PROFILE_BASIC_FROM. Being static, it needs no adapter instance.
        context.startActivity(new Intent(context, MomentDetailsActivity.class)
                .putExtra(IntentExtraDataKeyConfig.DATA, mtcode)
                .putExtra(IntentExtraDataKeyConfig.SELECT_KEY, position)
                .putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_FROM, fromUserProfile));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_view_user, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {
        MomentsPraisesBean praise = praises.get(index);
        FrescoUtils.showThumb((SimpleDraweeView) holder.itemView, praise.getHeadimage(), praise.getGender());
        // The tap ignores which praiser was tapped.
        holder.itemView.setOnClickListener(v -> openDetails(context, mtcode, position, fromUserProfile));
    }

    @Override
    public int getItemCount() {
        return praises.size();
    }
}
