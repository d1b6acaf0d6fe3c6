/*
 * Searches saved bookmarks and novels as the user types, and opens the chosen URL in
 * BrowserActivity. Each text change cancels any pending search and posts message 111 with a 500 ms
 * delay, so the query runs once typing pauses. The handler then merges bookmark hits with novel
 * hits into results and hands them to the adapter. Both DAOs are built in onCreate from their
 * databases and stay null if a database is unavailable, in which case searches are skipped.
 */
package com.cy.browser;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.adapter.SearchHistoryAdapter;
import com.cy.browser.database.BookmarkDao;
import com.cy.browser.database.DatabaseManager;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.db.DatabaseHelper;
import com.tormetra.publiccode.noveltranscode.db.NovelDao;
import com.tormetra.publiccode.util.ScreenUtil;

import java.util.ArrayList;

public class SearchBookmarkActivity extends RootActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private EditText searchInput;
    private ImageView clearButton;
    private ImageView backButton;
    private ArrayList<UrlEntity> results = new ArrayList<UrlEntity>();
    private SearchHistoryAdapter adapter;
    private BookmarkDao bookmarkDao;
    private NovelDao novelDao;
    private RelativeLayout emptyView;
    /**
     * Created on the main thread without an explicit looper, so both database queries run on the
     * UI thread.
     */
    private Handler searchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 111) {
                // msg.obj is the editor's CharSequence, so toString gives the text as it is when
                // the search fires.
                String key = msg.obj.toString();
                if(bookmarkDao == null || novelDao == null) {
                    return false;
                }
                results = bookmarkDao.searchBookmarks(key);
                ArrayList<UrlEntity> novelResults = novelDao.searchNovels(key);
                // With no hits in either source only the visibility changes, and the adapter keeps
                // its previous rows behind the hidden list.
                if (results.size() == 0 && novelResults.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    // Bookmark hits come first, then novel hits. For example, 2 bookmarks and 1
                    // novel give 3 rows in that order.
                    results.addAll(novelResults);
                    adapter.setData(results);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either DAO stays null when its database is missing, and the handler then skips every
        // search.
        if(bookmarkDao == null) {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if(db != null) {
                bookmarkDao = new BookmarkDao(db, BrowserApplication.getInstance());
            }
        }
        if(novelDao == null) {
            SQLiteDatabase db = DatabaseHelper.getInstance(this).getDatabase();
            if(db != null) {
                novelDao = new NovelDao(db, BrowserApplication.getInstance());
            }
        }
        findViews();
        setupViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_bookmark;
    }

    @Override
    protected void onDestroy() {
        // ScreenUtil's hold on this activity is released before the framework teardown.
        ScreenUtil.releaseActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_back:
                finish();
                break;
            case R.id.iv_clear:
                searchInput.setText("");
                break;
        }
    }

    public void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        adapter = new SearchHistoryAdapter(this, results);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // drop a search still pending from earlier input
                searchHandler.removeMessages(111);
                // Example: typing "ab" quickly posts a search for "a", then the "b" change cancels
                // it and posts again, so one search for "ab" runs 500 ms after the last key.
                if(s.length() > 0) {
                    Message message = searchHandler.obtainMessage();
                    message.what = 111;
                    message.obj = s;
                    searchHandler.sendMessageDelayed(message, 500);
                } else {
                    // Clearing the text shows the empty view at once, without any query.
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text.
                if(s.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        adapter.setOnItemClickListener(new SearchHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, String url) {
                Intent intent = new Intent(SearchBookmarkActivity.this, BrowserActivity.class);
                // NEW_TASK with SINGLE_TOP reuses a BrowserActivity already at the top of its
                // task, delivering the url to it instead of creating another. This screen then
                // closes.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ScreenUtil.startActivity(SearchBookmarkActivity.this, intent);
                finish();
            }
        });
    }

    public void findViews() {
        backButton = findViewById(R.id.iv_search_back);
        searchInput = findViewById(R.id.et_search);
        clearButton = findViewById(R.id.iv_clear);
        recyclerView = findViewById(R.id.search_recyclerView);
        emptyView = findViewById(R.id.empty_view);
        // Both buttons route to onClick. Clear empties the field, which in turn takes the
        // empty-view path of the text watcher.
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }
}
