/*
 * Static wrappers that pass custom events, labelled events, error messages and throwables straight
 * to the Umeng MobclickAgent SDK. They keep no state of their own.
 */
package com.tormetra.publiccode.prefs;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 埋点 数据记录上报 类
 */
public class AnalyticsReporter {
    public static void trackEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void trackEventWithLabel(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    public static void reportError(Context context, String error) {
        MobclickAgent.reportError(context, error);
    }

    public static void reportThrowable(Context context, Throwable e) {
        MobclickAgent.reportError(context, e);
    }
}
