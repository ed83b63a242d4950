/*
 * Names the backend status codes and maps each code that has a user-facing message to a string
 * resource; getErrorString turns a code into that text.
 */
package com.zendenex.datingapp.config;

import android.util.SparseIntArray;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.App;

/**
 * Status codes of the backend's answers (ResponseBean.getStatus, ResponseV3Bean.getCode).
 */
public class ErrorCodeConfig {
    public static final int Success = 0;
    public static final int Session_Invalidation = 401;
    public static final int DISABLE_ACCOUNT = 1001;
    public static final int DELETE_ACCOUNT = 1002;
    public static final int ERROR_USERPROFILE_BLOCK = 1003;
    public static final int ERROR_LIKEME_OR_VIEW_GUEST = 1004;
    /**
     * A login with an unknown email or a wrong password.
     */
    public static final int ERROR_LOGIN = 1005;

    /**
     * Status code to string resource id; SparseIntArray keeps the int keys unboxed.
     */
    private static final SparseIntArray MESSAGES = new SparseIntArray();

    static {
        MESSAGES.put(Session_Invalidation, R.string.error_code_session);
        MESSAGES.put(DISABLE_ACCOUNT, R.string.error_code_disabled);
        MESSAGES.put(DELETE_ACCOUNT, R.string.error_code_deleted);
        MESSAGES.put(ERROR_USERPROFILE_BLOCK, R.string.error_code_blocked);
        MESSAGES.put(ERROR_LIKEME_OR_VIEW_GUEST, R.string.error_code_gold_only);
        MESSAGES.put(ERROR_LOGIN, R.string.error_code_login);
        // Codes 1006 to 1010 have messages but no named constant.
        MESSAGES.put(1006, R.string.error_code_email_used);
        MESSAGES.put(1007, R.string.error_code_bad_request);
        MESSAGES.put(1008, R.string.error_code_not_found);
        MESSAGES.put(1009, R.string.error_code_no_coins);
        MESSAGES.put(1010, R.string.error_code_no_credits);
    }

    /**
     * The message for a status code, or "" for a code without one.
     */
    public static String getErrorString(int code) {
        // get returns 0 for an absent key, and 0 is never a valid resource id, so 0 means no
        // message: Success (0) has no entry, so getErrorString(0) gives "" while
        // getErrorString(1005) gives the login error text.
        int res = MESSAGES.get(code);
        return res == 0 ? "" : App.getInstance().getString(res);
    }
}
