package com.im.bm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * The permission name starts with the dev APPLICATION_ID used in BuildConfig.
   */
  public static final class permission {
    public static final String bridge = "com.im.bm.dev.andpermission.bridge";
  }
}
