package com.tormetra.publiccode.db;

/** Holds the helper the shared code opens its database with; a new one replaces the old. */
public class PublicDbManager {
    private static PublicDbHelper helper;

    public static synchronized void initialize(PublicDbHelper dbHelper) {
        helper = dbHelper;
    }
}
