package com.tormetra.publiccode.noveltranscode;

/**
 * Whether the reader is open; the volume keys then turn pages.
 */
public class ReaderMode {
    public static boolean enabled;
}
