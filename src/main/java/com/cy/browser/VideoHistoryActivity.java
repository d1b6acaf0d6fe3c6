/*
 * Lists the web videos stored in the history database. The list starts empty and is replaced only
 * when the database helper returns an open database. The empty-state text is shown only when no
 * videos were found. The rows are bound by the search-result adapter, one vertical row per video.
 */
package com.cy.browser;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.adapter.SearchHistoryAdapter;
import com.cy.browser.webViewVideo.VideoHistoryDao;
import com.cy.browser.webViewVideo.db.VideoDbHelper;
import com.tormetra.publiccode.entity.UrlEntity;

import java.util.ArrayList;

/**
 * The web videos played so far, newest first.
 */
public class VideoHistoryActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.page_title)).setText("视频历史");
        findViewById(R.id.backLay).setOnClickListener(v -> finish());
        ArrayList<UrlEntity> videos = new ArrayList<>();
        // With no open database, videos stays the empty list, so the empty message shows and the
        // adapter binds zero rows.
        SQLiteDatabase db = VideoDbHelper.getInstance().getDatabase();
        if (db != null) {
            videos = new VideoHistoryDao(db, this).getAll();
        }
        findViewById(R.id.simple_content).setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.simple_content)).setText("还没有看过视频");
        RecyclerView list = findViewById(R.id.simple_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // No click listener is set here, and the adapter calls one only when set, so rows ignore
        // taps.
        list.setAdapter(new SearchHistoryAdapter(this, videos));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_list;
    }
}
