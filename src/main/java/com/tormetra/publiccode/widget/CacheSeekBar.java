package com.tormetra.publiccode.widget;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The video seek bar's record of cached parts: for each video, the cached segment numbers.
 */
public class CacheSeekBar {
    public static HashMap<String, HashSet<Integer>> cacheSegments = new HashMap<>();
}
