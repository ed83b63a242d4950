/*
 * Shared constants: push payload keys and type codes, gender, review states, media kinds,
 * like-list kinds, gift tiers, profile field ids, read and sign-in flags, sync and list modes, and
 * the age range. Two lookup tables are filled once in static initializers when the class loads:
 * gift type to count, and text fragment to its masked form. The values are plain ints and strings,
 * so changing a number changes every comparison made against it.
 */
package com.zendenex.datingapp.app;

import java.util.HashMap;
import java.util.Map;

public class AppType {
    /**
     * Keys for the fields of a push payload; the PUSH_TYPE_INT codes below are the values expected
     * under the type key.
     */
    public static final String PUSH_KEY_CONTENT = "content";
    public static final String PUSH_KEY_TITLE = "title";
    public static final String PUSH_KEY_TYPE = "type";
    public static final String PUSH_KEY_USER_CODE = "usercode";
    public static final String PUSH_KEY_USER_NAME = "username";
    public static final String PUSH_KEY_IMAGE_URL = "imageurl";
    public static final String PUSH_KEY_GIFT_TYPE = "gift_type";
    public static final String PUSH_KEY_EVENT_TYPE = "event_type";
    /**
     * Type codes are not consecutive: 1 to 7, 9 to 14 and 31 are notices, 8 is a chat message, and
     * 18 and 20 start and cancel a call.
     */
    public static final int PUSH_TYPE_INT_MSG = 8;
    public static final String PUSH_TYPE_MSG_GET_SRT = "You get a message!";


    /**
     * Keys that are read only for call pushes, alongside the type codes 18 and 20.
     */
    public static final String PUSH_KEY_CALL_APP_ID = "call_appid";
    public static final String PUSH_KEY_CALL_USER_SIGN = "call_usernsign";
    public static final String PUSH_KEY_CALL_ROOM_ID = "call_roomid";
    public static final int PUSH_TYPE_INT_CALL = 18;
    public static final int PUSH_TYPE_INT_CALL_CANCEL = 20;


    public static final int PUSH_TYPE_INT_LIKEME = 1;
    public static final int PUSH_TYPE_INT_MATCH = 2;
    public static final int PUSH_TYPE_INT_SYSTEM_MSG = 3;
    public static final int PUSH_TYPE_INT_SYSTEM_URL = 4;
    public static final int PUSH_TYPE_INT_SYSTEM_VIDEO = 5;
    public static final int PUSH_TYPE_INT_SYSTEM_PROFILE = 6;
    public static final int PUSH_TYPE_INT_SYSTEM_FLOWERS = 7;
    public static final int PUSH_TYPE_INT_SYSTEM_HEADIMAGE = 11;
    public static final int PUSH_TYPE_INT_SYSTEM_HEADIMAGE_BLOCK = 12;
    public static final int PUSH_TYPE_INT_SYSTEM_VERIFIED = 13;
    public static final int PUSH_TYPE_INT_SYSTEM_VERIFIED_BLOCK = 14;
    public static final int PUSH_TYPE_INT_POST_REPLY = 9;
    public static final int PUSH_TYPE_INT_POST_PRAISE = 10;
    public static final int PUSH_TYPE_INT_POST_GLAM_LIKED = 31;
    public static final String PUSH_TYPE_MSG_SRT = "I sent you a message!";


    /**
     * GENDER_NO is 0, so an unset int field reads as unknown.
     */
    public static final int GENDER_NO = 0; //未知
    public static final int GENDER_MALE = 1;//男
    public static final int GENDER_FAMALE = 2;//女


    /**
     * The state groups below share one numbering: 1 is pending, 2 is passed, 3 is rejected or
     * blocked; only user state adds 4 for deleted.
     */
    public static final int USER_STATE_TYPE_PENDING = 1; //待审核
    public static final int USER_STATE_TYPE_PASS = 2; //通过
    public static final int USER_STATE_TYPE_BLOCK = 3; //block
    public static final int USER_STATE_TYPE_DELETE = 4; //delete


    public static final int USER_HEAD_IMAGE_STATE_PENDING = 1; //待审核
    public static final int USER_HEAD_IMAGE_STATE_PASS = 2; //通过
    public static final int USER_HEAD_IMAGE_STATE_BLOCK = 3; //不通过


    public static final int USER_HEAD_IMAGE_VERIFY_STATE_PENDING = 1; //待审核
    public static final int USER_HEAD_IMAGE_VERIFY_STATE_PASS = 2; //通过
    public static final int USER_HEAD_IMAGE_VERIFY_STATE_BLOCK = 3; //不通过


    public static final int STATE_PENDING = 1; //待审核
    public static final int STATE_PASS = 2; //通过
    public static final int STATE_NOTPASSS = 3; //不通过


    /**
     * Media codes skip 8 and 9; the birth-certificate images use 10 and 11.
     */
    public static final int MEDIA_PUBLIC_IMAGE = 1; //公开画廊
    public static final int MEDIA_VIDEO = 2; //视频
    public static final int MEDIA_VOICE = 3; //语音
    public static final int MEDIA_HEAD = 4; //头像
    public static final int MEDIA_TEMP = 5; //未知
    public static final int MEDIA_PRIVATE_IMAGE = 6; //私密照片
    public static final int MEDIA_MOMENT = 7; //说说的图片视频
    public static final int MEDIA_BirthPublicImage = 10; //出生证书，公开
    public static final int MEDIA_BirthPrivateImage = 11; //出生证书，私密


    /**
     * Codes for the different like and view lists, 1 through 6.
     */
    public static final int LIKE_TYPE_MYLIKE = 1;//我喜欢过的人
    public static final int LIKE_TYPE_MATCH = 2;//互相喜欢
    public static final int LIKE_TYPE_LIKEME = 3;//喜欢我的人
    public static final int LIKE_TYPE_VIEWME = 4;//看过我
    public static final int LIKE_TYPE_NOT_LIKE = 5;//不喜欢
    public static final int LIKE_TYPE_BROWSE = 6;//浏览过

    /**
     * These are tier codes, not counts; getGiftCoins turns a tier into its count.
     */
    public static final int GIFT_TYPE_FLOWERS_1 = 1;//送礼1个
    public static final int GIFT_TYPE_FLOWERS_9 = 2;//送礼9个
    public static final int GIFT_TYPE_FLOWERS_99 = 3;//送礼99个
    public static final int GIFT_TYPE_FLOWERS_999 = 4;//送礼999个


    /**
     * Platform code sent with feedback.
     */
    public static final int FEEDBACK_TYPE_IOS = 1;//反馈操作系统 1:ios; 2: android
    public static final int FEEDBACK_TYPE_ANDROID = 2;//反馈操作系统 1:ios; 2: android


    public static final int USER_INFO_WANT = 1;//I want to meet
    public static final int USER_INFO_MARITAL_STATUS = 2;//Marital status
    public static final int USER_INFO_HEIGHT = 3;//Height
    public static final int USER_INFO_MY_EDUCATION = 4;//My education
    public static final int USER_INFO_SMOKER = 5;//Smoker
    public static final int USER_INFO_RELIGION = 6;//Religion
    public static final int USER_INFO_ABOUT = 7;//About me
    public static final int USER_INFO_MY_INTERESTS = 8;//My interests


    /**
     * Read and sign-in flags start at 1, so 0 matches neither value.
     */
    public static final int READ_NO = 1;//1(未读)
    public static final int READ_YES = 2; //2(已读)

    public static final int SIGNIN_NO = 1;//1(未签到)
    public static final int SIGNIN_YES = 2;//2(已签到)

    /**
     * Private album requests use the same 1, 2, 3 pattern of pending, accepted and declined.
     */
    public static final int PRI_ALBUM_REQUEST_PERMISSIONS_PENDING = 1;//私密相册，待审核
    public static final int PRI_ALBUM_REQUEST_PERMISSIONS_ACCPET = 2;//私密相册，同意开放
    public static final int PRI_ALBUM_REQUEST_PERMISSIONS_DECLINE = 3;//私密相册，拒绝开放

    public static final int Topic_Dare_TYPE_NEWEST = 1;//专题Topic/Dare的数据加载，按最新
    public static final int Topic_Dare_TYPE_HOT = 2;//专题Topic/Dare的数据加载，按热度

    /**
     * Private and filled only by the static block below, so its four entries are the only ones.
     */
    private static Map<Integer, Integer> mGift = new HashMap<Integer, Integer>();

    static {
        mGift.put(GIFT_TYPE_FLOWERS_1, 1);
        mGift.put(GIFT_TYPE_FLOWERS_9, 9);
        mGift.put(GIFT_TYPE_FLOWERS_99, 99);
        mGift.put(GIFT_TYPE_FLOWERS_999, 999);
    }

    /**
     * Only the four GIFT_TYPE_FLOWERS values are valid: any other type makes get return null, and
     * unboxing that null throws NullPointerException. Example: GIFT_TYPE_FLOWERS_99 is 3, which
     * maps to 99.
     */
    public static int getGiftCoins(Integer type) {
        return mGift.get(type);
    }


    /**
     * Public and mutable, filled when the class loads. Keys are literal fragments, some with
     * spaces around them so that only a standalone word matches; HashMap defines no iteration
     * order, so a caller that applies replacements in turn can't rely on any order.
     */
    public static Map<String, String> mSensitiveWordsNew = new HashMap<>();

    static {

        mSensitiveWordsNew.put("snap", "s**p");
        mSensitiveWordsNew.put("facebook", "f***k");
        mSensitiveWordsNew.put(" kik ", " k** ");
        mSensitiveWordsNew.put("whatapp", "w**p");
        mSensitiveWordsNew.put("fuck", "f**k");
        mSensitiveWordsNew.put("dick", "d**k");
        mSensitiveWordsNew.put("whatsapp", "w**p");
        mSensitiveWordsNew.put("instagram", "i***m");
        mSensitiveWordsNew.put("wechat", "w***t");
        mSensitiveWordsNew.put("telegram", "t***m");


        // Every email domain fragment maps to the same five asterisks, so any masked domain looks
        // the same whatever its length.
        mSensitiveWordsNew.put("@gmail.com", "*****");
        mSensitiveWordsNew.put("@hotmail.com", "*****");
        mSensitiveWordsNew.put("@msn.com", "*****");
        mSensitiveWordsNew.put("@yahoo.com", "*****");
        mSensitiveWordsNew.put("@aim.com", "*****");
        mSensitiveWordsNew.put("@mail.com", "*****");
        mSensitiveWordsNew.put("@walla.com", "*****");
        mSensitiveWordsNew.put("@inbox.com", "*****");
        mSensitiveWordsNew.put("@126.com", "*****");
        mSensitiveWordsNew.put("@163.com", "*****");
        mSensitiveWordsNew.put("@sina.com", "*****");
        mSensitiveWordsNew.put("@21cn.com", "*****");
        mSensitiveWordsNew.put("@sohu.com", "*****");
        mSensitiveWordsNew.put("@tom.com", "*****");
        mSensitiveWordsNew.put("@qq.com", "*****");
        mSensitiveWordsNew.put("@etang.com", "*****");
        mSensitiveWordsNew.put("@eyou.com", "*****");
        mSensitiveWordsNew.put("@56.com", "*****");
        mSensitiveWordsNew.put("@chinaren.com", "*****");
        mSensitiveWordsNew.put("@sogou.com", "*****");
        mSensitiveWordsNew.put("@citiz.com", "*****");
        mSensitiveWordsNew.put("@inbox.com", "*****");
        mSensitiveWordsNew.put("@live.com", "*****");
    }


    /**
     * App passes SYNC_USERBASIC to TaskManager.SyncUserInfo after storing a new location or push
     * token.
     */
    public static final int SYNC_NORMAL = -1; // sync普通用户数据
    public static final int SYNC_USERBASIC = 0; //是sync UserBasic信息

    public static final int SUGGESTED_HOME = 0;  //首页
    public static final int SUGGESTED_MOMENT = 1;  //动态

    /**
     * Display modes for a list adapter, 0 through 3.
     */
    public static final int SUGGESTED_ADAPTER_DEFAULT = 0;//普通的查询
    public static final int SUGGESTED_ADAPTER_SUGGESTED = 1;//suggested显示样式
    public static final int SUGGESTED_ADAPTER_TOPIC = 2;//专题查询
    public static final int SUGGESTED_ADAPTER_TODAY_SHOTS = 3;//todayshots的显示样式


    /**
     * Bounds for the ages that are shown: 18 to 65.
     */
    public static final int MINAGE = 18;//显示的最小的age
    public static final int MAXAGE = 65;//显示的最大的age

}
