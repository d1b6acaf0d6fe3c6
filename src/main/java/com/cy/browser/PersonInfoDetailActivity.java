/*
 * Lists personal-information records for one category, which is named by the title string received
 * through the launching Intent, and lets the user narrow them to the last 7, 30 or 90 days. start
 * stores the title under KEY_PAGE_FROM_ID, and initViews reads it back, shows it as the heading
 * and loads the list with the default 7-day range. Tapping the filter bar opens a drop-down popup
 * and fades in a dimming mask below the bar. Choosing a range dismisses the popup, updates the
 * filter label and dayRange, then reloads through loadData.
 */
package com.cy.browser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.adapter.PersonalListAdapter;
import com.cy.browser.entity.PersonalInfoEntity;

import java.util.List;

public class PersonInfoDetailActivity extends RootActivity implements View.OnClickListener {
    private ContextWrapper contextWrapper;
    private ImageView backImage;
    private LinearLayoutCompat filterLayout;
    private ImageView arrowImage;
    private TextView filterTitle;
    private View maskView;
    /**
     * Both showMask and hideMask write this field, so it always names the latest mask fade, in or
     * out.
     */
    private ObjectAnimator maskAnimator;
    private RecyclerView messageList;
    private PersonalListAdapter adapter;
    /**
     * Starts at 7, so the first load in initViews covers seven days; each select method sets it
     * before calling loadData.
     */
    private int dayRange = 7;
    private String pageFromId;
    private TextView titleTv;

    /**
     * Replaces the whole adapter list with the records for the current title and day range; it is
     * called once from initViews and again after every range choice.
     */
    private void loadData() {
        List<PersonalInfoEntity.MessageBean> messageBeanList = PersonalInfoEntity.getPersonalMessageByTitle(this,pageFromId,dayRange);
        adapter.setItems(messageBeanList);
    }

    private void selectNinetyDays(PopupWindow window, View view) {
        window.dismiss();
        filterTitle.setText(contextWrapper.getString(R.string.last_ninety_days));
        dayRange = 90;
        loadData();
    }

    private void showFilterPopup(View anchorView) {
        // The mask is created once and attached to the window's decor view, then reused on later
        // openings; after that only its position, alpha and visibility change.
        if (maskView == null) {
            maskView = new View(this);
            maskView.setBackgroundColor(Color.parseColor("#80000000"));
            ((ViewGroup) getWindow().getDecorView()).addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Puts the mask's top edge at the anchor's bottom so the filter bar itself stays undimmed;
        // for example, an anchor at screen y 200 with height 48 gives a mask starting at 248.
        int y = location[1] + anchorView.getHeight();
        maskView.setY(y);

        LayoutInflater popupInflater = LayoutInflater.from(this);
        View popupView = popupInflater.inflate(R.layout.popup_day_filter, null);

        // The final true makes the popup focusable, and with outside touches enabled a tap beside
        // it dismisses it, which runs the dismiss listener below.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.PopupFilterAnimation);
        popupWindow.setOutsideTouchable(true); // 设置外部可点击



        Animation animation = AnimationUtils.loadAnimation(PersonInfoDetailActivity.this,R.anim.popup_slide_down);
        popupView.startAnimation(animation);


        popupWindow.showAsDropDown(anchorView);

        // The arrow flips while the popup is open and is turned back only in hideMask, once the
        // fade-out completes.
        arrowImage.setRotation(180f);

        // 显示蒙层
        showMask();

        // 设置PopupWindow消失后的监听器
        popupWindow.setOnDismissListener(this::hideMask);

        // Each row dismisses the popup itself, so picking a range also starts hideMask through the
        // dismiss listener before the list reloads.
        ConstraintLayout sevenDayContainer = popupView.findViewById(R.id.dialogSevenDayLayout);
        ConstraintLayout thirtyDayContainer = popupView.findViewById(R.id.dialogThirtyDayLayout);
        ConstraintLayout ninetyDaysContainer = popupView.findViewById(R.id.dialogNinetyDayLayout);

        sevenDayContainer.setOnClickListener(v -> {
            selectSevenDays(popupWindow, v);
        });

        thirtyDayContainer.setOnClickListener(v -> {
            selectThirtyDays(popupWindow, v);
        });

        ninetyDaysContainer.setOnClickListener(v -> {
            selectNinetyDays(popupWindow, v);
        });
    }


    private void selectThirtyDays(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        filterTitle.setText(contextWrapper.getString(R.string.last_thirty_days));
        dayRange = 30;
        loadData();
    }

    /**
     * Visibility must be set back to VISIBLE because a finished fade-out leaves the mask GONE.
     */
    private void showMask() {
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
            ObjectAnimator animator = maskAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 0f, 1f);
            animator.setDuration(300);
            animator.start();
        }
    }

    private void selectSevenDays(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        filterTitle.setText(contextWrapper.getString(R.string.last_seven_days));
        dayRange = 7;
        loadData();
    }

    /**
     * The mask becomes GONE only when the 300 ms fade finishes. The arrow is reset at that same
     * moment, unless the popup was opened again meanwhile (a newer mask animation started).
     */
    private void hideMask() {
        if (maskView!=null){
            ObjectAnimator animator = maskAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 1f, 0f);
            animator.setDuration(300);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animation != maskAnimator) return;
                    maskView.setVisibility(View.GONE);
                    arrowImage.setRotation(0f);
                }
            });
        }
    }

    public static void start(Activity activity,String title) {
        Intent intent = new Intent(activity, PersonInfoDetailActivity.class);
        intent.putExtra("KEY_PAGE_FROM_ID",title);
        activity.startActivity(intent);
    }

    private void initViews() {
        pageFromId = getIntent().getStringExtra("KEY_PAGE_FROM_ID");
        titleTv = findViewById(R.id.tv_title);
        titleTv.setText(pageFromId);

        contextWrapper = new ContextWrapper(this);
        backImage = findViewById(R.id.img_back);
        filterLayout = findViewById(R.id.filterLayout);
        arrowImage = findViewById(R.id.img_arrow);
        filterTitle = findViewById(R.id.tv_last_seven_days);

        messageList = findViewById(R.id.rv_message_list);
        messageList.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        adapter = new PersonalListAdapter(this);
        messageList.setAdapter(adapter);
        // Runs after the adapter is attached and pageFromId is read, since loadData needs both.
        loadData();

        backImage.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Compares by identity with the stored views, since these two are the only views
        // registered to this listener.
        if (view == backImage) {
            finish();
        } else if (view == filterLayout) {
            showFilterPopup(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_info_detail;
    }
}
