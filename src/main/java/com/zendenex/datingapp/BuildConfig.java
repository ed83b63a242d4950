package com.zendenex.datingapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zendenex.transgapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "transg";
  public static final int VERSION_CODE = 128;
  public static final String VERSION_NAME = "4.6.9(04161828)";
  // Fields from the variant
  public static final String BASIC_URL = "https://www.datingapp.example/";
  public static final String IM_GROUP = "chat@conference.datingapp.example";
  public static final String IM_URL = "datingapp.example";
}
