/*
 * Shows one folder's bookmarks. onCreate asks BookmarkDao for type-2 entities under the folder key
 * passed as "timestamp" and feeds them to a SearchHistoryAdapter in a RecyclerView. When there are
 * none, an empty-folder message is shown instead. A tapped row hands its URL to BrowserActivity
 * and closes this screen; the list is read once and never reloaded.
 */
package com.cy.browser;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.adapter.SearchHistoryAdapter;
import com.cy.browser.database.BookmarkDao;
import com.cy.browser.database.DatabaseManager;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.util.ScreenUtil;

import java.util.ArrayList;

/**
 * The pages inside one bookmark folder (extra "timestamp" is the folder, "foldername" its title);
 * a tap opens the page in the browser.
 */
public class FolderDetailActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.page_title)).setText(getIntent().getStringExtra("foldername"));
        findViewById(R.id.backLay).setOnClickListener(v -> finish());
        // Starts as an empty list, so a missing database still gives the empty-folder message.
        ArrayList<UrlEntity> pages = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db != null) {
            // A missing "timestamp" extra means folder key 0.
            pages = new BookmarkDao(db, this).getEntities(2, getIntent().getLongExtra("timestamp", 0));
        }
        // The message view always carries its text; only its visibility depends on whether the
        // list is empty.
        findViewById(R.id.simple_content).setVisibility(pages.isEmpty() ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.simple_content)).setText("文件夹是空的");
        RecyclerView list = findViewById(R.id.simple_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(this, pages);
        adapter.setOnItemClickListener((v, url) -> {
            Intent intent = new Intent(this, BrowserActivity.class);
            // As in BookmarkHistoryActivity.openUrl, a BrowserActivity already on top receives the
            // url instead of a new copy being started.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("url", url);
            ScreenUtil.startActivity(this, intent);
            finish();
        });
        list.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_list;
    }
}
