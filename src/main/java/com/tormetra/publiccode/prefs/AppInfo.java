package com.tormetra.publiccode.prefs;

/**
 * Facts about this build of the app.
 */
public class AppInfo {
    /** The distribution channel this build was made for. */
    public static String appChannel = "official";

    /** The channel under the name the browser screens ask for it. */
    public static class ChannelInfo {
        public static String getChannelCode() {
            return appChannel;
        }
    }
}
