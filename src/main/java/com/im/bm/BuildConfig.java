package com.im.bm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.im.bm.dev";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "BMDev_1";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "0.6.9.0";
  public static final String API_ENV = "203.0.113.10";
  public static final String APP_ID = "1";
}
