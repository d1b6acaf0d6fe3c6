/*
 * Builds the MessageBean rows for one category title, reading live device values: the Android ID,
 * manufacturer, model, system release, screen size and the active network's type name. The
 * collection count is computed once per call, as days since install capped at dayRange, and every
 * row shares that count string. A title that matches no branch yields an empty list.
 */
package com.cy.browser.entity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * The personal-information list shown by PersonInfoDetailActivity. Each category (looked up by the
 * title PersonInfoActivity passes) lists what the browser collects, why, where, how often within
 * the chosen window and the value collected. Items are collected once a day of use, so the count
 * is the number of days in the window since the app was installed.
 */
public class PersonalInfoEntity {

    /**
     * Titles are compared with exact string equality, so different wording or spacing falls
     * through to the empty list. The count text is built once, before the branching.
     */
    public static List<MessageBean> getPersonalMessageByTitle(Context context, String title, int dayRange) {
        String count = "收集次数：" + collectDays(context, dayRange) + "次";
        List<MessageBean> list = new ArrayList<>();
        if ("用户网络身份标识信息".equals(title)) {
            // ANDROID_ID can be null; the row then shows a fixed placeholder instead.
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            list.add(new MessageBean("设备标识符", "识别设备，统计使用情况", "启动浏览器时", count, androidId == null ? "未获取" : androidId));
        } else if ("用户使用过程信息".equals(title)) {
            list.add(new MessageBean("浏览记录", "便于查找访问过的网页", "浏览网页时", count, "前往历史记录查看"));
            list.add(new MessageBean("收藏记录", "保存您收藏的网页", "收藏网页时", count, "前往我的收藏查看"));
        } else if ("用户设备信息".equals(title)) {
            // Width and height come from the current display metrics in pixels, so they swap when
            // the screen rotates.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            list.add(new MessageBean("设备型号", "适配页面显示", "启动浏览器时", count, Build.MANUFACTURER + " " + Build.MODEL));
            list.add(new MessageBean("系统版本", "适配系统功能", "启动浏览器时", count, "Android " + Build.VERSION.RELEASE));
            list.add(new MessageBean("屏幕分辨率", "适配页面显示", "启动浏览器时", count, dm.widthPixels + "x" + dm.heightPixels));
        } else if ("设备连接信息".equals(title)) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager, no active network, or a network that is present but
            // not connected all lead to the not-connected text.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            list.add(new MessageBean("网络类型", "判断网络状态以加载网页", "加载网页时", count,
                    info != null && info.isConnected() ? info.getTypeName() : "未连接"));
        }
        return list;
    }

    /**
     * Counts the install day as day 1: 0 ms elapsed gives 1, and 25 hours gives 2. The result is
     * capped at dayRange, so dayRange 7 after 30 days gives 7. If the package lookup throws, the
     * install time is taken as now, giving 1.
     */
    private static long collectDays(Context context, int dayRange) {
        long installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            installed = System.currentTimeMillis();
        }
        long days = (System.currentTimeMillis() - installed) / 86400000L + 1;
        return Math.min(dayRange, days);
    }

    public static class MessageBean {
        private final String messageName;
        private final String userGoal;
        private final String userScenario;
        private final String collectNum;
        private final String collectContent;

        /**
         * userGoal and userScenario are stored with a fixed label in front, so their getters
         * return display text. The other three values are stored exactly as passed.
         */
        public MessageBean(String messageName, String userGoal, String userScenario, String collectNum, String collectContent) {
            this.messageName = messageName;
            this.userGoal = "使用目的：" + userGoal;
            this.userScenario = "使用场景：" + userScenario;
            this.collectNum = collectNum;
            this.collectContent = collectContent;
        }

        public String getMessageName() { return messageName; }

        public String getUserGoal() { return userGoal; }

        public String getUserScenario() { return userScenario; }

        public String getCollectNum() { return collectNum; }

        public String getCollectContent() { return collectContent; }
    }
}
