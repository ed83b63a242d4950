/*
 * Fills item_today_shot rows from TodayShotsV3Bean items through the BaseRecyclerAdapter hooks:
 * getLayoutId names the layout, createViewHolder wraps each row in Holder, and bindItem sets the
 * picture, the nickname and the tap. Holder is public and static so TopicDareAdapter reuses it
 * with the same layout.
 */
package com.zendenex.transgapp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.app.BaseRecyclerAdapter;
import com.zendenex.datingapp.app.BaseRecyclerViewHolder;
import com.zendenex.datingapp.bean.TodayShotsV3Bean;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.transgapp.R;

import org.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Today's shots: a picture and its member; a tap opens the member's profile.
 */
public class TodayShotsAdapter extends BaseRecyclerAdapter<TodayShotsV3Bean, TodayShotsAdapter.Holder> {

    public static class Holder extends BaseRecyclerViewHolder {
        /**
         * ViewInject binds these two fields by id, so any layout wrapped by Holder must contain
         * sdvShot and tvShotName.
         */
        @ViewInject(R.id.sdvShot)
        SimpleDraweeView image;
        @ViewInject(R.id.tvShotName)
        TextView name;

        public Holder(View itemView) {
            super(itemView);
        }
    }

    public TodayShotsAdapter(Context context, List<TodayShotsV3Bean> shots) {
        super(context, shots);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_today_shot;
    }

    @Override
    protected Holder createViewHolder(View view) {
        return new Holder(view);
    }

    @Override
    protected void bindItem(Holder holder, TodayShotsV3Bean shot, int position) {
        FrescoUtils.showImage(holder.image, shot.getUrl(), true, 8, shot.getGender());
        holder.name.setText(shot.getNickname());
        holder.itemView.setOnClickListener(v -> onShotClick(v, shot));
    }

    /**
     * Protected so a subclass can change what a tap does; the cast requires the adapter's context
     * to be a BaseActivity.
     */
    protected void onShotClick(View view, TodayShotsV3Bean shot) {
        ((BaseActivity) context).startUserProfileActivity(shot.getUsercode(), shot.getGender());
    }
}
