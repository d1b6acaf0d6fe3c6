/*
 * Shows an ad-blocking prompt whose look depends on paid status, trial days, a total count and a
 * description flag. Callers set these through setters before show(). onCreate inflates the layout
 * and caches its views, and show() then applies the stored state in refreshViews. Back presses and
 * outside touches cannot close it; only the two close views dismiss it, and the two share views
 * report action codes 1 and 2 to the listener.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.util.ScreenUtil;

public class AdBlockDialog extends BaseDialog {
    private AdBlockListener listener;
    private boolean paid;
    private int total;
    private boolean showDescription;
    private Context context;
    /**
     * A value of 0 means no trial text is written, and the layout's own content text stays.
     */
    private long trialDays = 0;
    private TextView contentText;
    private TextView descriptionText;
    private TextView totalText;
    private View imageCloseView;
    private View btnClose;
    private View homeLayout;
    private View descriptionLayout;
    private View btnShape;
    private View shapeView;

    public interface AdBlockListener {
        /**
         * 广告拦截提示点击监听
         * @param action 1：btn_ad_blocking_shape  2：linear_ad_block_shape_home
         */
        void onActionSelected(int action);
    }

    public AdBlockDialog(@NonNull Context context) {
        super(context, R.style.my_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ad_dialog1_view);
        // Together with setCancelable(false), this leaves the close icon and close button as the
        // only ways out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        imageCloseView = findViewById(R.id.image_ad_blocking_close);
        imageCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnClose = findViewById(R.id.btn_ad_blocking_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        homeLayout = findViewById(R.id.relative_ad_block_dialog_home);
        descriptionLayout = findViewById(R.id.relative_ad_description_home);
        shapeView = findViewById(R.id.linear_ad_block_shape_home);
        shapeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action codes match the interface doc: 2 for the shape area, 1 for the shape
                // button.
                listener.onActionSelected(2);
            }
        });
        btnShape = findViewById(R.id.btn_ad_blocking_shape);
        btnShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionSelected(1);
            }
        });
        contentText = findViewById(R.id.tv_ad_block_content1);
        descriptionText = findViewById(R.id.tv_adblock_description2);
        totalText = findViewById(R.id.tv_ad_block_total);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so the cached views exist before
        // refreshViews uses them. Any exception during the refresh is printed, and the dialog
        // stays shown.
        super.show();
        try {
            refreshViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshViews(){
        // The trial sentence is written only for unpaid users with a positive day count, and
        // otherwise the text is left unchanged.
        if(trialDays>0 && !paid){
            contentText.setText("此拦截广告功能还剩" + trialDays + "天免费试用期");
        }
        // Paid users see the shape area without the description block, and unpaid users see the
        // reverse.
        descriptionLayout.setVisibility(paid?View.GONE:View.VISIBLE);
        shapeView.setVisibility(paid?View.VISIBLE:View.GONE);
        descriptionText.setVisibility(showDescription?View.VISIBLE:View.GONE);
        totalText.setText("总计：" + total);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) homeLayout.getLayoutParams();
        // The card is 182dp tall when paid and 252dp when unpaid, since the unpaid state adds the
        // description block. The cast requires the card's parent to be a LinearLayout.
        layoutParams.height = ScreenUtil.dp2px(context, paid?182:252);
        homeLayout.setLayoutParams(layoutParams);
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * This needs at least four entries, and it does nothing once paid is true, so call setPaid
     * first. Trial days start at usageStats[0] and gain one when entries 1 to 3 sum above zero.
     * For example, {3,0,2,0} gives 4, {0,1,0,0} gives 1, and {5,0,0,0} stays 5.
     */
    public void setUsageStats(long[] usageStats) {
        if (!paid) {
            trialDays = usageStats[0];
            if (usageStats[0] != 0 && usageStats[1] + usageStats[2] + usageStats[3] > 0) {
                trialDays = usageStats[0] + 1;
            }else if(usageStats[0] == 0 && usageStats[1] + usageStats[2] + usageStats[3] > 0){
                trialDays = 1;
            }
        }
    }

    public void setListener(AdBlockListener listener) {
        this.listener = listener;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setShowDescription(boolean show) {
        this.showDescription = show;
    }
}
