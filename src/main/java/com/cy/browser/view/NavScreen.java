/*
 * Builds the tab switcher: a scrolling column with one row per tab in the host's TabManager, above
 * a full-width add button. Row taps, the close mark and the add button each act through the host
 * and the controller, then store the tab count and current index in ConfigPrefs. The rows are
 * rebuilt by fill, which runs in the constructor and after each close.
 */
package com.cy.browser.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cy.browser.core.controller.BrowserHost;
import com.cy.browser.core.controller.IndexController;
import com.cy.browser.core.controller.Tab;
import com.cy.browser.core.controller.TabManager;
import com.cy.browser.utils.ConfigPrefs;

/**
 * The tab overview: one row per open tab (tap to switch, × to close) and a button for a new tab.
 */
public class NavScreen extends LinearLayout {
    private final BrowserHost host;
    private final IndexController controller;
    private final LinearLayout rows;

    public NavScreen(Activity activity, BrowserHost host, IndexController controller) {
        super(activity);
        this.host = host;
        this.controller = controller;
        setOrientation(VERTICAL);
        ScrollView scroll = new ScrollView(activity);
        rows = new LinearLayout(activity);
        rows.setOrientation(VERTICAL);
        scroll.addView(rows);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        TextView add = new TextView(activity);
        add.setText("+");
        add.setTextSize(28);
        add.setTextColor(0xFFFFFFFF);
        add.setGravity(Gravity.CENTER);
        add.setOnClickListener(v -> {
            Tab tab = host.newTab(false, true, false);
            if (tab != null) {
                // selectTab takes a position, so the new tab's index is looked up in the manager.
                controller.selectTab(host.getTabManager().indexOf(tab), false, true);
                controller.updateTabCount();
                saveTabs(host.getTabManager());
            }
        });
        // Its own button, kept above the 48dp bottom bar.
        add.setBackgroundColor(0xFF3A86FF);
        float dp = getResources().getDisplayMetrics().density;
        // At density 2, the button is 112px tall with a 96px margin below it.
        LayoutParams addParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (56 * dp));
        addParams.bottomMargin = (int) (48 * dp);
        addView(add, addParams);
        fill();
    }

    private void fill() {
        rows.removeAllViews();
        TabManager tabs = host.getTabManager();
        for (int i = 0; i < tabs.getCount(); i++) {
            final Tab tab = tabs.getTab(i);
            final int index = i;
            LinearLayout row = new LinearLayout(getContext());
            // The current tab is found by identity against the manager's current tab and tinted.
            row.setBackgroundColor(tab == tabs.getCurrentTab() ? 0xFFE3EEFF : 0xFFFFFFFF);
            int pad = (int) (14 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            TextView title = new TextView(getContext());
            title.setSingleLine(true);
            title.setTextColor(0xFF333333);
            // A tab with no title is labelled 首页 (home page).
            title.setText(TextUtils.isEmpty(tab.getTitle()) ? "首页" : tab.getTitle());
            row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            TextView close = new TextView(getContext());
            close.setText("\u00d7");
            close.setTextColor(0xFF999999);
            close.setOnClickListener(v -> closeTab(tab));
            row.addView(close);
            // The row's index is captured when the row is built and is passed to selectTab after
            // the host opens the tab.
            row.setOnClickListener(v -> {
                host.openTab(tab);
                controller.selectTab(index, false, true);
                saveTabs(tabs);
            });
            rows.addView(row);
        }
    }

    private void closeTab(Tab tab) {
        TabManager tabs = host.getTabManager();
        // The last remaining tab can't be closed; the call returns without any change.
        if (tabs.getCount() <= 1) {
            return;
        }
        // The position is read before removal, so a neighbour can be chosen afterwards.
        int index = tabs.indexOf(tab);
        controller.detachTabView(tab);
        tabs.removeTab(tab);
        // If the manager has no current tab after removal, the tab just before the closed position
        // is opened, or position 0 if the first tab was closed; for example, closing index 2 opens
        // index 1.
        if (tabs.getCurrentTab() == null) {
            host.openTab(tabs.getTab(Math.max(0, index - 1)));
        }
        controller.updateTabCount();
        saveTabs(tabs);
        // The rows are rebuilt so that positions and the highlight fit the shorter list.
        fill();
    }

    /** Keeps the count and the current tab that the next launch restores the session by. */
    private void saveTabs(TabManager tabs) {
        ConfigPrefs.setTabCount(getContext(), tabs.getCount());
        ConfigPrefs.setCurrentPosition(getContext(), tabs.getCurrentIndex());
    }
}
