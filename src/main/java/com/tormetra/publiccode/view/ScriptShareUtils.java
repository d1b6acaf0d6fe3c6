package com.tormetra.publiccode.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

/**
 * Prompts that offer to send something to the developers through the feedback screen (type 1 a
 * page whose video plays badly, 2 a new user script, 4 a novel page the reader could not read),
 * and the system share sheet for a page.
 */
public class ScriptShareUtils {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public static void showDialog(Activity activity, String content, int type, OnConfirmListener listener) {
        String message = type == 2 ? "脚本已保存，分享给我们让更多人用上？"
                : type == 4 ? "这个页面没能进入阅读模式，反馈给我们？" : "视频播放遇到问题？反馈给我们";
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton(type == 2 ? "分享" : "反馈", (dialog, which) -> listener.onConfirm())
                .show();
    }

    public static void show(Activity activity, String content, int type, OnConfirmListener listener) {
        showDialog(activity, content, type, listener);
    }

    public static void shareScript(Activity activity, String script, int type, OnConfirmListener listener) {
        showDialog(activity, script, type, listener);
    }

    public static void share(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
