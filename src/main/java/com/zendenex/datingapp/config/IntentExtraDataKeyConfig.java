/*
 * Gathers the string keys screens use for Intent and Bundle extras, so sender and receiver share
 * one constant; the value, spelling included, is the key itself, so both sides must go through
 * these constants for the lookup to match.
 */
package com.zendenex.datingapp.config;

/**
 * Keys of the extras that screens hand each other.
 */
public class IntentExtraDataKeyConfig {
    public static final String DATA = "data";
    public static final String SELECT_KEY = "select_key";
    public static final String SELECT_TYPE = "select_type";
    public static final String INPUT_TYPE = "input_type";
    public static final String INPUT_TITLE = "input_title";
    public static final String WEB_URL = "web_url";
    public static final String WEB_TITLE = "web_title";
    public static final String LIKE_ACTIVITY_MODLE = "like_activity_modle";
    /**
     * The MAP_ keys carry dialog results: SelectItemDialog puts MAP_STRING, MAP_VALUSE and
     * MAP_SUM_VALUSE, and LocationChooseDialog puts MAP_PATHCODE and the three place names.
     */
    public static final String MAP_VALUSE = "map_valuse";
    /**
     * Stored with putInt, unlike the other MAP_ keys, so it must be read with getInt.
     */
    public static final String MAP_SUM_VALUSE = "map_sum_valuse";
    public static final String MAP_STRING = "map_string";
    /**
     * Holds the chosen area's path, or null if nothing was picked before done.
     */
    public static final String MAP_PATHCODE = "map_pathcode";
    public static final String MAP_COUNTRY = "map_country";
    public static final String MAP_STATE = "map_state";
    public static final String MAP_CITY = "map_city";
    public static final String USER_PROFILE_BASIC_CODE = "user_profile_basic_code";
    public static final String USER_PROFILE_BASIC_USERCODE = "user_profile_basic_usercode";
    public static final String USER_PROFILE_BASIC_GENDER = "user_profile_basic_gender";
    public static final String USER_PROFILE_BASIC_NAME = "user_profile_basic_name";
    public static final String USER_PROFILE_BASIC_URL = "user_profile_basic_url";
    public static final String USER_PROFILE_BASIC_INDEX = "user_profile_basic_index";
    public static final String USER_PROFILE_BASIC_FROM = "user_profile_basic_from";
    public static final String USER_PROFILE_SHOW_BTN = "user_profile_show_btn";
    public static final String CALL_ROOM_ID = "call_room_id";
    public static final String CALL_APP_ID = "call_app_id";
    public static final String CALL_USER_SIGN = "call_user_sign";
}
