/*
 * Keeps the ordered list of open tabs, capped at the controller's maximum count, and the index of
 * the selected one. Selecting deactivates the old tab and activates the new one, each with the
 * home fragment tagged "home" plus its hashCode; removal releases the tab and keeps the index on
 * the same selected tab. Creation calls addEmptyChapter on the listener's web fragment and removal
 * calls removeNovelText with the tab's position.
 */
package com.cy.browser.core.controller;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cy.browser.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * This Class keep track of open tabs.
 */
public class TabManager {

    private ArrayList<Tab> tabs;
    private final Controller controller;

    /**
     * -1 means no selection; getTab's bounds check turns it into a null current tab.
     */
    private int currentIndex = -1;
    private int maxTabs;
    private FragmentManager fragmentManager;


    public TabManager(Controller controller) {
        this.controller = controller;
        maxTabs = controller.getMaxTabCount();
        tabs = new ArrayList<Tab>(maxTabs);
        // The controller's Activity must be a FragmentActivity, or this cast throws
        // ClassCastException.
        fragmentManager = ((FragmentActivity) controller.getActivity())
                .getSupportFragmentManager();
    }

    /**
     * Checks if a new tab can be created.
     *
     * @return TRUE if a new tab can be created.
     */
    public boolean canAddTab() {
        // With maxTabs 3, two tabs allow one more and three allow none; a maxTabs of zero or less
        // blocks every tab.
        return maxTabs > tabs.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCount() {
        return tabs.size();
    }

    public Tab getCurrentTab() {
        return getTab(currentIndex);
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    public Tab getTab(int position) {
        if (position >= 0 && position < tabs.size()) {
            return tabs.get(position);
        } else {
            return null;
        }
    }

    /**
     * Returns null when full; otherwise appends at the end without selecting it, so currentIndex
     * is unchanged.
     */
    public Tab createTab(String aUrl, boolean incognito) {
        if (!canAddTab()) {
            return null;
        }

        Tab newTab = new Tab(controller, aUrl, incognito);
        tabs.add(newTab);
        controller.getUiListener().getWebFragment().addEmptyChapter();
        return newTab;
    }

    Tab createDefaultTab(String aUrl) {
        if (!canAddTab()) {
            return null;
        }

        // Differs from createTab only in passing true where createTab passes its incognito
        // argument.
        Tab newTab = new Tab(controller, aUrl, true);
        tabs.add(newTab);
        controller.getUiListener().getWebFragment().addEmptyChapter();
        return newTab;
    }

    public boolean removeTab(Tab tab) {
        if (tab == null) {
            return false;
        }

        Tab currentTab = getCurrentTab();

        // The index is taken before removal; for tabs [A, B, C], removing B passes 1.
        controller.getUiListener().removeNovelText(tabs.indexOf(tab));
        tabs.remove(tab);
        // If the removed tab is the current Tab, disable it and clear the selection.
        if (currentTab == tab) {
            // Disable the tab
            tab.deactivate((HomeFragment) fragmentManager
                    .findFragmentByTag("home" + tab.hashCode()));
            currentIndex = -1;
        } else {
            // Recomputed because later tabs shift left: with C selected at 2, removing A leaves C
            // at index 1.
            currentIndex = indexOf(currentTab);
        }

        tab.release(fragmentManager
                .findFragmentByTag("home" + tab.hashCode()));
        return true;
    }

    public boolean selectTab(Tab tab) {
        return selectTabInternal(tab, false);
    }

    private boolean selectTabInternal(Tab tab, boolean closeExternalApp) {
        Tab currentTab = getTab(currentIndex);
        // Reselecting the current tab returns true without reactivating it unless closeExternalApp
        // is set; selectTab passes false.
        if (currentTab == tab && !closeExternalApp) {
            return true;
        }
        if (currentTab != null) {
            // Disable the current tab
            currentTab.deactivate((HomeFragment) fragmentManager
                    .findFragmentByTag("home" + currentTab.hashCode()));
            currentIndex = -1;
        }
        // Null ends with no tab selected and returns false, after any current tab was already
        // deactivated.
        if (tab == null) {
            return false;
        }
        currentIndex = tabs.indexOf(tab);
        tab.activate((HomeFragment) fragmentManager
                .findFragmentByTag("home" + tab.hashCode()));
        return true;
    }

    public boolean selectTabAt(int position) {
        Tab tab = getTab(position);
        if (tab == null) {
            return false;
        }
        selectTab(tab);
        return true;
    }


    public int indexOf(Tab tab) {
        if (tab == null) {
            return -1;
        }
        return tabs.indexOf(tab);
    }
}
