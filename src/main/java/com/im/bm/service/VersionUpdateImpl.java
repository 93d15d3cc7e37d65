package com.im.bm.service;

/**
 * Who can download a new version of the app: binds the DownloadService for the url.
 */
public interface VersionUpdateImpl {
    void bindService(String url);
}
