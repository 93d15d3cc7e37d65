/*
 * Checks AppUtil's display-name and sex-label helpers under Robolectric.
 */
package com.im.bm.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The names and labels the screens show. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    @Test
    public void aRemarkWinsElseTheNamesAreJoined() {
        // A non-empty remark wins. With an empty or null remark, Latin names join with a space,
        // Chinese names join with no space and the third argument first, and a null third argument
        // leaves the second alone.
        assertEquals("老李", AppUtil.getNickName("老李", "Lei", "Li"));
        assertEquals("Lei Li", AppUtil.getNickName("", "Lei", "Li"));
        assertEquals("李雷", AppUtil.getNickName(null, "雷", "李"));
        assertEquals("Lei", AppUtil.getNickName(null, "Lei", null));
    }

    @Test
    public void aSexLabelAndItsValueGoBothWays() {
        // Values 1 to 3 must map to a label and back. Value 0 gives an empty label, and an unknown
        // label gives 0.
        for (int value = 1; value <= 3; value++) {
            assertEquals(value, AppUtil.getSexValue(AppUtil.getSex(value)));
        }
        assertEquals("", AppUtil.getSex(0));
        assertEquals(0, AppUtil.getSexValue("?"));
    }
}
