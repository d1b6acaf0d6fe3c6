/*
 * Shows the stored labels as a paged grid on a translucent screen and lets the user confirm the
 * arrangement. onCreate reads the start page, page capacity and top offset from the launching
 * intent, loads labels through BookmarkDao, then wires MScrollLayout to this activity for page,
 * add and edit callbacks. Page-added and page-removed callbacks rebuild a row of dot indicators,
 * two child views per page, which highlightIndicator updates on each page change. Confirming
 * rewrites the stored labels and returns the current page, and both exits post a sticky
 * "show_view" event that pairs with the "hide_view" posted at creation.
 */
package com.cy.browser.view.mainlable.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.cy.browser.RootActivity;
import com.cy.browser.database.BookmarkDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.entity.ResourceItem;
import com.cy.browser.listener.OnAddPageListener;
import com.cy.browser.listener.OnEditModeListener;
import com.cy.browser.listener.OnPageChangedListener;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.view.lable.adapter.LableAdapter;
import com.cy.browser.view.mainlable.wight.MScrollLayout;
import com.tormetra.publiccode.util.WindowHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("HandlerLeak")
public class LableActivity extends RootActivity implements OnAddPageListener, OnPageChangedListener,
        OnEditModeListener, View.OnClickListener {
    private MScrollLayout scrollLayout;
    private LinearLayout indicatorLayout;
    private LableAdapter adapter;
    private Button confirmButton;
    private BookmarkDao lableDao;
    /**
     * Set when a removal leaves one page and no dots, so the next added page rebuilds the whole
     * dot row instead of appending a single dot.
     */
    private boolean needsReset = false;
    /**
     * Start page as a decimal string from the intent extra; null or empty means the layout starts
     * from a reset page.
     */
    private String initialIndex = "0";
    /**
     * The same list reference is handed to the adapter and written back on confirm.
     */
    private ArrayList<ResourceItem> lables;
    private SharedPreferences prefs;
    /**
     * Page count, ceil(labels / pageSize); reduced by one while indicators are rebuilt after a
     * removal.
     */
    private int pageCount;
    private ArrayList<ResourceItem> pages;
    /**
     * Labels per page from the "size" extra; the grid's row count is this divided by its six
     * columns.
     */
    private int pageSize = 0;
    private int marginTop;

    /**
     * Each call appends a 5dp dot and a 10dp spacer, so the dot for page k sits at child index 2k,
     * which highlightIndicator relies on.
     */
    private void addIndicator() {
        ImageView dot = new ImageView(this);
        dot.setImageResource(R.drawable.indicator_selected);
        dot.setLayoutParams(new RelativeLayout.LayoutParams(
                BrowserUtils.dp2px(5),
                BrowserUtils.dp2px(5)));
        View spacer = new View(this);
        spacer.setLayoutParams(new RelativeLayout.LayoutParams(
                BrowserUtils.dp2px(10),
                BrowserUtils.dp2px(10)));
        indicatorLayout.addView(dot);
        indicatorLayout.addView(spacer);
    }

    /**
     * With no database this returns early and lableDao, lables and pageCount stay unset, so
     * initViews skips page setup and confirm skips saving.
     */
    private void loadData() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        if (null == database) {
            return;
        }
        lableDao = new BookmarkDao(database, BrowserApplication.getInstance());
        lables = lableDao.getLables();
        pages = lableDao.getLables();
        computePageCount();
    }

    private void initViews() {
        scrollLayout = findViewById(R.id.lable_scorllyaout);
        indicatorLayout = findViewById(R.id.lable_indicator);
        confirmButton = findViewById(R.id.lable_confirm_button);
        confirmButton.setOnClickListener(this);
        adapter = new LableAdapter(this, lables, lableDao);
        scrollLayout.setOnAddPage(this);
        scrollLayout.setOnPageChangedListener(this);
        scrollLayout.setOnEditModeListener(this);
        scrollLayout.setAdapter(adapter);
        scrollLayout.setColCount(6);
        // Integer division: a pageSize of 12 gives 2 rows of 6, and so does 15.
        scrollLayout.setRowCount(pageSize / 6);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(scrollLayout.getLayoutParams());
        // Places the grid 20dp above the offset passed by the caller.
        scrollParams.setMargins(0, marginTop - BrowserUtils.dp2px(20), 0, 0);
        scrollLayout.setLayoutParams(scrollParams);
        if (null != lables) {
            if (null == initialIndex || "".equals(initialIndex)) {
                scrollLayout.resetPage();
            } else {
                // Integer.parseInt throws NumberFormatException for text that is not a decimal
                // number.
                scrollLayout.setCurrentPage(Integer.parseInt(initialIndex));
                highlightIndicator(Integer.parseInt(initialIndex));
            }
            scrollLayout.layoutPages(true);
        }

    }

    private void computePageCount() {
        // Float division so a partial page still counts: 13 labels with pageSize 12 gives
        // ceil(1.08) = 2.
        pageCount = (int) Math.ceil((float) lables.size() / pageSize);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_newtab;
    }

    @Override
    public void onBackPressed() {
        EventBus.getDefault().postSticky("show_view");
        this.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lable_confirm_button) {
            if (null != lableDao) {
                // Clears the stored labels before writing the current list, so the saved set
                // matches what the grid holds.
                lableDao.reset();
                lableDao.saveAll(lables);
            }
            Intent intent = new Intent();
            // Returned as an int, while the incoming index was read as a String extra.
            intent.putExtra("index", scrollLayout.getCurrentPage());
            setResult(RESULT_OK, intent);
            EventBus.getDefault().postSticky("show_view");
            LableActivity.this.finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowHelper.setTransparentStatusBar(this);
        super.onCreate(savedInstanceState);
        this.initialIndex = getIntent().getStringExtra("index");
        this.pageSize = getIntent().getIntExtra("size", 0);
        this.marginTop = getIntent().getIntExtra("marginTop", 0);
        loadData();
        initViews();
        EventBus.getDefault().postSticky("hide_view");
        prefs = this.getSharedPreferences("LableisChanged", Context.MODE_PRIVATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        final Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A 90% opaque window lets the screen underneath show through slightly.
        layoutParams.alpha = 0.9f;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onPageChanged(int former, int current) {
        highlightIndicator(current);
    }

    @Override
    public void onEditModeChanged() {
    }

    @Override
    public void onPageAddedOrRemoved(int page, boolean isAdd) {
        if (isAdd) {       //  添加
            if (needsReset) {
                // The row is empty after a reset, so the full set of dots is rebuilt from the
                // recomputed count.
                computePageCount();
                for (int z = 0; z < pageCount; z++) {
                    addIndicator();
                }
                this.needsReset = false;
            } else {
                addIndicator();
            }
        } else {   // 缩减
            if (indicatorLayout.getChildCount() > 0) {
                indicatorLayout.removeAllViews();
            }
            // Rebuilds from scratch: 25 labels with pageSize 12 give ceil = 3, decremented to 2,
            // so two dots are added and the second (index 1) is highlighted.
            computePageCount();
            pageCount--;
            // With one page left no dots are drawn; needsReset makes the next addition rebuild all
            // of them.
            if (pageCount == 1) {
                this.needsReset = true;
                return;
            }
            for (int i = 0; i < pageCount; i++) {
                addIndicator();
            }
            highlightIndicator(pageCount - 1);
        }
    }

    /**
     * 将当前界面对应的指示设置高亮
     *
     * @param page 当前页
     */
    protected void highlightIndicator(int page) {
        // One page or none (two children or fewer) shows no indicator, so the row is cleared and
        // nothing is highlighted.
        if (indicatorLayout.getChildCount() <= 2) {
            indicatorLayout.removeAllViews();
            return;
        }
        // Resets every dot to unselected; children come in dot and spacer pairs, so the count of
        // dots is half the child count.
        for (int i = 0; i < (indicatorLayout.getChildCount() / 2); i++) {
            ImageView dot = null;
            if (indicatorLayout.getChildCount() == 2) {
                dot = (ImageView) indicatorLayout.getChildAt(0);
            } else {
                dot = (ImageView) indicatorLayout.getChildAt(i * 2);
            }
            dot.setImageResource(R.drawable.indicator_unselected);
        }
        // The dot for page p is child 2p, skipping the spacers between dots.
        ImageView selectedDot = (ImageView) indicatorLayout.getChildAt(page * 2);
        selectedDot.setImageResource(R.drawable.indicator_selected);
    }
}
