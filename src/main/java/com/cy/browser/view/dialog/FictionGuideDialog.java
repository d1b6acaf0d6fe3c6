/*
 * Full-screen guide dialog that previews one saved page: its icon, its title and a rewritten URL.
 * onCreate finds the views and sizes the window, but the entity is bound only in show(), after
 * super.show() has run onCreate. Tapping the preview forwards to the GuideListener from
 * setListener. The confirm button stores guide status -1 and dismisses, and it is the only way to
 * close the dialog because cancelling is disabled.
 */
package com.cy.browser.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.ImageLoader;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.NovelConfig;
import com.tormetra.publiccode.view.BaseDialog;

import java.io.File;

import com.cy.browser.R;

public class FictionGuideDialog extends BaseDialog {

    /**
     * May be null, in which case the preview views keep their layout defaults.
     */
    private final UrlEntity entity;
    private View homeLayout;
    private View knowButton;
    private RelativeLayout itemLayout;
    private TextView urlView, titleView;
    private ImageView icon;
    private GuideListener listener;
    private Context context;

    public FictionGuideDialog(Context context, UrlEntity entity) {
        super(context, R.style.dialog);
        this.context = context;
        this.entity = entity;
    }

    /**
     * Needs the icon, text views and item layout found in onCreate, so it may run only after
     * onCreate.
     */
    private void bindEntity() {
        if(entity == null){
            return;
        }
        // Icons are looked up as a per-host PNG in the app's private app_icons directory; for host
        // h the path ends in app_icons/h.png.
        String filePath = "/data/data/" + context.getPackageName() + "/app_icons/" + BrowserUtils.extractHost(entity.getUrl()) + ".png";
        File iconFile = new File(filePath);
        // A missing file falls back to the bundled default.ico asset, so the loader always gets a
        // URI.
        String uri = iconFile.exists() ? "file://" + filePath : "assets://default.ico";
        ImageLoader.loadImage(context, uri, icon);
        String title = entity.getTitle();
        String url = entity.getUrl();
        String domain = BrowserUtils.rewriteNewsUrl(BrowserApplication.appContext, url);
        urlView.setText(domain);
        titleView.setText(title);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setListener may come after show but must
                // come before the first tap.
                listener.onClick();
            }
        });
    }

    private void setupWindow() {
        Window window = this.getWindow();
        View view = window.getDecorView();
        // Removing decor padding lets the MATCH_PARENT size below reach the screen edges.
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fiction_guide);
        homeLayout = findViewById(R.id.relative_fiction_guide_home3);
        knowButton = findViewById(R.id.button_guide_iknow);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NovelConfig.setGuideStatus(context, -1);
                dismiss();
            }
        });
        icon = this.findViewById(R.id.item_icon);
        titleView = this.findViewById(R.id.item_title);
        urlView = this.findViewById(R.id.item_url);
        itemLayout = findViewById(R.id.item_lay);
        setupWindow();
        // Back presses and outside taps do not close it; only the confirm button does.
        this.setCancelable(false);
    }

    @Override
    public void show() {
        try {
            if (!isShowing() && null != context && !((Activity) context).isFinishing()) {
                super.show();
                // On the first show onCreate runs inside super.show, so binding has to follow it
                // or the views would still be null.
                bindEntity();
            }
        } catch (Exception ex) {
            // Exceptions from the guard, from showing or from binding are printed, and the dialog
            // may stay hidden.
            ex.printStackTrace();
        }
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    public interface GuideListener {
        void onClick();
    }
}
