/*
 * Builds the one-line detail for each listing type by passing its age, city, state and country to
 * detail. Also reads head images from the signed-in member held by App. The head image getters
 * return "" instead of null, so callers can pass the result on without a null check.
 */
package com.zendenex.datingapp.utils;

import android.text.TextUtils;

import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.bean.GlamBean;
import com.zendenex.datingapp.bean.MomentsBean;
import com.zendenex.datingapp.bean.MomentsV3Bean;
import com.zendenex.datingapp.bean.NearUserBean;
import com.zendenex.datingapp.bean.NearUserV3Bean;

/**
 * A member's one-line detail ("age, city, state, country") and the signed-in member's pictures.
 */
public class UserUtils {

    /**
     * An age of 0 or below is left out. Places are joined with ", " only after something is
     * already there, so age 25 with city Austin, an empty state and country US gives "25, Austin,
     * US", and age 0 gives "Austin, US".
     */
    private static String detail(int age, String... places) {
        StringBuilder text = new StringBuilder(age > 0 ? String.valueOf(age) : "");
        for (String place : places) {
            // Skips empty places and also the literal text "null", in any letter case.
            if (!TextUtils.isEmpty(place) && !"null".equalsIgnoreCase(place)) {
                text.append(text.length() > 0 ? ", " : "").append(place);
            }
        }
        return text.toString();
    }

    public static String getDetailInfo(NearUserBean u) {
        return detail(u.getAge(), u.getCity(), u.getState(), u.getCountry());
    }

    public static String getDetailInfo(NearUserV3Bean u) {
        return detail(u.getAge(), u.getCity(), u.getState(), u.getCountry());
    }

    public static String getDetailInfo(MomentsBean u) {
        return detail(u.getAge(), u.getCity(), u.getState(), u.getCountry());
    }

    public static String getDetailInfo(MomentsV3Bean u) {
        return detail(u.getAge(), u.getCity(), u.getState(), u.getCountry());
    }

    public static String getDetailInfo(GlamBean u) {
        return detail(u.getAge(), u.getCity(), u.getState(), u.getCountry());
    }

    /**
     * The signed-in member's head image, "" when none.
     */
    public static String getMyHeadImage() {
        if (App.getUser_2() == null || App.getUser_2().getNewheadimg() == null) {
            return "";
        }
        return App.getUser_2().getNewheadimg();
    }

    /**
     * The head image of the signed-in member's birth identity, "" when none.
     */
    public static String getMyBirthHeadImage() {
        if (App.getUser_2() == null || App.getUser_2().getRTbirthprofile() == null
                || App.getUser_2().getRTbirthprofile().getHeadimage() == null) {
            return "";
        }
        return App.getUser_2().getRTbirthprofile().getHeadimage();
    }
}
