// Stand-in for PictureSelector 2.5's com.luck.picture.lib.tools.SdkVersionUtils.
package com.luck.picture.lib.tools;

import android.os.Build;

public class SdkVersionUtils {

    /** True from Android 10 (Q) on, where a picked file is read through its sandbox copy. */
    public static boolean checkedAndroid_Q() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
