/*
 * Builds the bottom toolbar in code and attaches itself at 48 dp high to the activity's
 * bottombar_container. Each click asks the BrowserHost for the current tab, so buttons act on
 * whichever tab is showing. The tab and menu buttons go through a page controller that setPhoneUI
 * can swap. bindTab and refresh sync button states and the tab count, updateTheme recolors from
 * the global night flag, and the position getters and playAddTabAnimation serve the new-tab
 * fly-in.
 */
package com.cy.browser.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.browser.R;
import com.cy.browser.core.controller.BrowserHost;
import com.cy.browser.core.controller.BrowserPageController;
import com.cy.browser.core.controller.IndexController;
import com.cy.browser.core.controller.Tab;
import com.cy.browser.utils.BrowserUtils;

/**
 * The bar under the page: back, forward, home, the tab count (opens the tab overview), the menu
 * and the incognito marker. It puts itself into the bottom container of the browser layout.
 */
public class BottomBar extends LinearLayout {
    /** The incognito marker of the running browser screen, shown and hidden by the menu's incognito item. */
    public static View incognitoMarkView;

    public boolean isVideoMode;
    public boolean isVideoPage;

    private final BrowserHost host;
    /**
     * Not final because setPhoneUI replaces it. The tab and menu listeners read this.controller
     * when clicked, so the swap reaches them.
     */
    private BrowserPageController controller;
    private final TextView backButton;
    private final TextView forwardButton;
    private final TextView tabsButton;
    private final TextView menuButton;
    private final View downloadDot;
    /**
     * When true, playAddTabAnimation skips the pulse on the tab count.
     */
    private boolean lowEndMode;

    public BottomBar(Activity activity, BrowserHost host, BrowserPageController controller, FrameLayout content) {
        super(activity);
        this.host = host;
        this.controller = controller;
        setOrientation(HORIZONTAL);
        setId(R.id.bottom_bar);
        backButton = addButton(R.id.bottom_back, "\u2190");
        forwardButton = addButton(R.id.bottom_forward, "\u2192");
        addButton(R.id.bottom_home, "\u2302");
        // Starts at "1" until refresh or setTabCount writes the real count.
        tabsButton = addButton(R.id.bottom_tabs, "1");
        menuButton = addButton(R.id.bottom_menu, "\u2261");
        downloadDot = new View(activity);
        downloadDot.setBackgroundColor(0xFFFF3B30);
        downloadDot.setVisibility(GONE);
        // The dot sits on the top right of ≡; its margins take no width from the buttons.
        LayoutParams dot = new LayoutParams(BrowserUtils.dp2px(8), BrowserUtils.dp2px(8));
        // Net width is 8 - 28 + 20 = 0 dp, so the weighted buttons keep the full bar. The dot is
        // drawn 28 dp back over the menu button and 10 dp down.
        dot.setMargins(-BrowserUtils.dp2px(28), BrowserUtils.dp2px(10), BrowserUtils.dp2px(20), 0);
        addView(downloadDot, dot);
        TextView incognitoMark = new TextView(activity);
        incognitoMark.setText("无痕");
        incognitoMark.setGravity(Gravity.CENTER);
        // Read once here from the default preferences. Later changes reach the marker through
        // incognitoMarkView.
        incognitoMark.setVisibility(android.preference.PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("noCacheOpen", false) ? VISIBLE : GONE);
        addView(incognitoMark, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs after all children are added, so every TextView, the incognito marker included,
        // gets the theme text color.
        updateTheme();

        backButton.setOnClickListener(v -> {
            Tab tab = host.getCurrentTab();
            // On the home page, back does nothing, which matches bindTab disabling the button
            // there.
            if (tab != null && !tab.isHome()) {
                tab.goBack();
            }
        });
        forwardButton.setOnClickListener(v -> {
            Tab tab = host.getCurrentTab();
            if (tab != null && tab.getWebView().canGoForward()) {
                // The tab is told it leaves the home page before the WebView moves forward.
                tab.onHomePageLeft();
                tab.getWebView().goForward();
            }
        });
        findViewById(R.id.bottom_home).setOnClickListener(v -> {
            Tab tab = host.getCurrentTab();
            if (tab != null) {
                tab.onHomePageSelected();
            }
        });
        // Uses this.controller instead of the constructor argument, so a controller set later by
        // setPhoneUI is the one called.
        tabsButton.setOnClickListener(v -> this.controller.restoreState());
        menuButton.setOnClickListener(v -> this.controller.showMenu());

        ViewGroup container = activity.findViewById(R.id.bottombar_container);
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BrowserUtils.dp2px(48), Gravity.BOTTOM));
        // A static holder for the most recent bar's marker. Each new BottomBar overwrites it.
        incognitoMarkView = incognitoMark;
    }

    private TextView addButton(int id, String label) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(label);
        button.setTextSize(18);
        button.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 splits the bar's width equally among the five buttons.
        addView(button, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    public void setPhoneUI(IndexController controller) {
        this.controller = controller;
    }

    /** Shows the state of the given tab: forward only when it has a page to go forward to. */
    public void bindTab(Tab tab, boolean focusOnNewTab) {
        if (tab == null) {
            return;
        }
        backButton.setEnabled(!tab.isHome());
        forwardButton.setEnabled(tab.getWebView().canGoForward());
        refresh();
    }

    public void setTabCount(int count) {
        tabsButton.setText(String.valueOf(count));
    }

    public void refresh() {
        // The count comes from the host's tab manager at each call.
        setTabCount(host.getTabManager().getCount());
    }

    public void showDownloadDot(boolean show) {
        downloadDot.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLowEndMode(boolean lowEndMode) {
        this.lowEndMode = lowEndMode;
    }

    public void updateTheme() {
        boolean night = com.cy.browser.BrowserApplication.nightModeEnabled;
        setBackgroundColor(night ? 0xFF222222 : 0xFFF7F7F7);
        int text = night ? 0xFFAAAAAA : 0xFF333333;
        // Only TextView children are recolored, so the download dot keeps its red.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTextColor(text);
            }
        }
    }

    /** Where the fly-in animation of a new tab ends: the tab count button. */
    public int getAnimotionLastLeftPlace() {
        // Horizontal centre of the tab button in the bar's coordinates. For example, left 300 and
        // width 80 give 340.
        return tabsButton.getLeft() + tabsButton.getWidth() / 2;
    }

    public int getAnimotionLastTopPlace() {
        return tabsButton.getTop();
    }

    public void playAddTabAnimation() {
        if (!lowEndMode) {
            // Grows the tab button to 1.3× over 150 ms, then shrinks it back over another 150 ms,
            // 300 ms in all.
            tabsButton.animate().scaleX(1.3f).scaleY(1.3f).setDuration(150)
                    .withEndAction(() -> tabsButton.animate().scaleX(1f).scaleY(1f).setDuration(150).start()).start();
        }
    }
}
