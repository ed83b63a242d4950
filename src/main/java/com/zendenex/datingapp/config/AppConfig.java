package com.zendenex.datingapp.config;

import com.zendenex.datingapp.BuildConfig;

/**
 * Fixed at build time from BuildConfig.IM_URL.
 */
public class AppConfig {
    /**
     * The XMPP domain: member JIDs are usercode@OPENFIRE_NAME.
     */
    public static final String OPENFIRE_NAME = BuildConfig.IM_URL;
}
