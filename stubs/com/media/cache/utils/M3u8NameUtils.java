// Stand-in for the video-cache library's folder naming (outside library)
package com.media.cache.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** A video's cache folder is named by the MD5 of its address. */
public class M3u8NameUtils {

    public static String getFileName(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }
}
