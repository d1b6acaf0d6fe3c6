/*
 * Lists the history entries whose title or address contains the typed text, ignoring case, as
 * tappable rows in a scrolling column. Each filter call empties both the entity list and the row
 * views, then rebuilds them from the database, so getEntries matches the rows index for index. A
 * tapped row loads its address into the controller's current tab, then asks the controller to
 * remove this view and reload video.
 */
package com.cy.browser.view;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cy.browser.core.controller.IndexController;
import com.cy.browser.database.BookmarkDao;
import com.cy.browser.database.DatabaseManager;
import com.tormetra.publiccode.entity.UrlEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions while an address is typed: the visited pages (history, type 1) whose title or
 * address contains the typed text. A tap opens the page in the current tab.
 */
public class HistoryView extends ScrollView {
    private final IndexController controller;
    private final LinearLayout list;
    /**
     * Holds the entities behind the rows, in row order; it is the same list object that getEntries
     * returns.
     */
    private final List<UrlEntity> shown = new ArrayList<>();

    public HistoryView(Activity activity, IndexController controller) {
        super(activity);
        this.controller = controller;
        setBackgroundColor(0xFFFFFFFF);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);
    }

    /** The entries now shown, best first. */
    public List<UrlEntity> getEntries() {
        return shown;
    }

    public void filter(String text) {
        // Clearing comes first, so a null text or a missing database leaves no rows rather than
        // stale ones.
        shown.clear();
        list.removeAllViews();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db == null || text == null) {
            return;
        }
        // The key and each title and address are all lowered, so "News" and "news" match the same
        // entries.
        String key = text.toLowerCase();
        // Reads entries of type 1 with second argument 0, keeping their order. A null title or
        // address is matched as empty text.
        for (UrlEntity entity : new BookmarkDao(db, getContext()).getEntities(1, 0)) {
            String title = entity.getTitle() == null ? "" : entity.getTitle();
            String url = entity.getUrl() == null ? "" : entity.getUrl();
            if (title.toLowerCase().contains(key) || url.toLowerCase().contains(key)) {
                shown.add(entity);
                list.addView(row(entity));
            }
        }
    }

    private TextView row(UrlEntity entity) {
        TextView row = new TextView(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setSingleLine(true);
        row.setTextColor(0xFF333333);
        // The row shows the title and the address side by side, on a single line.
        row.setText(entity.getTitle() + "  " + entity.getUrl());
        row.setOnClickListener(v -> {
            controller.getCurrentTab().loadUrl(entity.getUrl(), null);
            controller.removeHistoryView();
            controller.reloadVideo();
        });
        return row;
    }
}
