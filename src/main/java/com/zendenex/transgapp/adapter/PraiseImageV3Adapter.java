/*
 * Shows one head thumbnail per praise entry, loaded by FrescoUtils.showThumb with the praiser's
 * gender into the root view of item_view_user. Every item's tap does the same thing: it calls
 * PraiseImageAdapter.openDetails with the moment's mtcode, its list position and fromUserProfile,
 * never anything about the tapped praiser.
 */
package com.zendenex.transgapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.adapter.PraiseImageAdapter;
import com.zendenex.datingapp.bean.MomentsPraisesV3Bean;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.transgapp.R;

import java.util.List;

/**
 * The head images of those who praised a moment; a tap opens the moment with all its praisers.
 */
public class PraiseImageV3Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<MomentsPraisesV3Bean> praises;
    /**
     * Index of the moment in its own list, passed on unchanged; unrelated to the index of a
     * praise.
     */
    private final int position;
    private final String mtcode;
    /**
     * Read by the click lambda at tap time, so setFromUserProfile takes effect even after rows are
     * bound.
     */
    private boolean fromUserProfile;

    public PraiseImageV3Adapter(Context context, List<MomentsPraisesV3Bean> praises, int position, String mtcode) {
        this.context = context;
        this.praises = praises;
        this.position = position;
        this.mtcode = mtcode;
    }

    public void setFromUserProfile(boolean fromUserProfile) {
        this.fromUserProfile = fromUserProfile;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass; the layout root must be a
        // SimpleDraweeView for the cast in onBindViewHolder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_view_user, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {
        MomentsPraisesV3Bean praise = praises.get(index);
        FrescoUtils.showThumb((SimpleDraweeView) holder.itemView, praise.getHeadimage(), praise.getGender());
        holder.itemView.setOnClickListener(v -> PraiseImageAdapter.openDetails(context, mtcode, position, fromUserProfile));
    }

    @Override
    public int getItemCount() {
        return praises.size();
    }
}
