// Stand-in for Tencent TBS (X5)'s com.tencent.smtt.sdk.TbsListener: progress of the X5 core's
// download and install (nothing is downloaded here; see QbSdk).
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int result);

    void onInstallFinish(int result);

    void onDownloadProgress(int percent);
}
