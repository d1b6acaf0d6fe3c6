/*
 * Lists the visited-page records that BookmarkDao returns for type 1, and deletes them one row at
 * a time. The adapter, the urlListener field and refreshData come from BaseFragment.
 */
package com.cy.browser.fragment;

import android.content.Context;
import android.os.Bundle;

import com.cy.browser.adapter.SearchFragmentPagerAdapter;
import com.cy.browser.database.BookmarkDao;
import com.tormetra.publiccode.entity.UrlEntity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Visited pages, newest first (record type 1).
 */
public class HistoryFragment extends BaseFragment {

    /**
     * Builds the fragment with the argument "type" set to 1, the same number loadEntities passes
     * to the store.
     */
    public static HistoryFragment newInstance() {
        HistoryFragment fragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the url listener leaves urlListener as it was.
        if (context instanceof SearchFragmentPagerAdapter.OnUrlActionListener) {
            urlListener = (SearchFragmentPagerAdapter.OnUrlActionListener) context;
        }
    }

    @Override
    public void removeAt(int position) {
        // Deletes the entity shown at that adapter position and then reloads the list; when no
        // store could be created, nothing changes.
        BookmarkDao dao = createBookmarkDao();
        if (dao != null) {
            dao.deleteEntities(Collections.singletonList(adapter.getItems().get(position)));
            refreshData();
        }
    }

    @Override
    public ArrayList<UrlEntity> loadEntities() {
        BookmarkDao dao = createBookmarkDao();
        // Returns null instead of a list when no store could be created.
        return dao == null ? null : dao.getEntities(1, 0);
    }
}
