/*
 * Shows a cache progress dialog with a close icon, a status line and a "cancel caching" action.
 * The close icon dismisses the dialog, while cancel only notifies the CacheListener and leaves the
 * dialog open. showCacheState turns a numeric state into status text, and exceptions from show and
 * dismiss are printed instead of thrown.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormetra.publiccode.R;

public class DownloadProgressDialog extends BaseDialog {
    /**
     * This is public and can also be assigned through setListener. While it is null, the cancel
     * action does nothing.
     */
    public CacheListener listener;
    private Context context;
    private TextView progressText;

    public DownloadProgressDialog(@NonNull Context context) {
        super(context, R.style.my_dialog);
        this.context = context;
    }

    private void initViews() {
        //关闭
        findViewById(R.id.download_dialog_show_progress_iv_close).setOnClickListener(v->onCloseClicked(v));
        progressText = findViewById(R.id.download_dialog_show_progress_tv1);
        //取消缓存
        findViewById(R.id.download_dialog_show_progress_tv2).setOnClickListener(v->onCancelClicked(v));
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    /**
     * The dialog is not dismissed here, so the listener decides whether to close it.
     */
    private void onCancelClicked(View v) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.download_dialog_show_progress);
        // Unlike the ad-block dialog, this one can be closed with the back key or by touching
        // outside it.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initViews();
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示缓存状态
     * @param state 缓存状态
     */
    public void showCacheState(int state) {
        // progressText is assigned only in onCreate, so state updates that arrive before the
        // dialog is first shown are dropped.
        if (progressText == null) {
            return;
        }
        String message = "";
        // State 5 means complete, 6 means failed, 7 means paused, and any other value, such as 3,
        // shows the "caching in progress" text.
        switch (state) {
            case 5:
                message = "缓存完成，";
                break;
            case 6:
                message = "缓存失败，";
                break;
            case 7:
                message = "暂停缓存，";
                break;
            default:
                message = "正在缓存，";
                break;
        }
        if (!TextUtils.isEmpty(message)) {
            progressText.setText(message);
        }
    }

    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    public interface CacheListener {

        void onCancel();
    }
}
