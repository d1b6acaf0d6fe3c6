/*
 * Builds a text dump of bookmarks in onCreate. Each entity that BookmarkDao.searchBookmarks
 * returns for an empty query is written as its title, a space and its URL. The result goes into a
 * selectable TextView so it can be copied.
 */
package com.cy.browser;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import com.cy.browser.database.BookmarkDao;
import com.cy.browser.database.DatabaseManager;
import com.tormetra.publiccode.entity.UrlEntity;

/**
 * Shows the bookmarked pages as plain text, one "title url" line each, ready to copy out.
 */
public class ExportCollectActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.page_title)).setText("导出收藏");
        findViewById(R.id.backLay).setOnClickListener(v -> finish());
        StringBuilder text = new StringBuilder();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Without an open database the text stays empty and the screen shows nothing.
        if (db != null) {
            for (UrlEntity entity : new BookmarkDao(db, this).searchBookmarks("")) {
                // A null title or URL is appended as the text "null".
                text.append(entity.getTitle()).append(' ').append(entity.getUrl()).append('\n');
            }
        }
        TextView content = findViewById(R.id.simple_content);
        content.setTextIsSelectable(true);
        content.setText(text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_list;
    }
}
