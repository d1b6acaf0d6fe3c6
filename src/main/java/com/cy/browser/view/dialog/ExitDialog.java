/*
 * Exit confirmation for an Activity: onCreate builds the title from the app name and wires three
 * buttons and two toggle images whose state lives in clearCache and keepData. The yes button
 * applies the toggles, stores a test number, dismisses, notifies the ExitListener, clears the
 * update notification, releases the ad block and finishes the Activity. The no and okay buttons
 * only dismiss and notify. show() does nothing when the dialog is already showing or the Activity
 * is finishing.
 */
package com.cy.browser.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.browser.AdHelper;
import com.cy.browser.core.controller.BrowserHost;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.utils.UpdateNotifier;
import com.tormetra.publiccode.view.BaseDialog;

import com.cy.browser.R;

public class ExitDialog extends BaseDialog {

    private Context context;
    private Button noButton;
    private Button yesButton;
    private ImageView cacheCheckBox, dataCheckBox;
    /**
     * Both toggles start false, matching the unselected icons set in onCreate; each tap flips one
     * and repaints its icon.
     */
    private boolean clearCache = false;
    private boolean keepData = false;
    private TextView titleView;
    private ExitListener exitListener;
    private BrowserHost browserController;


    public ExitDialog(Context context, BrowserHost browserController, ExitListener exitListener) {
        super(context, R.style.dialog);
        this.context = context;
        this.exitListener = exitListener;
        this.browserController = browserController;
    }

    /**
     * Picks the selected or unselected checkbox drawable for the given status; a null image is
     * ignored.
     */
    private void updateCheckIcon(ImageView img , boolean status){
        if (img != null) {
            img.setImageResource(status ? R.drawable.rkc_icon_checkbox_select : R.drawable.rkc_icon_checkbox_noselect);
        }
    }

    //用户执行了清除缓存操作
    private void applyClearOptions(){
        if (clearCache) {
            browserController.showMenu();
        }

        // Stores the inverse of keepData: a ticked data box writes false, an unticked one writes
        // true.
        ConfigPrefs.setSettingNoNotice(this.context, !keepData);
    }

    /**
     * Dismisses first, then calls onExit; all three buttons go through here.
     */
    private void finishExit(){
        this.dismiss();
        this.exitListener.onExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);
        titleView = findViewById(R.id.text_exit_info);

        String app = BrowserUtils.getAppName(this.context);
        // When no app name is returned, the title text from the layout stays.
        if(app != null ){
            titleView.setText("退出" + app + "？");
        }

        yesButton = findViewById(R.id.button_exit_yes);
        noButton = findViewById(R.id.button_exit_no);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyClearOptions();
                ConfigPrefs.setTestNum(context,1);
                finishExit();
                UpdateNotifier.clearNotification();
                // These cleanup calls run before the Activity is finished on the next line, and
                // that cast requires the context to be an Activity.
                AdHelper.releaseAdBlock(context);
                ((Activity) context).finish();
            }
        });
        View okayBtn = findViewById(R.id.exit_okay_btn);
        // Unlike the yes button, this closes without applying the toggles or finishing the
        // Activity; onExit is still called.
        okayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishExit();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishExit();
            }
        });
        cacheCheckBox = this.findViewById(R.id.imageview_clear_cache);
        dataCheckBox = this.findViewById(R.id.imageview_no_notice);
        cacheCheckBox.setImageResource(R.drawable.rkc_icon_checkbox_noselect);
        dataCheckBox.setImageResource(R.drawable.rkc_icon_checkbox_noselect);
        cacheCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache = !clearCache;
                updateCheckIcon(cacheCheckBox,clearCache);
            }
        });
        dataCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keepData = !keepData;
                updateCheckIcon(dataCheckBox,keepData);
            }
        });
    }

    @Override
    public void show() {
        try {
            // The guard casts the context to Activity; any exception from the check or from
            // super.show is caught and printed, leaving the dialog hidden.
            if (!isShowing() && null != context && !((Activity) context).isFinishing()) {
                super.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static interface ExitListener {
        void onExit();
    }

}
