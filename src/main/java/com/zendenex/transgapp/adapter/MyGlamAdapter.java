/*
 * Binds each GlamBean to an item_my_glam row. The row holds a nested horizontal list of the glam's
 * pictures, driven by GlamImageAdapter, plus the rating text. The Holder fields carry ViewInject
 * annotations for the row's views.
 */
package com.zendenex.transgapp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendenex.datingapp.app.BaseRecyclerAdapter;
import com.zendenex.datingapp.app.BaseRecyclerViewHolder;
import com.zendenex.datingapp.bean.GlamBean;
import com.zendenex.datingapp.utils.SystemUtils;
import com.zendenex.transgapp.R;

import org.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Glams, one per row: the pictures as a strip (a tap opens them in the image viewer) and the
 * heart-throb rating.
 */
public class MyGlamAdapter extends BaseRecyclerAdapter<GlamBean, MyGlamAdapter.Holder> {

    public static class Holder extends BaseRecyclerViewHolder {
        @ViewInject(R.id.rvImages)
        RecyclerView images;
        @ViewInject(R.id.tvRate)
        TextView rate;

        public Holder(View itemView) {
            super(itemView);
        }
    }

    public MyGlamAdapter(Context context, List<GlamBean> glams) {
        super(context, glams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_my_glam;
    }

    @Override
    protected Holder createViewHolder(View view) {
        return new Holder(view);
    }

    @Override
    protected void bindItem(Holder holder, GlamBean glam, int position) {
        // A new layout manager and GlamImageAdapter are made on every bind, so a recycled row
        // never keeps the previous glam's pictures.
        holder.images.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        GlamImageAdapter adapter = new GlamImageAdapter(context, glam.getImages());
        // indexOf finds the tapped bean's position for the viewer. If two entries are equal, the
        // first one's index is used.
        adapter.itemClickEvent = image -> SystemUtils.ImageBrower(context, glam.getImages().indexOf(image), glam.getStringImages());
        holder.images.setAdapter(adapter);
        // A null fraction shows as 0. The float goes to the label's format string, so that string
        // must take a floating-point argument.
        float rating = glam.getFraction() == null ? 0 : glam.getFraction().floatValue();
        holder.rate.setText(String.format(context.getString(R.string.label_glam_heartthrob), rating));
    }
}
