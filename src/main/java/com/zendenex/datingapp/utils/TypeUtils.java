/*
 * Encodes user type bit flags as a comma-delimited string and trims trailing commas and spaces;
 * all methods are static, and the looping trimmers repeat single-step helpers until no trailing
 * comma or space remains.
 */
package com.zendenex.datingapp.utils;

import android.text.TextUtils;

public class TypeUtils {
    //所有类型的位标志值
    static String flagValues[] = new String[]{"1", "2", "4", "8", "16", "32", "64", "128", "256", "512", "1024", "2048", "4096"};

    //根据用户类型，获取用户拥有的所有类型，格式为",1,4,"，没有时返回空串
    public static String getStringType(int type) {
        String[] varray = flagValues;
        String joinString = ",";
        for (int i = 0; i < varray.length; i++) {
            int v = Integer.parseInt(varray[i]);
            // Example: type 5 matches 1 and 4, giving ",1,4,".
            if ((v & type) > 0)
                joinString = joinString + v + ",";
        }
        // Only the opening comma remains when no flag matched.
        if (",".equals(joinString))
            joinString = "";
        return joinString;
    }

    //    移除所有结尾符
    public static String romveAllLastSymbol(String allStr) {
        // romveLastSymbol strips every space, so only trailing commas keep the loop going: "a,
        // b,," becomes "a,b".
        do {
            allStr = romveLastSymbol(allStr);
        } while (allStr.endsWith(",") || allStr.endsWith(" "));
        return allStr;
    }

    //移除所有结尾的逗号和空格，中间的空格不移除
    public static String romveAllLastSymbolNotRemoveSpace(String allStr) {
        do {
            // Each pass drops one trailing space, then one trailing comma, so "a, b , " ends as
            // "a, b".
            allStr = romveLastSymbolNotRemoveSpace(romveLastSpace(allStr));
        } while (allStr.endsWith(",") || allStr.endsWith(" "));
        return allStr;
    }

    //    移除一个结尾空格
    public static String romveLastSpace(String allStr) {
        // Null and empty input both become "".
        if (TextUtils.isEmpty(allStr))
            allStr = "";
        else if (allStr.endsWith(" ")) {
            allStr = allStr.substring(0, allStr.length() - 1);
        }
        return allStr;
    }

    //    移除所有空格及一个结尾逗号
    public static String romveLastSymbol(String allStr) {
        allStr = allStr.replaceAll(" ", "");
        if (!TextUtils.isEmpty(allStr)) {
            if (allStr.endsWith(",")) {
                allStr = allStr.substring(0, allStr.length() - 1);
            }
        } else {
            allStr = "";
        }
        return allStr;
    }
    //    移除一个结尾符
    public static String romveLastSymbolNotRemoveSpace(String allStr) {
        if(TextUtils.isEmpty(allStr))
            allStr = "";
        else if (allStr.endsWith(",")) {
            allStr = allStr.substring(0, allStr.length() - 1);
        }
        return allStr;
    }
}
