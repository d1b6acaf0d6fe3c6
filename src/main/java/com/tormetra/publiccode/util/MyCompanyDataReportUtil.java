package com.tormetra.publiccode.util;

/**
 * Whether report items are being collected; the browser turns it off when its screen goes.
 */
public class MyCompanyDataReportUtil {
    public static Boolean isStartAddReportItem = Boolean.FALSE;
}
