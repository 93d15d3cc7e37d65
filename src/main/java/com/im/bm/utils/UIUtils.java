package com.im.bm.utils;

import android.text.TextUtils;

/**
 * Checks of what the user typed.
 */
public class UIUtils {

    /** A mainland mobile number: 11 digits starting with 1 and a second digit 3 to 9. */
    public static boolean isMobile(String number) {
        return !TextUtils.isEmpty(number) && number.matches("1[3-9]\\d{9}");
    }
}
