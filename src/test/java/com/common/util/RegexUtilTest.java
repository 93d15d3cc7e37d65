/*
 * Checks two RegexUtil helpers: detecting a Latin letter for sort keys, and hiding the middle of a
 * phone number.
 */
package com.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegexUtilTest {

    /** A sort key without a Latin letter goes under "#". */
    @Test
    public void sortKeyNeedsALatinLetter() {
        assertTrue(RegexUtil.isContainEnglish("zhang"));
        assertTrue(RegexUtil.isContainEnglish("3D"));
        assertFalse(RegexUtil.isContainEnglish("张三"));
        assertFalse(RegexUtil.isContainEnglish("123#"));
        assertFalse(RegexUtil.isContainEnglish(null));
    }

    @Test
    public void phoneMiddleIsMasked() {
        // An 11-digit number keeps its first 3 and last 4 digits. The 7-digit one is expected back
        // unchanged.
        assertEquals("138****5678", RegexUtil.phoneNoHide("13812345678"));
        assertEquals("1234567", RegexUtil.phoneNoHide("1234567"));
    }
}
