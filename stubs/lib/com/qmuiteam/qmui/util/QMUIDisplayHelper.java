// Stand-in for QMUI Android's com.qmuiteam.qmui.util.QMUIDisplayHelper (only dp2px is used).
package com.qmuiteam.qmui.util;

import android.content.Context;

public class QMUIDisplayHelper {

    /** Converts a length in dp to whole pixels for the context's screen density, rounded. */
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
