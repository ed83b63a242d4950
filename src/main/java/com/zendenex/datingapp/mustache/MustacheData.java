package com.zendenex.datingapp.mustache;

import android.content.res.Resources;

import com.zendenex.datingapp.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The item lists of the profile fields (1001 gender, 1002 height, 1014 report reasons, 1015
 * sexual orientation ... 1030 birth gender), kept as string arrays "mustache_ID" whose entries are
 * "code|label"; code 0 means "not set".
 */
public class MustacheData {

    private static String[] entries(int id) {
        Resources res = App.getInstance().getResources();
        int arrayId = res.getIdentifier("mustache_" + id, "array", App.getInstance().getPackageName());
        // A list with no array resource gives no entries rather than an error.
        return arrayId == 0 ? new String[0] : res.getStringArray(arrayId);
    }

    /**
     * The choices of a list in their order; withoutNone leaves out "not set".
     */
    public static List<MustacheBean> getData(int id, boolean withoutNone) {
        List<MustacheBean> beans = new ArrayList<>();
        for (String entry : entries(id)) {
            // Limit 2 keeps any further "|" in the label: "3|A|B" gives code 3 and label "A|B".
            String[] parts = entry.split("\\|", 2);
            // A code that is not a number throws NumberFormatException, and an entry without "|"
            // fails on parts[1].
            int type = Integer.parseInt(parts[0]);
            if (type != 0 || !withoutNone) {
                beans.add(new MustacheBean(type, parts[1]));
            }
        }
        return beans;
    }

    /**
     * The label of a code in a list, "" when the list has no such code.
     */
    public static String getDataItem(int id, String code) {
        for (String entry : entries(id)) {
            String[] parts = entry.split("\\|", 2);
            // Codes are compared as text, so "05" does not match "5".
            if (parts[0].equals(code)) {
                return parts[1];
            }
        }
        return "";
    }
}
