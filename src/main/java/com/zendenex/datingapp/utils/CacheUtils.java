package com.zendenex.datingapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendenex.datingapp.app.App;

import java.io.File;

/**
 * Small values the app keeps between runs: one-time hints, the newest version record, the update
 * the user ignored and developer flags. CleanAllCache drops them with the cached files at logout.
 */
public class CacheUtils {
    /**
     * Every key below shares this one file, so CleanAllCache resets hints, filters, the ignored
     * update and the developer flags together.
     */
    private static final String NAME = "cache";

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static boolean flag(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void setFlag(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Only files directly in the cache folder are deleted, and a failed delete is ignored. A
     * missing folder makes listFiles return null, which is skipped.
     */
    public static void CleanAllCache() {
        prefs().edit().clear().apply();
        File[] files = new File(App.BasicPath + "/cache/").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * True until the hint before the first photo pick has been seen.
     */
    public static boolean getAlbumAddDetail() {
        return flag("album_add_detail", true);
    }

    public static void setAlbumAddDetail() {
        setFlag("album_add_detail", false);
    }

    /**
     * True until the hint before the first head image has been seen.
     */
    public static boolean getHeadImgAdd() {
        return flag("head_img_add", true);
    }

    public static void setHeadImgAdd() {
        setFlag("head_img_add", false);
    }

    /**
     * True until the tip of the message list has been dismissed.
     */
    public static boolean getMessageTip() {
        return flag("message_tip", true);
    }

    public static void setMessageTip() {
        setFlag("message_tip", false);
    }

    /**
     * True until the tip of the Space G room has been dismissed.
     */
    public static boolean getSpaceGTip() {
        return flag("space_g_tip", true);
    }

    public static void setSpaceGTip() {
        setFlag("space_g_tip", false);
    }

    /**
     * True until the user has answered the rate-us prompt.
     */
    public static boolean getRateUsShow() {
        return flag("rate_us_show", true);
    }

    /**
     * Unlike the hint setters, this one takes a value, so the prompt can be switched back on.
     */
    public static void setRateUsShow(boolean show) {
        setFlag("rate_us_show", show);
    }

    /**
     * There is no setter here, so this reads false until "sim_gps" has been stored in this file.
     */
    public static boolean getSimGps() {
        return flag("sim_gps", false);
    }

    public static boolean getTestPlayGold() {
        return flag("test_play_gold", false);
    }

    public static void setTestPlayGold(boolean value) {
        setFlag("test_play_gold", value);
    }

    /**
     * Whether messages to this member are allowed without gold.
     */
    public static boolean getUserCanSendMsg(String usercode) {
        // Each member code has its own key; a null code reads the key "can_send_msg_null".
        return flag("can_send_msg_" + usercode, false);
    }

    /**
     * The newest version record (JSON of VersionRecordBean), or null.
     */
    public static String getVersion() {
        return prefs().getString("version", null);
    }

    public static void setVersion(String versionJson) {
        prefs().edit().putString("version", versionJson).apply();
    }

    /**
     * The version code of the update the user last ignored, 0 for none.
     */
    public static int getVsersionCode() {
        // The value is stored as text. Text that is not a number makes parseInt throw.
        return Integer.parseInt(prefs().getString("ignored_version", "0"));
    }

    public static void setVsersionCode(String code) {
        prefs().edit().putString("ignored_version", code).apply();
    }

    /**
     * The filter of a list (0 home cards, 1 glams): the gender wanted, 0 for any.
     */
    public static int getFilterGender(int type) {
        return prefs().getInt("filter_gender_" + type, 0);
    }

    /**
     * The filter of a list: the area path wanted, null for anywhere.
     */
    public static String getFilterCodepath(int type) {
        return prefs().getString("filter_codepath_" + type, null);
    }

    /**
     * Gender and area are written in one edit, so they change together. A null codepath removes
     * its key, and getFilterCodepath then returns null again.
     */
    public static void setFilter(int type, int gender, String codepath) {
        prefs().edit().putInt("filter_gender_" + type, gender).putString("filter_codepath_" + type, codepath).apply();
    }
}
