/*
 * Reuses one ListView for every level: onCreate shows countries, each pick records its name and
 * path and lists the next level under that path, and done bundles the last path and names, closes
 * and calls onDone; level, path and names are the state shared by show, choose and done.
 */
package com.zendenex.datingapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.bean.AreaInfoDB;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.config.enumtype.LOCATION_UNIT_TYPE;
import com.zendenex.datingapp.lib.Iinterface.DialogToolbarClick;
import com.zendenex.datingapp.lib.db.DbDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a place from the area database: a country, then one of its states, then a city. With
 * addAll a state or a whole country can be taken too ("All" at the top of the lower lists). Done
 * hands back MAP_PATHCODE and the names MAP_COUNTRY, MAP_STATE and MAP_CITY.
 */
public class LocationChooseDialog extends Dialog {
    private final DbDao dbDao = new DbDao();
    private final boolean isEditAdress;
    /**
     * Names sit at index level minus 2; a slot stays null if that level is never picked.
     */
    private final String[] names = new String[3];
    private boolean addAll;
    private DialogToolbarClick onClick;
    private List<AreaInfoDB> areas = new ArrayList<>();
    /**
     * Path of the latest pick; null before any pick.
     */
    private String path;
    /**
     * Level now shown, a LOCATION_UNIT_TYPE value from 2 to 4.
     */
    private int level;

    public LocationChooseDialog(Context context, String pathCode, String pathString, boolean isEditAdress) {
        super(context, R.style.alert_dialog);
        this.isEditAdress = isEditAdress;
    }

    public void setAddAll(boolean addAll) {
        this.addAll = addAll;
    }

    public void setOnClick(DialogToolbarClick onClick) {
        this.onClick = onClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_location);
        findViewById(R.id.tvDialogBack).setOnClickListener(v -> dismiss());
        ListView list = findViewById(R.id.lvLocation);
        list.setOnItemClickListener((parent, view, position, id) -> choose(position));
        show(LOCATION_UNIT_TYPE.Country.getValue(), null);
    }

    private void show(int unitType, String parentPath) {
        level = unitType;
        List<AreaInfoDB> found = unitType == LOCATION_UNIT_TYPE.Country.getValue()
                ? dbDao.getAllCountry() : dbDao.getAllUnitByID(parentPath, unitType, isEditAdress);
        // A null DAO result counts as an empty list.
        areas = found == null ? new ArrayList<>() : found;
        List<String> rows = new ArrayList<>();
        // Below the country level the All row sits at position 0, shifting each area down by one.
        if (addAll && unitType != LOCATION_UNIT_TYPE.Country.getValue()) {
            rows.add(getContext().getString(R.string.location_all));
        }
        for (AreaInfoDB area : areas) {
            rows.add(area.getNameEN());
        }
        ((TextView) findViewById(R.id.tvDialogTitle)).setText(unitType == LOCATION_UNIT_TYPE.Country.getValue()
                ? R.string.location_country : unitType == LOCATION_UNIT_TYPE.State.getValue()
                ? R.string.location_state : R.string.location_city);
        ((ListView) findViewById(R.id.lvLocation)).setAdapter(
                new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        // A state or city level with nothing under the parent ends at once, so picking a country
        // with no states hands back that country's path and name.
        if (areas.isEmpty() && unitType != LOCATION_UNIT_TYPE.Country.getValue()) {
            done();
        }
    }

    private void choose(int position) {
        // Undoes the All row's shift: with addAll at state level, position 0 is All and position 3
        // is areas.get(2).
        int offset = addAll && level != LOCATION_UNIT_TYPE.Country.getValue() ? 1 : 0;
        if (position < offset) {
            // All keeps the parent's path, so at state level the whole chosen country is returned.
            done();
            return;
        }
        AreaInfoDB area = areas.get(position - offset);
        path = area.getPath();
        // A state pick (level 3) writes names[1].
        names[level - LOCATION_UNIT_TYPE.Country.getValue()] = area.getNameEN();
        if (level == LOCATION_UNIT_TYPE.City.getValue()) {
            done();
        } else {
            // The picked path becomes the parent for the next level's query.
            show(level + 1, path);
        }
    }

    private void done() {
        Bundle bundle = new Bundle();
        bundle.putString(IntentExtraDataKeyConfig.MAP_PATHCODE, path);
        bundle.putString(IntentExtraDataKeyConfig.MAP_COUNTRY, names[0]);
        bundle.putString(IntentExtraDataKeyConfig.MAP_STATE, names[1]);
        bundle.putString(IntentExtraDataKeyConfig.MAP_CITY, names[2]);
        dismiss();
        if (onClick != null) {
            onClick.onDone(bundle);
        }
    }
}
