package com.common.util;

import java.util.regex.Pattern;

public class RegexUtil {

    private static final Pattern ENGLISH = Pattern.compile("[a-zA-Z]");

    /**
     * Whether the text holds at least one Latin letter; a sort key without one is filed under "#".
     */
    public static boolean isContainEnglish(String text) {
        return text != null && ENGLISH.matcher(text).find();
    }

    /**
     * Masks the middle of a phone number: the first three and the last four digits stay, e.g.
     * "13812345678" gives "138****5678". A number of seven digits or fewer is returned as it is.
     */
    public static String phoneNoHide(String phone) {
        if (phone == null || phone.length() <= 7) {
            return phone;
        }
        StringBuilder masked = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < phone.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(phone.substring(phone.length() - 4)).toString();
    }
}
