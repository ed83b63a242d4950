package com.zendenex.datingapp.config;

import com.zendenex.datingapp.BuildConfig;

/**
 * BASE_URL is not final, so other code can still reassign it while the app runs.
 */
public class HttpConfig {
    /**
     * The backend's base URL, ending in '/'. The system property datingapp.baseUrl names another
     * base (a backend on this machine); otherwise it is BuildConfig.BASIC_URL.
     */
    public static String BASE_URL = System.getProperty("datingapp.baseUrl", BuildConfig.BASIC_URL);
}
