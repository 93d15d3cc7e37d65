package com.im.bm.service;

import android.text.TextUtils;

/**
 * Starts the download of a new version, when there is one to download.
 */
public class VersionUpdate {

    public static void checkVersion(VersionUpdateImpl impl, String url) {
        if (!TextUtils.isEmpty(url)) {
            impl.bindService(url);
        }
    }
}
