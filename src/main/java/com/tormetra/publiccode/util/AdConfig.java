package com.tormetra.publiccode.util;

/**
 * The place (1 first) of each kind of feed ad on the home page: the platform's native ads, the
 * plain ads and the CSJ ads.
 */
public class AdConfig {
    public static int nativeOrder = 1;
    public static int plainOrder = 2;
    public static int ttOrder = 3;
}
