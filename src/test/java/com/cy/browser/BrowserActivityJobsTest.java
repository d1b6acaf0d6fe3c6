/*
 * Launches BrowserActivity under Robolectric and checks what a user sees and starts: the home page
 * at launch, the address bar, a URL passed in the intent, the home button, the back key, and the
 * removal of theme listeners on destroy. Page loads are read from the shadow of the BrowserWebView
 * found in the window. Each key press or tap is followed by draining the main looper, so posted
 * work has run before anything is asserted.
 */
package com.cy.browser;

import static com.cy.browser.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.cy.browser.database.BookmarkDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.fragment.HomeFragment;
import com.cy.browser.prefs.AppPreferences;
import com.cy.browser.view.BottomBar;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.view.HistoryView;
import com.cy.browser.view.TitleBar;
import com.cy.browser.view.dialog.ExitDialog;
import com.tormetra.publiccode.entity.UrlEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A1 launch, B1 address bar, B2 outside link, B3 back key, through BrowserActivity as launched. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityJobsTest {

    private BrowserActivity launch(Intent intent) {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // Runs work the activity posted during setup before the test looks at it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String loaded(BrowserActivity a) {
        // Reads the URL last passed to the BrowserWebView's load call, as recorded by its
        // Robolectric shadow.
        return shadowOf(find(a.getWindow().getDecorView(), BrowserWebView.class)).getLastLoadedUrl();
    }

    private static void type(BrowserActivity a, String text) {
        EditText url = a.findViewById(R.id.main_title_bar);
        url.setText(text);
        // Only a key-down Enter is sent; that alone submits the input.
        url.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void launchShowsHomePageWithTitleAndBottomBar() {
        BrowserActivity a = launch(new Intent());
        View decor = a.getWindow().getDecorView();
        assertTrue(find(decor, TitleBar.class).isShown());
        assertTrue(find(decor, BottomBar.class).isShown());
        HomeFragment home = null;
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof HomeFragment) home = (HomeFragment) f;
        assertTrue(home != null && home.isVisible());
    }

    @Test
    public void addressBarLoadsAddressesSearchesWordsSuggestsAndClears() {
        BrowserActivity a = launch(new Intent());
        type(a, "example.com");
        assertEquals("http://example.com", loaded(a));
        type(a, "fish & chips");
        // Words go to the default search URL, encoded: a space becomes %20 and & becomes %26.
        assertEquals(AppPreferences.getInstance().getDefaultSearchUrl(a) + "fish%20%26%20chips", loaded(a));

        UrlEntity visited = new UrlEntity();
        visited.setUrl("http://news.example.org/");
        visited.setTitle("News");
        visited.setType(1);
        new BookmarkDao(DatabaseManager.getInstance().getDatabase(), a).insert(visited, false);
        // Focusing the title bar opens the input, so text typed next is matched against history.
        a.findViewById(R.id.title_bar).requestFocus();
        EditText url = a.findViewById(R.id.main_title_bar);
        url.setText("news");
        HistoryView suggestions = find(a.findViewById(R.id.input_quick_container), HistoryView.class);
        // For the text news, the type-1 row whose URL contains news is offered first.
        assertEquals("http://news.example.org/", suggestions.getEntries().get(0).getUrl());

        // Clearing empties the input but keeps the quick-input row open.
        a.findViewById(R.id.mian_clear_btn).performClick();
        assertEquals("", url.getText().toString());
        assertTrue(a.findViewById(R.id.input_quick_container).isShown());
        a.findViewById(R.id.main_go_btn).performClick();
        // The looper is advanced 200 ms before the check that the row is hidden.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(!a.findViewById(R.id.input_quick_container).isShown());
    }

    @Test
    public void cancelHidesTheKeyboardAndTheInputOpensAgainAfterCancelOrEnterOnEmpty() {
        // Turns the launch ad off before the activity is built, so taps reach the title bar.
        com.cy.browser.utils.ConfigPrefs.setShowAd(org.robolectric.RuntimeEnvironment.getApplication(), false);
        BrowserActivity a = launch(new Intent());
        Views.tap(a.findViewById(R.id.title_bar));
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        android.view.inputmethod.InputMethodManager keyboard = a.getSystemService(android.view.inputmethod.InputMethodManager.class);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // the keyboard takes its room: the quick-input row shows over it (Robolectric's window does not shrink)
        ((com.cy.browser.core.controller.BrowserPageController) org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(a, "controller"), "uiListener")).showInputQuickView();
        Views.tap(a.findViewById(R.id.main_go_btn)); // 取消
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Cancel hides the soft keyboard.
        assertTrue(!shadowOf(keyboard).isSoftInputVisible());
        Views.tap(a.findViewById(R.id.title_bar));
        assertTrue(a.findViewById(R.id.input_quick_container).isShown());
        // Enter on an empty input closes it, and the next tap opens it again.
        type(a, "");
        assertTrue(!a.findViewById(R.id.input_quick_container).isShown());
        Views.tap(a.findViewById(R.id.title_bar));
        assertTrue(a.findViewById(R.id.input_quick_container).isShown());
    }

    @Test
    public void urlExtraLoadsInCurrentTab() {
        BrowserActivity a = launch(new Intent().putExtra("url", "http://example.net/page"));
        assertEquals("http://example.net/page", loaded(a));
    }

    @Test
    public void homeButtonShowsTheHomePagesSearchHintAndATapOpensAnEmptyInput() {
        com.cy.browser.utils.ConfigPrefs.setShowAd(org.robolectric.RuntimeEnvironment.getApplication(), false);
        BrowserActivity a = launch(new Intent().putExtra("url", "http://example.net/page"));
        BrowserWebView web = find(a.getWindow().getDecorView(), BrowserWebView.class);
        // Finishing the page puts its URL in the title bar.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://example.net/page");
        EditText title = a.findViewById(R.id.title_bar);
        assertEquals("http://example.net/page", title.getText().toString());
        // The home button clears the title text and leaves the search hint in view.
        Views.tap(a.findViewById(R.id.bottom_home));
        assertEquals("", title.getText().toString());
        assertTrue(title.getHint().length() > 0);
        Views.tap(title);
        assertTrue(a.findViewById(R.id.main_title_bar).isShown());
        assertEquals("", ((EditText) a.findViewById(R.id.main_title_bar)).getText().toString());
    }

    @Test
    public void closingTheBrowserLeavesNoThemeListenerBehind() {
        com.cy.browser.utils.ThemeHelper theme = com.cy.browser.utils.ThemeHelper.getInstance();
        java.util.List<?> listeners = org.robolectric.util.ReflectionHelpers.getField(theme, "listeners");
        java.util.List<?> observers = org.robolectric.util.ReflectionHelpers.getField(theme, "observers");
        // Counts the ThemeHelper singleton's registrations before a full create and destroy cycle;
        // the same total afterwards means the activity removed every one it added.
        int before = listeners.size() + observers.size();
        Robolectric.buildActivity(BrowserActivity.class, new Intent()).setup().destroy();
        assertEquals(before, listeners.size() + observers.size());
    }

    @Test
    public void backReturnsHomeThenShowsExitDialogOrPressAgainToast() {
        BrowserActivity a = launch(new Intent().putExtra("url", "http://example.net/page"));
        BrowserWebView web = find(a.getWindow().getDecorView(), BrowserWebView.class);
        assertTrue(web.isShown());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://example.net/page");
        // The first back from a loaded page hides the web view and returns home.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(!web.isShown());
        assertEquals("", ((EditText) a.findViewById(R.id.title_bar)).getText().toString()); // the home page's search hint, as by ⌂
        // The second back, on the home page, shows the exit dialog.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);

        // With the no-notice setting turned false, back shows the press-again toast instead of the
        // dialog.
        com.cy.browser.utils.ConfigPrefs.setSettingNoNotice(a, false);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(a.getString(R.string.click_back_second_time_exit_browser), ShadowToast.getTextOfLatestToast());
    }
}
