package com.cy.browser.view.popup;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cy.browser.utils.ImageDownloader;

/**
 * The long-press menu of a page: open the link in a new or background tab, copy it, select text,
 * and for an image save, share or decode its QR code.
 */
public class ContextMenuPopup extends PopupWindow {

    public interface OnMenuClickListener {
        void onOpenInBackground();

        void onSaveImage();

        void onShare();

        void onCopyLink();

        void onSelectText();

        /** The text of the pressed image's QR code, or null when it holds none. */
        void onQrCodeResult(String linkUrl);

        void onOpenInNewTab();
    }

    private OnMenuClickListener listener;
    private String link;
    private String image;
    private final LinearLayout list;

    public ContextMenuPopup(Activity activity, int elevation, int width, int height, boolean isImage,
                            int isLongClick, String linkUrl, String host) {
        super(width, height);
        this.link = linkUrl;
        setElevation(elevation);
        setOutsideTouchable(true);
        setFocusable(true);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        if (linkUrl != null) {
            add(activity, "新窗口打开", () -> listener.onOpenInNewTab());
            add(activity, "后台打开", () -> listener.onOpenInBackground());
            add(activity, "复制链接", () -> listener.onCopyLink());
        }
        if (isImage) {
            add(activity, "保存图片", () -> listener.onSaveImage());
            add(activity, "分享图片", () -> listener.onShare());
            add(activity, "识别二维码", () -> ImageDownloader.decodeQr(host, image, listener::onQrCodeResult));
        }
        add(activity, "选择文字", () -> listener.onSelectText());
        setContentView(list);
    }

    private void add(Activity activity, String label, Runnable action) {
        TextView item = new TextView(activity);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setTextColor(0xFF333333);
        item.setText(label);
        item.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                action.run();
            }
        });
        list.addView(item);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    /** The address of the pressed image, fetched to read its QR code. */
    public void setImageUrl(String url) {
        image = url;
    }

    /** The address the link items act on (a page can report it after the menu opened). */
    public void updateLink(String url) {
        link = url;
    }

    public void dismissMenu() {
        if (isShowing()) {
            dismiss();
        }
    }
}
