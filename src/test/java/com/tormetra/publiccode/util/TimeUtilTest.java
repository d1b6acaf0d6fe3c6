package com.tormetra.publiccode.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeUtilTest {
    // The ad-block trial is over once now minus its end time is no longer negative.
    @Test
    public void trialEndsSevenDaysOn() {
        String f = "yyyy-MM-dd HH:mm:ss";
        long[] d = TimeUtil.diffParts(TimeUtil.randomString(0), TimeUtil.randomString(7), f);
        assertTrue(d[0] == -7 || d[0] == -6);
        d = TimeUtil.diffParts(TimeUtil.randomString(8), TimeUtil.randomString(7), f);
        assertTrue(d[0] + d[1] + d[2] + d[3] >= 0);
    }
}
