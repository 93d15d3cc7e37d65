/*
 * Builds the local storage directories for the app under one root folder on the device's storage.
 */
package com.im.bm.app.config;

import com.framework.mvp.Utils;
import com.im.bm.db.BmUserCache;

public class AppConfig {

  public static String ROOT = Utils.getSDPath() + "/com.im.bm.dev";
  /**
   * Evaluated once, when the class first loads, so it keeps whichever id the user cache returned
   * then.
   */
  public static String CACHE_PATH = ROOT + "/cache/" + BmUserCache.getInstance().getBmId();
  public static String DOWNLOAD_PATH = ROOT + "/download";
  public static String LOG_PATH = ROOT + "/log";
  public static String DEVICE_PATH = ROOT + "/device/deviceId";

  public static String APPID = "1";
}
