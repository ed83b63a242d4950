/*
 * Fills two three-column grids from DbDao media of the birth public and private types, and keeps
 * in TYPE the kind the latest add tap asked for. onAdd sets TYPE and then asks the host activity,
 * which must be MyBirthProfileEditActivity, to pick one photo from the gallery.
 */
package com.zendenex.transgapp.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendenex.datingapp.adapter.MomentImageAdapter;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseFragment;
import com.zendenex.datingapp.bean.MediaBean;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.utils.SystemUtils;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.activity.MyBirthProfileEditActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of the birth identity, public (TYPE 10) and private (TYPE 11); each add button picks a
 * photo that the host uploads as that TYPE.
 */
@ContentView(R.layout.fragment_birth_photos)
public class BirthPhotosFragment extends BaseFragment {
    /**
     * Starts as the public type and changes only in onAdd.
     */
    public int TYPE = AppType.MEDIA_BirthPublicImage;

    @ViewInject(R.id.rvPublicPhotos)
    private RecyclerView rvPublicPhotos;
    @ViewInject(R.id.rvPrivatePhotos)
    private RecyclerView rvPrivatePhotos;

    @Event({R.id.btnAddPublic, R.id.btnAddPrivate})
    private void onAdd(View view) {
        // Set before the picker opens, so anything reading TYPE afterwards sees this button's
        // kind.
        TYPE = view.getId() == R.id.btnAddPrivate ? AppType.MEDIA_BirthPrivateImage : AppType.MEDIA_BirthPublicImage;
        ((MyBirthProfileEditActivity) getActivity()).pickFromGallery(1);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(false);
        initData(true);
    }

    /**
     * Shows the stored private (isPrivate) or public photos again.
     */
    public void initData(boolean isPrivate) {
        List<MediaBean> media = new DbDao().getMedia(isPrivate ? AppType.MEDIA_BirthPrivateImage : AppType.MEDIA_BirthPublicImage);
        List<String> urls = new ArrayList<>();
        // A null result is treated as no photos, giving an empty grid.
        if (media != null) {
            for (MediaBean bean : media) {
                urls.add(bean.getUrl());
            }
        }
        RecyclerView list = isPrivate ? rvPrivatePhotos : rvPublicPhotos;
        // A new layout manager and adapter are set on each call, so a repeat call replaces the
        // grid instead of appending to it.
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        MomentImageAdapter adapter = new MomentImageAdapter(getContext(), urls);
        // The lambda holds this call's urls, so a tap browses the photos as loaded, starting at
        // the tapped position.
        adapter.setOnClickListener((v, data, position) -> SystemUtils.ImageBrower(getContext(), position, urls));
        list.setAdapter(adapter);
    }
}
