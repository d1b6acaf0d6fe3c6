package com.cy.browser.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the bookmark and history screen, one fragment per tab.
 */
public class SearchFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * What a list row hands to its host: a page to open, or a row's own action on a url.
     */
    public interface OnUrlActionListener {
        void openUrl(String url);

        void onItemAction(String url);
    }

    private final List<Fragment> fragments;
    private final String[] titles;

    public SearchFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
