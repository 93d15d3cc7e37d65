/*
 * Checks the sort keys getSurnamePinyin builds: Chinese names become upper-case pinyin, Latin
 * names are upper-cased with spaces dropped, and a key whose first character is not a letter
 * starts with "#".
 */
package com.im.bm.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sort keys of the contact lists: their first letter is the index letter, "#" for the rest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinyinUtilsTest {

    @Test
    public void namesSortByTheirLettersInPinyin() {
        assertEquals("ZHANGSAN", PinyinUtils.getSurnamePinyin("张三"));
        assertEquals("BOBSMITH", PinyinUtils.getSurnamePinyin("bob Smith"));
        assertEquals("surnames read as surnames", "SHANXIAO", PinyinUtils.getSurnamePinyin("单晓"));
        // Keys compare as plain strings, so LISI sorts before WANGWU.
        assertTrue(PinyinUtils.getSurnamePinyin("李四").compareTo(PinyinUtils.getSurnamePinyin("王五")) < 0);
    }

    @Test
    public void namesWithoutALeadingLetterGoUnderHash() {
        assertEquals("#", PinyinUtils.getSurnamePinyin("123"));
        // Only the first character decides the "#": the digit is dropped and the letters after it
        // stay, upper-cased.
        assertEquals("#AMY", PinyinUtils.getSurnamePinyin("1amy"));
        // An empty name still gets the hash key, not an empty string.
        assertEquals("#", PinyinUtils.getSurnamePinyin(""));
    }
}
