/*
 * Posts or removes the single "updated, takes effect after restart" notification under the fixed
 * id 1001, using the application context so no screen is needed. Posting again replaces the
 * earlier notice. cancel and clearNotification both remove it by the same id.
 */
package com.cy.browser.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.cy.browser.BrowserApplication;

/**
 * The notification that a downloaded update has been unpacked and takes effect at the next start.
 */
public class UpdateNotifier {
    private static final int ID = 1001;
    private static final String CHANNEL = "update";

    public static void notifyUpdated() {
        Context context = BrowserApplication.appContext;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel. Creating the existing "update"
            // channel again does not reset its settings, so doing it on every call is harmless.
            // Low importance posts without sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "更新", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // An icon value of 0 means the app declares none, so a system download icon is used
        // because a notification must have a small icon.
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_sys_download_done)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText("已更新，重启后生效").setAutoCancel(true);
        manager.notify(ID, builder.build());
    }

    public static void cancel() {
        clearNotification();
    }

    public static void clearNotification() {
        ((NotificationManager) BrowserApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(ID);
    }
}
