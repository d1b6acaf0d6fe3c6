/*
 * Shows a two-label strip over a scrolling list of saved pages read from the database, with the
 * selected label colored blue. setVpSelectItem normalizes the page, recolors the labels and calls
 * refresh, which rebuilds every row from BookmarkDao. The constructor, label taps and reset all go
 * through it. A tapped row loads its address in the host's current tab and asks the controller to
 * reload video; the panel itself stays open.
 */
package com.cy.browser.view;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cy.browser.core.controller.BrowserHost;
import com.cy.browser.core.controller.IndexController;
import com.cy.browser.database.BookmarkDao;
import com.cy.browser.database.DatabaseManager;
import com.tormetra.publiccode.entity.UrlEntity;

import java.util.List;

/**
 * The panel under the title bar while an address is typed: page 0 lists recently visited pages,
 * page 1 the bookmarks; a tap opens the page in the current tab.
 */
public class NewSearchScreen extends LinearLayout {
    private final BrowserHost host;
    private final IndexController controller;
    private final TextView[] tabs = new TextView[2];
    private final LinearLayout list;
    private int page;

    public NewSearchScreen(Activity activity, BrowserHost host, IndexController controller, int page) {
        super(activity);
        this.host = host;
        this.controller = controller;
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        // Because the panel is clickable, it takes taps that miss its rows, and they don't pass to
        // the views beneath it.
        setClickable(true);
        LinearLayout strip = new LinearLayout(activity);
        String[] labels = {"最近访问", "书签"};
        for (int i = 0; i < 2; i++) {
            final int index = i;
            tabs[i] = new TextView(activity);
            tabs[i].setText(labels[i]);
            tabs[i].setGravity(Gravity.CENTER);
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            tabs[i].setPadding(pad, pad, pad, pad);
            tabs[i].setOnClickListener(v -> setVpSelectItem(index));
            strip.addView(tabs[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(strip);
        ScrollView scroll = new ScrollView(activity);
        list = new LinearLayout(activity);
        list.setOrientation(VERTICAL);
        scroll.addView(list);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        setVpSelectItem(page);
    }

    public void setVpSelectItem(int page) {
        // Any value other than 1 selects page 0, so page is always 0 or 1 and indexes the two
        // labels; setVpSelectItem(5) shows the first page.
        this.page = page == 1 ? 1 : 0;
        for (int i = 0; i < 2; i++) {
            tabs[i].setTextColor(i == this.page ? 0xFF3F8CFF : 0xFF666666);
        }
        refresh();
    }

    public int getPage() {
        return page;
    }

    public void refresh() {
        list.removeAllViews();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db == null) {
            return;
        }
        // Page 0 reads entries of type 1 and page 1 entries of type 2. The list is emptied first,
        // so a missing database leaves it blank.
        List<UrlEntity> entries = new BookmarkDao(db, getContext()).getEntities(page == 0 ? 1 : 2, 0);
        for (UrlEntity entity : entries) {
            TextView row = new TextView(getContext());
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setSingleLine(true);
            row.setTextColor(0xFF333333);
            // Each row shows the title, or the address when the title is null.
            row.setText(entity.getTitle() == null ? entity.getUrl() : entity.getTitle());
            row.setOnClickListener(v -> {
                host.getCurrentTab().loadUrl(entity.getUrl(), null);
                controller.reloadVideo();
            });
            list.addView(row);
        }
    }

    /** Back to the first page, as when the panel opens again. */
    public void reset() {
        setVpSelectItem(0);
    }

    public void applyTheme(TypedValue background) {
        // A resource id of 0 means the attribute did not resolve to a resource, as with a plain
        // color value, so the background is left unchanged.
        if (background.resourceId != 0) {
            setBackgroundResource(background.resourceId);
        }
    }
}
