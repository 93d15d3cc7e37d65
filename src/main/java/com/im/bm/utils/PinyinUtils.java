package com.im.bm.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * The sort key of a name in the contact lists: the name in Latin letters, upper case, Chinese
 * characters as their pinyin (a surname read as a surname), letters only. Its first letter is the
 * name's index letter; a name that does not begin with a letter gets the key "#" followed by the
 * letters it has, so it sorts before A and falls under "#".
 */
public class PinyinUtils {
    private static Transliterator toLatin;

    public static String getSurnamePinyin(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        String latin = transliterator().transliterate(name.trim());
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < latin.length(); i++) {
            char c = latin.charAt(i);
            if (c >= 'A' && c <= 'Z') {
                letters.append(c);
            }
        }
        if (latin.isEmpty() || latin.charAt(0) < 'A' || latin.charAt(0) > 'Z') {
            letters.insert(0, '#');
        }
        return letters.toString();
    }

    private static synchronized Transliterator transliterator() {
        if (toLatin == null) {
            toLatin = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Any-Upper");
        }
        return toLatin;
    }
}
