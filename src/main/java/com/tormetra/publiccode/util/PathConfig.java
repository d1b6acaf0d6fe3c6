package com.tormetra.publiccode.util;

/**
 * The app's folders on shared storage, set once the storage permission is held.
 */
public class PathConfig {
    public static String cacheDir;
    public static String downloadDir;
}
