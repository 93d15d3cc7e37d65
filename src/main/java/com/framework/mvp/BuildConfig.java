package com.framework.mvp;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "com.framework.mvp";
  public static final String LIBRARY_PACKAGE_NAME = "com.framework.mvp";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "0.6.9.0";
}
