/*
 * Edits the filter of one list, chosen by the INPUT_TYPE extra, on top of the values CacheUtils
 * already stores for that list. onCreate loads the stored gender and codepath into fields. The
 * gender grid and the location dialog change only those fields, and nothing is stored until Save
 * or Reset is pressed. save writes the values through CacheUtils, posts a LoadDataEvent carrying
 * the same type so the matching list can reload, and closes the screen.
 */
package com.zendenex.datingapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.adapter.SelectItemAdapter;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.dialog.LocationChooseDialog;
import com.zendenex.datingapp.event.LoadDataEvent;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.mustache.MustacheBean;
import com.zendenex.datingapp.mustache.MustacheData;
import com.zendenex.datingapp.utils.CacheUtils;
import com.zendenex.datingapp.utils.TypeUtils;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * The search filter of a list (INPUT_TYPE: 0 home cards, 1 glams): the gender and the place
 * wanted. Save keeps it and reloads that list; reset drops it.
 */
@ContentView(R.layout.activity_filter)
public class FilterActivity extends BaseActivity {
    @ViewInject(R.id.rvFilterGender)
    private RecyclerView rvFilterGender;
    @ViewInject(R.id.tvFilterLocation)
    private TextView tvFilterLocation;

    /**
     * The list whose filter is edited. It decides which stored values are read and which
     * LoadDataEvent is posted, and it is 0 when the extra is missing.
     */
    private int type;
    private int gender;
    /**
     * Code path of the chosen place. Null or empty means no place limit, and the label then shows
     * the location_all text.
     */
    private String codepath;

    @Event({R.id.toolbar_rl_back, R.id.llFilterLocation, R.id.btnFilterSave, R.id.btnFilterReset})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                finish();
                break;
            case R.id.llFilterLocation:
                // The dialog opens at the current codepath. Its callback replaces codepath and
                // redraws the label, but stores nothing.
                LocationChooseDialog dialog = new LocationChooseDialog(mContext, codepath, null, false);
                dialog.setAddAll(true);
                dialog.setOnClick(bundle -> {
                    codepath = bundle.getString(IntentExtraDataKeyConfig.MAP_PATHCODE);
                    showLocation();
                });
                dialog.show();
                break;
            case R.id.btnFilterSave:
                save(gender, codepath);
                break;
            case R.id.btnFilterReset:
                // Reset stores gender 0 and no codepath without touching the fields, since save
                // closes the screen anyway.
                save(0, null);
                break;
        }
    }

    private void save(int gender, String codepath) {
        CacheUtils.setFilter(type, gender, codepath);
        EventBus.getDefault().post(new LoadDataEvent(type));
        finish();
    }

    private void showLocation() {
        // Any literal "null" text is stripped from the name path read from the database before
        // TypeUtils formats it for the label.
        tvFilterLocation.setText(TextUtils.isEmpty(codepath) ? getString(R.string.location_all)
                : TypeUtils.romveAllLastSymbolNotRemoveSpace(new DbDao().getNamePathByCodePath(codepath).replace("null", "")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.filter);
        toolbar_rl_back.setVisibility(View.VISIBLE);
        type = getIntent().getIntExtra(IntentExtraDataKeyConfig.INPUT_TYPE, 0);
        gender = CacheUtils.getFilterGender(type);
        codepath = CacheUtils.getFilterCodepath(type);
        // The selectable genders. The stored gender is passed as the initial selection, and each
        // tap overwrites the gender field with the tapped item's key.
        List<MustacheBean> genders = MustacheData.getData(1001, true);
        SelectItemAdapter adapter = new SelectItemAdapter(this, genders, gender, true);
        adapter.setItemSelectClick((code, value, key, position) -> gender = key);
        // Two columns.
        rvFilterGender.setLayoutManager(new GridLayoutManager(this, 2));
        rvFilterGender.setAdapter(adapter);
        showLocation();
    }
}
