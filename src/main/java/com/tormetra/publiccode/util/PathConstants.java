package com.tormetra.publiccode.util;

public class PathConstants {
    /** Folder under the app's own external files where downloaded plugins are unpacked. */
    public static final String PLUGIN_DIR = "plugin";
}
