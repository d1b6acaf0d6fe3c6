package com.tormetra.publiccode.prefs;

/**
 * Facts about this build of the app.
 */
public class AppInfo {
    /** The distribution channel this build was made for. */
    public static String appChannel = "official";

    /** The channel under the name the browser screens ask for it. */
    public static class ChannelInfo {
        private final android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar();

        public ChannelInfo() {
        }

        /** The Chinese lunar date of the given day, shown by toString(), e.g. 腊月初八. */
        public ChannelInfo(java.util.Calendar calendar) {
            lunar.setTimeInMillis(calendar.getTimeInMillis());
        }

        @Override
        public String toString() {
            int month = lunar.get(android.icu.util.ChineseCalendar.MONTH);
            int day = lunar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
            String digits = "一二三四五六七八九十";
            String leap = lunar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
            String dayText = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十"
                    : "初十廿".charAt(day / 10) + "" + digits.charAt(day % 10 - 1);
            return leap + "正二三四五六七八九十冬腊".charAt(month) + "月" + dayText;
        }

        public static String getChannelCode() {
            return appChannel;
        }
    }
}
