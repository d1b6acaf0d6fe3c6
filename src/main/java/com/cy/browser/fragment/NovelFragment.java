/*
 * Lists the novel records that NovelDao returns as url entities, and deletes them one row at a
 * time. The adapter, the urlListener field and refreshData come from BaseFragment.
 */
package com.cy.browser.fragment;

import android.content.Context;
import android.os.Bundle;

import com.cy.browser.adapter.SearchFragmentPagerAdapter;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.db.NovelDao;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Novel bookmarks made in the reader (list type 3).
 */
public class NovelFragment extends BaseFragment {

    /**
     * Builds the fragment with the argument "type" set to 3; loading doesn't use this number,
     * because the novel store has its own query.
     */
    public static NovelFragment newInstance() {
        NovelFragment fragment = new NovelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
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
        // Deletes the novel shown at that adapter position and then reloads the list; when no
        // novel store could be created, nothing changes.
        NovelDao dao = createNovelDao();
        if (dao != null) {
            dao.deleteNovels(Collections.singletonList(adapter.getItems().get(position)));
            refreshData();
        }
    }

    @Override
    public ArrayList<UrlEntity> loadEntities() {
        NovelDao dao = createNovelDao();
        // Returns null instead of a list when no store could be created.
        return dao == null ? null : dao.getUrlEntities();
    }
}
