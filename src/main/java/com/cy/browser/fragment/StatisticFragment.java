package com.cy.browser.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: keeps the host it is attached to as context.
 */
public class StatisticFragment extends Fragment {
    protected Context context;

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }
}
