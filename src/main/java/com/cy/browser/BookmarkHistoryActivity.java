/*
 * Three-tab screen whose ViewPager holds the favourite, novel and history fragments. The tab
 * labels and the pager follow each other: a label tap moves the pager, and a page change recolours
 * the labels through markTab. Fragments report taps through OnUrlActionListener, which opens the
 * URL in BrowserActivity and closes this screen. onRestart asks every BaseFragment to reload, so
 * changes made on screens started from here show up.
 */
package com.cy.browser;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cy.browser.adapter.SearchFragmentPagerAdapter;
import com.cy.browser.fragment.BaseFragment;
import com.cy.browser.fragment.FavoriteFragment;
import com.cy.browser.fragment.HistoryFragment;
import com.cy.browser.fragment.NovelFragment;
import com.tormetra.publiccode.util.ScreenUtil;

import java.util.Arrays;

/**
 * Favourites, novel bookmarks and history in three tabs; extra "position" (0, 1, 2) picks the tab.
 * A page tapped in a list opens in the browser. Closing answers 5001, on which the reader checks
 * its bookmark again.
 */
public class BookmarkHistoryActivity extends RootActivity implements SearchFragmentPagerAdapter.OnUrlActionListener {
    private ViewPager pager;
    /**
     * Indexed like the pager pages: 0 favourites, 1 novel bookmarks, 2 history.
     */
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set at once, so every way of leaving, the back button or openUrl alike, returns 5001.
        setResult(5001);
        tabs = new TextView[]{findViewById(R.id.tab_favorite), findViewById(R.id.tab_novel), findViewById(R.id.tab_history)};
        pager = findViewById(R.id.bookmark_pager);
        pager.setAdapter(new SearchFragmentPagerAdapter(getSupportFragmentManager(),
                Arrays.<Fragment>asList(FavoriteFragment.newInstance(), NovelFragment.newInstance(), HistoryFragment.newInstance()),
                new String[]{"收藏", "书签", "历史"}));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(v -> pager.setCurrentItem(index));
        }
        int position = getIntent().getIntExtra("position", 0);
        // Jumps without animation. markTab is called by hand because the page listener does not
        // fire when the requested page is already current, as 0 is after setAdapter.
        pager.setCurrentItem(position, false);
        markTab(position);
        findViewById(R.id.backLay).setOnClickListener(v -> finish());
        findViewById(R.id.iv_bookmark_search).setOnClickListener(v ->
                ScreenUtil.startActivity(this, new Intent(this, SearchBookmarkActivity.class)));
    }

    /** Back from a form (AddFavoriteActivity) that may have added or changed rows: the lists load again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).refreshData();
            }
        }
    }

    private void markTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // The selected label is blue and the others grey; the colours are parsed again on each
            // call.
            tabs[i].setTextColor(i == position ? Color.parseColor("#2196F3") : Color.parseColor("#666666"));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bookmark_history;
    }

    @Override
    public void openUrl(String url) {
        Intent intent = new Intent(this, BrowserActivity.class);
        // SINGLE_TOP reuses a BrowserActivity already on top instead of stacking a new one, which
        // then receives the url through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url", url);
        ScreenUtil.startActivity(this, intent);
        finish();
    }

    @Override
    public void onItemAction(String url) {
        openUrl(url);
    }
}
