package com.cy.browser.core.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cy.browser.entity.PageRecord;
import com.cy.browser.fragment.HomeFragment;
import com.cy.browser.fragment.WebFragment;
import com.cy.browser.prefs.AppPreferences;
import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.yuedu.page.PageView;
import com.tormetra.publiccode.bean.chapter.ChapterEntity;
import com.tormetra.publiccode.noveltranscode.FictionBean;
import com.tormetra.publiccode.prefs.AppPrefs;
import com.tormetra.publiccode.util.ConfigUtil;
import com.tormetra.publiccode.util.ScreenUtil;

import org.adblockplus.libadblockplus.android.settings.AdblockHelper;

import java.io.ByteArrayInputStream;
import java.util.Map;

/**
 * One browser tab: its WebView over its home page, the page state, and the calls back into the
 * controller.
 */
public class Tab {
    /** Number of open tabs. */
    public static int tabCount;

    final Context context;
    final Controller tabController;
    public BrowserWebView webView;
    final PageRecord state = new PageRecord();
    private final boolean incognito;
    private final ViewFlipper flipper;
    private Fragment homeFragment;

    String geoOrigin;
    GeolocationPermissions.Callback geoCallback;
    ValueCallback<Uri[]> filePathCallback;
    ValueCallback<Uri> fileCallback;
    Intent fileChooserIntent;
    boolean isRestoring;
    public boolean fromVideoBack;
    String darkModeScript = "document.documentElement.style.filter='invert(90%) hue-rotate(180deg)';";
    String titleScript = "document.title";

    private boolean scrolledDown;
    /** Requests of the current page that the ad-block rules refused. */
    private int adsBlocked;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FictionBean fiction;
    private PageView pageView;

    public Tab(Controller controller, String url, boolean incognito) {
        this.tabController = controller;
        this.context = controller.getActivity();
        this.incognito = incognito;
        tabCount++;
        webView = new BrowserWebView(context);
        webView.setWebChromeClient(new TabWebChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                state.url = url;
                state.loading = true;
                state.hasError = false;
                state.isBlank = url == null || "about:blank".equals(url);
                state.isSecure = url != null && url.startsWith("https");
                adsBlocked = 0;
                tabController.getUiListener().onPageStarted();
                tabController.getUiListener().updateProgress(Tab.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                state.url = url;
                state.loading = false;
                tabController.onTabPageFinished(Tab.this);
                tabController.getUiListener().onPageFinished();
                if (com.tormetra.publiccode.noveltranscode.NovelConfig.isEnabled && url != null && url.startsWith("http")) {
                    readNovelPage(url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An APK link goes to the controller: the install dialog when the file is already
                // downloaded, else its download.
                if (url != null && url.toLowerCase().contains(".apk")) {
                    tabController.loadUrl(url);
                    return true;
                }
                return false;
            }

            /** Refuses what the ad-block rules block, and hands a video the page loads to the player. */
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (AdblockHelper.get().getProvider().isBlocked(context, url)) {
                    mainHandler.post(Tab.this::countBlockedAd);
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
                }
                String path = request.getUrl().getPath() == null ? "" : request.getUrl().getPath().toLowerCase();
                if (path.endsWith(".mp4") || path.endsWith(".m3u8")) {
                    mainHandler.post(() -> playPageVideo(url));
                }
                return null;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                state.hasError = true;
                tabController.onPageError(Tab.this, description, errorCode);
            }
        });
        webView.setDownloadListener(tabController::onDownloadStart);
        webView.setOnLongClickListener(v -> showLongPressMenu(v, webView.getHitTestResult()));
        flipper = new ViewFlipper(context);
        FrameLayout home = new FrameLayout(context);
        home.setId(View.generateViewId());
        flipper.addView(home, new ViewGroup.LayoutParams(-1, -1));
        flipper.addView(webView, new ViewGroup.LayoutParams(-1, -1));
        homeFragment = HomeFragment.newInstance(controller, this);
        // The home page goes in once the tab is on screen: a tab opened in the background has no
        // container in the window yet.
        flipper.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                flipper.removeOnAttachStateChangeListener(this);
                fragmentManager().beginTransaction().add(home.getId(), homeFragment, "home" + Tab.this.hashCode()).commitAllowingStateLoss();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url, null);
        }
    }

    private void countBlockedAd() {
        adsBlocked++;
        ConfigPrefs.setAdBlockTotal(context, ConfigPrefs.getAdBlockTotal(context) + 1);
        if (isInForeground()) {
            tabController.getUiListener().setMatchCount(1, adsBlocked);
        }
    }

    /** The page's video plays in the app's player (when that is on), in the bundle onSaveState reads. */
    private void playPageVideo(String url) {
        if (isInForeground() && ConfigUtil.isVideoModeEnabled(context)) {
            Bundle video = new Bundle();
            video.putString("videoUrl", url);
            video.putBoolean("autoPlay", AppPrefs.getOpenVideoAutoPlaying(context));
            tabController.getUiListener().onSaveState(video);
        }
    }

    /** Opens the long-press menu over a link or an image; anything else keeps the WebView's own handling. */
    private boolean showLongPressMenu(View view, WebView.HitTestResult hit) {
        int type = hit == null ? WebView.HitTestResult.UNKNOWN_TYPE : hit.getType();
        boolean image = type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
        boolean link = type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
        if (!image && !link) {
            return false;
        }
        String extra = hit.getExtra();
        tabController.getUiListener().showImageMenu(view, image ? extra : null, link ? extra : null, 1,
                shareImage -> context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                        .setType("text/plain").putExtra(Intent.EXTRA_TEXT, extra), null)));
        return true;
    }

    private FragmentManager fragmentManager() {
        return ((FragmentActivity) context).getSupportFragmentManager();
    }

    public BrowserWebView getWebView() {
        return webView;
    }

    public ViewFlipper getFlipper() {
        return flipper;
    }

    public String getUrl() {
        return isHome() ? "" : webView.getUrl() != null ? webView.getUrl() : state.url;
    }

    public String getTitle() {
        return isHome() ? "" : state.title;
    }

    public String getDescription() {
        return state.url;
    }

    public PageRecord getPageInfo() {
        return state;
    }

    public int getProgress() {
        return state.progress;
    }

    public boolean isIncognito() {
        return incognito;
    }

    /** True while the home page is shown instead of a web page. */
    public boolean isHome() {
        return flipper.getDisplayedChild() == 0;
    }

    public boolean isInForeground() {
        return tabController.getCurrentTab() == this;
    }

    public boolean isProgressLocked() {
        return isHome();
    }

    public void loadUrl(String url, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        state.url = url;
        state.title = null;
        flipper.setDisplayedChild(1);
        if (homeFragment != null && homeFragment.isAdded()) {
            fragmentManager().beginTransaction().hide(homeFragment).commitAllowingStateLoss();
        }
        if (headers == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
    }

    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    public void reload() {
        if (!isHome()) {
            webView.reload();
        }
    }

    /** Home is the root: a page with no history before it goes back to the home page. */
    public boolean isAtRoot() {
        return isHome();
    }

    /** A home page scrolled down into its content is a sub page: back brings it to its top first. */
    public boolean hasSubPage() {
        HomeFragment home = homeFragment instanceof HomeFragment && homeFragment.getView() != null ? (HomeFragment) homeFragment : null;
        return isHome() && home != null && (home.adScrollView.getScrollY() > 0 || home.scrollView.getScrollY() > 0);
    }

    public void closeSubPage() {
        ((HomeFragment) homeFragment).scrollToTop();
    }

    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            showHome();
        }
    }

    private void showHome() {
        webView.stopLoading();
        flipper.setDisplayedChild(0);
        state.url = null;
        state.title = null;
        state.progress = 0;
        state.loading = false;
        if (homeFragment != null && homeFragment.isAdded()) {
            fragmentManager().beginTransaction().show(homeFragment).commitAllowingStateLoss();
        }
        offerChapter();
        // The bars as for a tab just shown, by ⌂ or Back alike: a home tab's title bar is its search hint.
        tabController.getUiListener().onTabAdded(this, false);
    }

    public void setScrolledDown(boolean scrolledDown) {
        this.scrolledDown = scrolledDown;
    }

    public void setTextZoom(int zoom) {
        webView.getSettings().setTextZoom(zoom);
    }

    public void findInPage(String text) {
        webView.findAllAsync(text);
    }

    public void onResume() {
        if (!isHome()) {
            webView.onResume();
        }
    }

    public void pauseTab() {
        webView.onPause();
    }

    public void stopTab() {
        webView.stopLoading();
    }

    public void pauseVideo() {
        webView.onPause();
    }

    public void restorePage() {
        webView.onResume();
    }

    public void activate(HomeFragment fragment) {
        if (!isHome()) {
            webView.onResume();
        }
    }

    public void deactivate(HomeFragment fragment) {
        webView.onPause();
    }

    public void release(Fragment fragment) {
        tabCount--;
        if (fragment != null) {
            fragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        webView.destroy();
    }

    public void setFragment(Fragment fragment) {
        if (fragment != null) {
            homeFragment = fragment;
        }
    }

    public void onHomePageSelected() {
        if (!isHome()) {
            showHome();
        }
    }

    public void onHomePageLeft() {
        if (isHome() && state.url != null) {
            flipper.setDisplayedChild(1);
        }
    }

    public void onUrlChanged(String url) {
        if (url != null) {
            state.url = url;
        }
        tabController.onTabUrlChanged(this, state.url);
    }

    /** The page's title arrived: records it and stores the page in the history. */
    public void saveHistory(WebView view, String url) {
        if (url != null) {
            state.url = url;
            state.title = view.getTitle();
            tabController.saveHistory();
        }
    }

    /** Saves this tab's address as the page to reopen at the next launch. */
    public void saveSession() {
        AppPreferences.getInstance().setString("tabsession", getUrl());
    }

    public String getHomeUrl() {
        return isHome() || state.url == null ? "" : state.url;
    }

    public boolean isCustomHome() {
        return false;
    }

    public String getCustomUrl() {
        return "";
    }

    public ValueCallback<Uri> getFileCallback() {
        return fileCallback;
    }

    public ValueCallback<Uri[]> getFileCallbackArray() {
        return filePathCallback;
    }

    public Intent getFileChooserIntent() {
        return fileChooserIntent;
    }

    /** Path of a camera capture to hand back; the pickers here return the chosen file's URI, so none. */
    public String getCapturePath() {
        return "";
    }

    void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        fileChooserIntent = Intent.createChooser(intent, null);
        ((Activity) context).startActivityForResult(fileChooserIntent, 111);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (geoCallback != null) {
            boolean granted = grantResults.length > 0 && grantResults[0] == 0;
            geoCallback.invoke(geoOrigin, granted, false);
            geoCallback = null;
        }
    }

    /** Drops a pending file chooser request after a download dialog took its place. */
    public void resetDialogState() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    void recordEvent(String url, int type) {
        state.url = url;
    }

    void retryAd(int index) {
        new TabWebChromeClient(this).showLoading();
    }

    public void captureThumbnail() {
        webView.setDrawingCacheEnabled(true);
    }

    /** Page style 1 is the mobile user agent, any other the desktop one (UAActivity, the menu's UA item). */
    public void applyWebSettings(int pageMode, boolean javascript) {
        webView.getSettings().setJavaScriptEnabled(javascript);
        String agent = pageMode == 1 ? ScreenUtil.getMobileUserAgent(context) : ScreenUtil.getDesktopUserAgent(context);
        if (!agent.equals(webView.getSettings().getUserAgentString())) {
            webView.getSettings().setUserAgentString(agent);
            reload();
        }
    }

    public void applyFullScreen() {
        webView.requestFocus();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        webView.requestLayout();
    }

    public void showSearchScreen() {
        tabController.showSearch();
    }

    public void reloadData() {
        reload();
    }

    public void updateTheme() {
        webView.invalidate();
    }

    public void loadVideo(String url) {
        fromVideoBack = true;
        loadUrl(url, null);
    }

    public WebFragment getReaderFragment() {
        return tabController.getWebFragment();
    }

    public PageView getPageView() {
        return pageView;
    }

    public FictionBean getFiction() {
        return fiction;
    }

    public void setFiction(FictionBean fiction) {
        this.fiction = fiction;
    }

    public void clearFictionCache() {
        fiction = null;
        pageView = null;
    }

    /**
     * Leaving the reader takes its page out of the WebView, so the web page shows and takes the taps again;
     * the tab keeps the chapter on screen for the catalogue bar until the reload reads it again.
     */
    public void exitFiction() {
        tabController.showNotification();
        pageView = null;
        reload();
    }

    /**
     * A chapter page (its text in the "content" block, a "下一章"/"下一页" link and a "目录" link)
     * becomes the tab's fiction: the reader takes it in when open on this tab, else the catalogue bar offers it.
     * Any other page leaves the tab without one.
     */
    private void readNovelPage(String url) {
        com.cy.browser.utils.ThreadPool.getInstance().getExecutor().execute(() -> {
            try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                String html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                java.util.regex.Matcher text = java.util.regex.Pattern.compile("(?is)<div[^>]*id=\"content\"[^>]*>(.*?)</div>").matcher(html);
                java.util.regex.Matcher title = java.util.regex.Pattern.compile("(?is)<h1[^>]*>(.*?)</h1>").matcher(html);
                String next = findLink(html, url, "下一章|下一页"), catalog = findLink(html, url, "目录");
                FictionBean bean = next == null || catalog == null || !text.find() ? null
                        : new FictionBean(title.find() ? title.group(1).replaceAll("<[^>]*>", "").trim() : getTitle(),
                        android.text.Html.fromHtml(text.group(1)).toString().trim(), url, catalog, next);
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                    fiction = bean;
                    if (bean != null && com.tormetra.publiccode.noveltranscode.NovelConfig.novelShown && isInForeground()) {
                        getReaderFragment().showFiction(bean, null, this);
                    } else {
                        offerChapter();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private static String findLink(String html, String base, String words) throws java.net.MalformedURLException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?is)<a[^>]*href=\"([^\"]*)\"[^>]*>\\s*(?:" + words + ")\\s*</a>").matcher(html);
        return m.find() ? new java.net.URL(new java.net.URL(base), m.group(1)).toString() : null;
    }

    /** While this tab is shown, the catalogue bar offers its chapter, and goes when it shows a page or home page that is no chapter. */
    public void offerChapter() {
        if (!isInForeground()) {
            return;
        }
        if (fiction != null && !isHome()) {
            getReaderFragment().setClickCallback(this::openReader);
        } else {
            tabController.showBookmarks();
        }
    }

    /** Opens the reader over the page on the tab's fiction. */
    void openReader() {
        tabController.showReaderPage();
        pageView = tabController.getCurrentView();
        getReaderFragment().showFiction(fiction, null, this);
        getReaderFragment().showReader(true);
    }

    public void jumpToChapter(ChapterEntity chapter) {
        loadUrl(chapter.getUrl(), null);
    }

    public void loadNextChapter() {
        if (fiction != null) {
            loadUrl(fiction.getNextUrl(), null);
        }
    }
}
