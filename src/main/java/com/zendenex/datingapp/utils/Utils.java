/*
 * Static helpers for text cleanup, validation, distance math, random coordinates, object-to-string
 * serialization and showing dialogs. deleteUselessEnter first collapses runs of newline
 * characters, then passes the result to solveBlankSpace, which is only called from there and thins
 * out lines that hold only whitespace. Both passes read the shared maxConsecutive. Both
 * getDistance overloads convert degrees with rad and apply the same haversine formula. isFastClick
 * keeps the one piece of mutable state, lastClickTime, shared by every caller.
 */
package com.zendenex.datingapp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.bean.GPSBean;
import com.zendenex.datingapp.dialog.RateUsStarDialog;
import com.zendenex.datingapp.dialog.UploadPhotoDialog;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Radius in meters; both getDistance overloads multiply the central angle by it, so their
     * results are meters.
     */
    private static final double EARTH_RADIUS = 6378137.0;
    /**
     * Shared by every caller of isFastClick; it starts at 0, so the first call sees a huge gap and
     * returns false.
     */
    private static long lastClickTime;
    /**
     * Never reassigned in this class. deleteUselessEnter lets this many newlines in a row through,
     * and solveBlankSpace compares against it minus one.
     */
    private static int maxConsecutive = 1;

    /**
     * 限制换行行数
     *
     * @param sourceStr 原始的输入字符串
     * @return newStr返回控制换行行数完成后的String字符串
     */
    public static String deleteUselessEnter(String sourceStr) {
        // Null input is returned as null and empty input as empty.
        if (TextUtils.isEmpty(sourceStr)) {
            return sourceStr;
        }
        char[] sourceStrCharArray = sourceStr.toCharArray();
        StringBuilder newStr = new StringBuilder();
        boolean hasContinue = false;//是否是连续的换行
        int enterNum = 0;//连续换行数
        //char是一个字符，char和string的转化可直接使用StringBuilder.append(单个char)，无需转化为string再加在一起
        for (char c : sourceStrCharArray) {
            if (c == '\n') {//如果这个字符是'\n'
                if (!hasContinue) {//连续换行数达到maxConsecutive后，后续换行不再追加，遇到非换行字符时重置
                    newStr.append(c);
                    enterNum++;
                    if (enterNum >= maxConsecutive) {
                        hasContinue = true;
                    }
                }
            } else {
                newStr.append(c);
                hasContinue = false;
                enterNum = 0;
            }
        }
        // Example: "a\n\n\nb" becomes "a\nb" here. Lines holding only spaces break the newline
        // run, so they survive this pass and are handled by solveBlankSpace.
        return solveBlankSpace(newStr);
    }

    /**
     * 屏蔽敏感词汇
     *
     * @param str        参数str是要屏幕敏感词汇的短文本
     * @return changeStr返回参数str屏幕敏感词汇之后的新短文本
     */
    public static String filterSensitiveWords(String str) {
        // Null or empty input gives "", not null.
        if (TextUtils.isEmpty(str)) return "";
        String newString = str;
        // Keys are applied one after another to the running result, in the map's iteration order,
        // so a later key can match text an earlier replacement produced.
        for (String key : AppType.mSensitiveWordsNew.keySet()) {
            // Each key is compiled as a regex, so metacharacters in a key act as regex syntax; the
            // patterns are rebuilt on every call.
            Pattern pattern = Pattern.compile(key, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(newString);
            // The value goes through Matcher.replaceAll, where '$' and '\' in it are read as group
            // references and escapes.
            newString = matcher.replaceAll(AppType.mSensitiveWordsNew.get(key));
        }
        return newString;
    }

    /**
     * 特殊用法，返回正则匹配到到字符串位置。
     *
     * @param input 待匹配的字符串
     * @param regex 正则
     * @param time  第几个，这里是次数，不是下标， 同下标区分一下哈。
     * @return 返回正则匹配到到字符串位置
     */
    public static int findStringNum(String input, String regex, int time) {
        try {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(input);
            int state = 0;
            // Stops on the time-th match. Example: input "a,b,c", regex ",", time 2 stops on the
            // second comma and returns 3.
            while (matcher.find()) {
                state++;
                if (state == time) {
                    break;
                }
            }
            // With fewer than time matches, or time 0 or below, the last find() failed and start()
            // throws IllegalStateException, which the catch turns into -1. A bad regex or null
            // input also ends in -1.
            return matcher.start();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 计算两个点的距离
     *
     * @param lng_a A点经度
     * @param lat_a A点纬度
     * @param lng_b B点经度
     * @param lat_b B点纬度
     * @return distance返回两点间的距离，单位m
     */
    public static double getDistance(double lng_a, double lat_a, double lng_b, double lat_b) {
        double radLat_a = rad(lat_a);
        double radLat_b = rad(lat_b);
        double radLng_a = rad(lng_a);
        double radLng_b = rad(lng_b);
        double lon = radLng_a - radLng_b;
        double lat = radLat_a - radLat_b;
        // Haversine term: squared sine of half the latitude difference plus both latitude cosines
        // times squared sine of half the longitude difference.
        double average = Math.pow(Math.sin(lat / 2), 2) + Math.cos(radLat_a) * Math.cos(radLat_b) * Math.pow(Math.sin(lon / 2), 2);
        //EARTH_RADIUS为地球半径，单位m
        double distance = Math.round(Math.asin(Math.sqrt(average)) * 2 * EARTH_RADIUS * 10000) / 10000.0;
        return distance;
    }

    /**
     * 获取obj序列化后的string类型数据
     */
    public static String getObjString(Object data) {
        byte[] imByBytes = ObjectToSerializeUtil.getBytes(data);
        // A null byte array yields "" rather than null.
        if (imByBytes == null) {
            return "";
        }
        String info = ObjectToSerializeUtil.bytesToHexString(imByBytes);
        return info;
    }

    /**
     * 反序列化string，获取对象
     */
    public static Object getStringObj(String data) {
        // Takes the hex string that getObjString builds.
        return ObjectToSerializeUtil.getObject(data);
    }

    /**
     * 获取常用的杂项文件
     *
     * @param showFile 完整的文件名
     * @return end返回第一个带常用后缀的文件名。例如：showFile = "xxxscan_null.jpg"时，end = "xxxscan_null.jpg"
     */
    public static String getSuffixesName(String showFile) {
        String end = "";

        String Suffixes = "avi|mpeg|3gp|mp3|mp4|wav|jpeg|gif|jpg|png|apk|exe|pdf|rar|zip|docx|doc";
        // [\w]+ stops at any non-word character, so only the tail is returned: "my file.jpg" gives
        // "file.jpg". Matching is case-sensitive and has no boundary after the suffix, so "a.JPG"
        // gives "" and "a.jpgx" gives "a.jpg". docx is listed before doc, so "a.docx" is returned
        // whole.
        Pattern pat = Pattern.compile("[\\w]+[\\.](" + Suffixes + ")");//正则判断
        Matcher mc = pat.matcher(showFile);//条件匹配
        if (mc.find()) {

            end = mc.group();
        }
        return end;
    }


    /**
     * 判断邮箱格式
     */
    public static boolean isEmail(String text) {
        boolean isEmail = false;
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String REGEX_EMAILADDRESS = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(REGEX_EMAILADDRESS);
        Matcher m = p.matcher(text);
        if (m.matches()) {
            isEmail = true;
        }
        return isEmail;
    }

    public static boolean isEmailValid(String email) {
        String regex = "[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+";
        if (!email.matches(regex)){
            return false;
        }else {
            return true;
        }
    }


    /**
     * 快速点击判断s
     *
     * @return true表示是快速点击，false表示非快速点击
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long differTime = time - lastClickTime;
        // Only gaps strictly between 0 and 300 ms count as fast. A zero gap in the same
        // millisecond, or a negative gap after a clock change, is treated as a normal click.
        if (0 < differTime && differTime < 300) {
            return true;
        }
        // Updated only on accepted clicks, so gaps are measured from the last accepted one.
        // Example: calls at t, t+200 and t+400 ms return false, true, false.
        lastClickTime = time;
        return false;
    }

    // 按行处理，连续的空白行只保留有限个换行
    private static String solveBlankSpace(StringBuilder newStr) {
        // The -1 limit keeps trailing empty strings, so a trailing newline yields a final empty
        // element instead of being dropped.
        String[] sourceStr = newStr.toString().split("\n", -1);
        StringBuilder NewStrBuffer = new StringBuilder();
        boolean hasContinue = false;
        int enterNum = 0;
        for (int i = 0; i < sourceStr.length; i++) {
            String s = sourceStr[i];
            // A line of only whitespace counts as blank and is written as a bare '\n', losing its
            // spaces.
            if (TextUtils.isEmpty(s.trim())) {
                if (!hasContinue) {
                    NewStrBuffer.append('\n');
                    enterNum++;
                    // With maxConsecutive 1 this threshold is 0. The first blank line of a run
                    // therefore sets hasContinue, and the rest of the run is dropped.
                    if (enterNum >= maxConsecutive - 1) {
                        hasContinue = true;
                    }
                }
            } else {
                // Non-blank lines keep their own spacing. The final trim removes the last newline
                // and any leading and trailing whitespace. Example: "a\n  \nb" becomes "a\n\nb".
                NewStrBuffer.append(s + "\n");
                hasContinue = false;
                enterNum = 0;
            }
        }
        return NewStrBuffer.toString().trim();
    }

    /**
     * 表情不包含数字
     *
     * @return true单独发表情 false
     */
    public static boolean isOnlyEmojis(String str) {
        // The class includes '#', '*' and the digits, the keycap bases. A digit-only string would
        // therefore match.
        String regEmoji = "[\\x{1F600}-\\x{1F64F}\\x{1F300}-\\x{1F5FF}\\x{1F680}-\\x{1F6FF}\\x{1F900}-\\x{1F9FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}\\x{2300}-\\x{23FF}\\x{1F1E6}-\\x{1F1FF}\\x{1F3FB}-\\x{1F3FF}\\x{200D}\\x{FE0F}\\x{20E3}\\x{3299}\\x{3297}\\x{E0065}-\\x{E007F}\\x{0023}\\x{002A}\\x{0030}-\\x{0039}\\x{00A9}\\x{00AE}\\x{203C}\\x{2049}\\x{2122}\\x{2139}\\x{2194}-\\x{2199}\\x{21A9}-\\x{21AA}\\x{231A}-\\x{231B}\\x{2328}\\x{2388}\\x{23CF}\\x{23E9}-\\x{23F3}\\x{23F8}-\\x{23FA}\\x{24C2}\\x{25AA}-\\x{25AB}\\x{25B6}\\x{25C0}\\x{25FB}-\\x{25FE}\\x{2601}-\\x{2604}\\x{260E}\\x{2611}\\x{2614}-\\x{2615}\\x{2618}\\x{261D}\\x{2620}\\x{2622}-\\x{2623}\\x{2626}\\x{262A}\\x{262E}-\\x{262F}\\x{2638}-\\x{263A}\\x{2640}\\x{2642}\\x{2648}-\\x{2653}\\x{2660}\\x{2663}\\x{2665}-\\x{2666}\\x{2668}\\x{267B}\\x{267F}\\x{2692}-\\x{2697}\\x{2699}\\x{269B}-\\x{269C}\\x{26A0}-\\x{26A1}\\x{26AA}-\\x{26AB}\\x{26B0}-\\x{26B1}\\x{26BD}-\\x{26BE}\\x{26C4}-\\x{26C5}\\x{26C8}\\x{26CE}-\\x{26CF}\\x{26D1}\\x{26D3}-\\x{26D4}\\x{26E9}-\\x{26EA}\\x{26F0}-\\x{26F5}\\x{26F7}-\\x{26FA}\\x{26FD}\\x{2702}\\x{2705}\\x{2708}-\\x{270D}\\x{2721}\\x{2728}\\x{2733}-\\x{2734}\\x{2744}\\x{2747}\\x{274C}\\x{274E}\\x{2753}-\\x{2755}\\x{2757}\\x{2763}-\\x{2764}\\x{2795}-\\x{2797}\\x{27A1}\\x{27B0}\\x{27BF}\\x{2934}-\\x{2935}\\x{2B05}-\\x{2B07}\\x{2B1B}-\\x{2B1C}\\x{2B50}\\x{2B55}\\x{3030}\\x{303D}\\x{3297}\\x{3299}\\x{1F004}\\x{1F0CF}\\x{1F170}-\\x{1F171}\\x{1F17E}-\\x{1F17F}\\x{1F18E}\\x{1F191}-\\x{1F19A}\\x{1F1E6}-\\x{1F1FF}\\x{1F201}-\\x{1F202}\\x{1F21A}\\x{1F22F}\\x{1F232}-\\x{1F23A}\\x{1F250}-\\x{1F251}\\x{1F300}-\\x{1F321}\\x{1F324}-\\x{1F393}\\x{1F396}-\\x{1F397}\\x{1F399}-\\x{1F39B}\\x{1F39E}-\\x{1F3F0}\\x{1F3F3}-\\x{1F3F5}\\x{1F3F7}-\\x{1F4FD}\\x{1F4FF}-\\x{1F53D}\\x{1F549}-\\x{1F54E}\\x{1F550}-\\x{1F567}\\x{1F56F}-\\x{1F570}\\x{1F573}-\\x{1F579}\\x{1F587}\\x{1F58A}-\\x{1F58D}\\x{1F590}\\x{1F595}-\\x{1F596}\\x{1F5A4}\\x{1F5A5}\\x{1F5A8}\\x{1F5B1}-\\x{1F5B2}\\x{1F5BC}\\x{1F5C2}-\\x{1F5C4}\\x{1F5D1}-\\x{1F5D3}\\x{1F5DC}-\\x{1F5DE}\\x{1F5E1}\\x{1F5E3}\\x{1F5E8}\\x{1F5EF}\\x{1F5F3}\\x{1F5FA}-\\x{1F64F}\\x{1F680}-\\x{1F6C5}\\x{1F6CB}-\\x{1F6D0}\\x{1F6E0}-\\x{1F6E5}\\x{1F6E9}\\x{1F6EB}-\\x{1F6EC}\\x{1F6F0}\\x{1F6F3}-\\x{1F6F8}\\x{1F910}-\\x{1F93A}\\x{1F93C}-\\x{1F93E}\\x{1F940}-\\x{1F945}\\x{1F947}-\\x{1F970}\\x{1F973}-\\x{1F976}\\x{1F97A}\\x{1F97C}-\\x{1F9A2}\\x{1F9B0}-\\x{1F9B9}\\x{1F9C0}-\\x{1F9C2}\\x{1F9D0}-\\x{1F9FF}\\x{2600}-\\x{26FF}]+";//+表示一个或多个
        // The + together with matches() requires the whole string to be one or more characters
        // from the class. An empty string therefore returns false, and a null str throws.
        Pattern pattern_Emoji = Pattern.compile(regEmoji);
        Matcher matcher = pattern_Emoji.matcher(str);

        String regNum = "^\\d+$";//\\d表示数字
        Pattern pattern_Num = Pattern.compile(regNum);
        Matcher matcherEnhanced = pattern_Num.matcher(str);

        // Digits mixed with characters from the class still pass; only a string made entirely of
        // digits is rejected.
        if (matcher.matches() && !matcherEnhanced.matches()) {
            return true;
        } else {
            return false;
        }
    }

    private static double rad(double d) {
        // Degrees to radians: 180 gives π.
        return d * Math.PI / 180.0;
    }

    public static void showCacheRateUsDialog(Context context) {
        // The dialog appears only when CacheUtils reports the flag as true; showRateUsDialog shows
        // the same dialog without this check.
        boolean isShow = CacheUtils.getRateUsShow();
        if (isShow) {
            RateUsStarDialog rateUsStarDialog = new RateUsStarDialog(context);
            rateUsStarDialog.setContent(context.getString(R.string.rate_us_in_the_google_play));
            rateUsStarDialog.show();
        }
    }

    public static void showRateUsDialog(Context context) {
        RateUsStarDialog rateUsStarDialog = new RateUsStarDialog(context);
        rateUsStarDialog.setContent(context.getString(R.string.rate_us_in_the_google_play));
        rateUsStarDialog.show();
    }

    public static void showUploadPhotoDialog(Context mContext) {
        // A new dialog instance is created and shown on every call.
        UploadPhotoDialog uploadPhotoDialog = new UploadPhotoDialog(mContext);
        uploadPhotoDialog.show();
    }

    //在固定范围内随机生成一个经纬度
    public static GPSBean randomLonLat() {
        // Longitude is uniform in [-97.214551, -80.491668), rounded HALF_UP to 6 decimals.
        BigDecimal lonDecimal = new BigDecimal(Math.random() * (-80.491668 + 97.214551) - 97.214551);
        // new BigDecimal(double) takes the exact binary value, and setScale rounds it to six
        // places. Because of this rounding, the result can equal the upper bound.
        String lon = lonDecimal.setScale(6, BigDecimal.ROUND_HALF_UP) + "";

        // Latitude is uniform in [32.559447, 44.677889) before the same six-place HALF_UP
        // rounding.
        BigDecimal latDecimal = new BigDecimal(Math.random() * (44.677889 - 32.559447) + 32.559447);
        String lat = latDecimal.setScale(6, BigDecimal.ROUND_HALF_UP) + "";

        GPSBean gpsEntity = new GPSBean();
        // Rebuilding from the rounded strings stores values with scale 6 in the bean.
        gpsEntity.setLatitude(new BigDecimal(lat));
        gpsEntity.setLongitude(new BigDecimal(lon));
        return gpsEntity;
    }

    /**
     * 计算两点间距离，返回距离区间文本，最小区间5公里
     *
     * @param lpn_a A点经度
     * @param lat_a A点纬度
     * @param lpn_b B点经度
     * @param lat_b B点纬度
     * @return 距离区间文本，任一参数为null时返回空字符串
     */
    public static String getDistance(BigDecimal lpn_a, BigDecimal lat_a, BigDecimal lpn_b, BigDecimal lat_b) {
        // Any null coordinate gives "" instead of a label.
        if (lpn_a == null || lat_a == null || lpn_b == null || lat_b == null)
            return "";
        // Each BigDecimal is turned into its string form, then into a double. The math below is
        // the same haversine as the double overload and yields meters.
        double radLat_a = rad(new BigDecimal(String.valueOf(lat_a)).doubleValue());
        double radLat_b = rad(new BigDecimal(String.valueOf(lat_b)).doubleValue());
        double radLng_a = rad(new BigDecimal(String.valueOf(lpn_a)).doubleValue());
        double radLng_b = rad(new BigDecimal(String.valueOf(lpn_b)).doubleValue());

        double lon = radLng_a - radLng_b;
        double lat = radLat_a - radLat_b;
        double average = Math.pow(Math.sin(lat / 2), 2) + Math.cos(radLat_a) * Math.cos(radLat_b)
                * Math.pow(Math.sin(lon / 2), 2);
        double distance = Math.round(Math.asin(Math.sqrt(average)) * 2 * EARTH_RADIUS * 10000) / 10000.0;
        // Thresholds are checked from the smallest up, and a distance exactly on a threshold falls
        // into the next bucket. Examples: 12,345 m gives "< 20 km", exactly 5000 m gives "< 10
        // km", and 500,000 m or more keeps "> 500 km".
        String s = "> 500 km";
        if (distance < 5000) {
            s = "< 5 km";
        } else if (distance < 10000) {
            s = "< 10 km";
        } else if (distance < 20000) {
            s = "< 20 km";
        } else if (distance < 50000) {
            s = "< 50 km";
        } else if (distance < 80000) {
            s = "< 80 km";
        } else if (distance < 100000) {
            s = "< 100 km";
        } else if (distance < 200000) {
            s = "< 200 km";
        } else if (distance < 500000) {
            s = "< 500 km";
        }
        return s;
    }
}
