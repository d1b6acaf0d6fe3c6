/*
 * Runs a novel reader inside the browser: a paged reader over the current tab, a menu and settings
 * overlay, a chapter catalogue drawer, timed auto page turning and read-aloud controls. The host
 * given to newInstance supplies tabs and UI callbacks, while showFiction and restoreReaderPage
 * pass a fiction to one Handler, which builds or reloads a ReaderController on the tab's PageView.
 * The catalogue is fetched by loading its URL into a hidden WebView and injecting a script. The
 * script posts JSON back through JsBridge, and the Handler parses it. Timer threads and the
 * JavaScript bridge never touch views; they only post messages or Runnables to that Handler, and
 * EventBus delivers read-aloud progress on the main thread.
 */
package com.cy.browser.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cy.browser.AdHelper;
import com.cy.browser.BookmarkHistoryActivity;
import com.cy.browser.BrowserActivity;
import com.cy.browser.BrowserApplication;
import com.cy.browser.event.MessageEvent;
import com.cy.browser.FeedBackActivity;
import com.cy.browser.adapter.ReadSpeedAdapter;
import com.cy.browser.core.controller.BrowserHost;
import com.cy.browser.core.controller.Tab;
import com.cy.browser.entity.ReadSpeedBean;
import com.cy.browser.novel.ReadConfig;
import com.cy.browser.novel.aloud.AloudTextChecker;
import com.cy.browser.novel.aloud.ReadAloudController;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.utils.ThemeHelper;
import com.cy.browser.utils.ViewVisibilityUtil;
import com.cy.browser.view.RelativeNovelView;
import com.cy.browser.yuedu.page.PageView;
import com.cy.browser.yuedu.page.ReaderController;
import com.cy.browser.yuedu.page.animation.PageAnimation;
import com.cy.browser.yuedu.service.ReadAloudService;
import com.google.gson.Gson;
import com.tormetra.publiccode.adapter.BaseAdapter;
import com.tormetra.publiccode.adapter.CatalogueAdapter;
import com.tormetra.publiccode.bean.NovelTextInfo;
import com.tormetra.publiccode.bean.chapter.ChapterEntity;
import com.tormetra.publiccode.bean.chapter.ChapterListEntity;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.interfaces.EndlessRecyclerOnScrollListener;
import com.tormetra.publiccode.network.http.client.AdClickRedirector;
import com.tormetra.publiccode.noveltranscode.FictionBean;
import com.tormetra.publiccode.noveltranscode.NovelChapterUtil;
import com.tormetra.publiccode.noveltranscode.NovelConfig;
import com.tormetra.publiccode.noveltranscode.ReadPageAnimator;
import com.tormetra.publiccode.noveltranscode.ReaderMode;
import com.tormetra.publiccode.noveltranscode.adapter.BannerPagerAdapter;
import com.tormetra.publiccode.noveltranscode.db.DatabaseHelper;
import com.tormetra.publiccode.noveltranscode.db.NovelDao;
import com.tormetra.publiccode.util.ActiveDialog;
import com.tormetra.publiccode.util.ActivityStateChecker;
import com.tormetra.publiccode.util.ConfigUtil;
import com.tormetra.publiccode.util.CrashUtil;
import com.tormetra.publiccode.util.ImageLoader;
import com.tormetra.publiccode.util.ScreenUtil;
import com.tormetra.publiccode.util.TextUtil;
import com.tormetra.publiccode.util.ToastHelper;
import com.tormetra.publiccode.view.AutoReadDialog;
import com.tormetra.publiccode.view.ChapterPickerDialog;
import com.tormetra.publiccode.view.ConfigDialog;
import com.tormetra.publiccode.view.FictionDialog;
import com.tormetra.publiccode.view.MyWebView;
import com.tormetra.publiccode.view.RefreshHeader;
import com.tormetra.publiccode.view.ScriptShareUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.cy.browser.R;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives clicks from every view wired with setOnClickListener(this), page callbacks from
 * ReaderController, touch callbacks from PageView, and the animation-end callback that
 * setMenuVisibility registers through ViewVisibilityUtil.animateSlide.
 */
public class WebFragment extends StatisticFragment implements View.OnClickListener,
        ReaderController.OnPageChangeListener, PageView.TouchListener, ViewVisibilityUtil.AnimationListener {
    /**
     * Static, so every instance shares the host most recently passed to newInstance; it has to be
     * set before onViewCreated, because initViews already reads the host's tab manager.
     */
    private static BrowserHost browserHost;
    private TextView chapterSortText;
    private TextView pageModeButton1;
    ImageView loadingIcon;
    private TextView pageModeButton0;
    private LinearLayout addBookmarkLayout;
    private TextView loadingNavText;
    private LinearLayout smallSpacingButton;
    private TextView bookmarkText;
    private TextView pageModeButton2;
    private ImageView bgIcon1;
    private TextView catalogueEmptyText;
    private TextView autoPageButton;
    /**
     * The fiction being read, set by showFiction and by msgRebuildPage from the tab; many click
     * paths read its catalogue and current URLs without a null check.
     */
    private FictionBean currentFiction;
    private LinearLayout loadingLayout;
    private NovelDao novelDao;
    private LinearLayout settingLayout;
    private ViewFlipper adFlipper;
    private ViewPager bannerPager;
    private LinearLayout bigSpacingButton;
    private LinearLayout catalogueEmptyLayout;
    private FrameLayout adContainer;
    private TextView searchLayout;
    /**
     * Set whenever the reader is shown or a read-aloud command arrives; loadFiction and
     * onChapterSelected act only while it is true and clear it, so each hand-off to the tab
     * happens once per set.
     */
    private boolean needsRefresh;
    private ImageView bgIcon3;
    private FictionDialog fictionDialog;
    private RelativeLayout settingPanel;
    private ImageView nightModeIcon;
    private ReaderController readerController;
    private RelativeLayout autoPlayLayout;
    private ImageView loadingChapterIcon;
    private RelativeLayout readerContainer;
    private View bgOption3;

    private LinearLayout catalogueBar;
    private ActiveDialog activeDialog;
    private DrawerLayout drawer;
    private ImageView bgIcon4;
    private LinearLayout chapterSortLayout;
    private TextView chapterNavText;
    private LinearLayout menuLayout;
    private View bgOption2;
    private TextView pageModeButton4;
    private SharedPreferences prefs;
    private int bannerIndex;
    private LinearLayout middleSpacingButton;
    /**
     * Whether the current book's catalogue key is bookmarked; it picks between opening the
     * bookmark list and adding a bookmark, and which exit dialog text to show.
     */
    private boolean hasBookmark;
    private View navLine;
    private TextView nightModeLabel;
    private ImageView chapterSortIcon;
    private RelativeLayout menuPanel;
    private RelativeNovelView novelView;
    private CatalogueAdapter catalogueAdapter;
    private TextView chapterTitleText;
    private BannerPagerAdapter bannerAdapter;
    private boolean readAloudStarted;
    private MyWebView webView;
    private TextView catalogueFailText;
    private ImageView bgIcon2;
    private RelativeLayout loadingOverlay;
    private View bgOption4;
    private RecyclerView speedRecycler;
    private TextView brightnessText;
    private ConfigDialog configDialog;
    private TextView autoReadButton;
    private LinearLayout catalogueLoadingLayout;
    private ImageView pauseIcon;
    private RelativeLayout catalogueLayout;
    private PageView pageView;
    private View bgOption1;
    private TextView pageModeButton3;
    private Tab tab;
    private TextView backToWebText;
    private TextView fontSizeText;
    private ActionCallback clickCallback;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout nightModeLayout;
    /**
     * Page index last reported by the banner pager; msgAutoTurn stops advancing once it reaches
     * twice the number of banner images, for example 8 with the four drawables.
     */
    private int currentBannerIndex;
    private ImageView playPauseIcon;
    private RecyclerView chapterRecycler;
    /**
     * What-codes handled by uiHandler.handleMessage; the values only need to differ from each
     * other within this Handler.
     */
    private final int msgShowReader = 0;
    private final int msgHideLoading = 1;
    private final int msgResetLoading = 2;
    private final int msgAutoTurn = 4;
    private final int msgCatalogueBar = 5;
    private final int msgRebuildPage = 8;
    private final int msgCatalogueResult = 6;
    private final int msgUnused = 9;
    private final int msgPageTick = 7;
    /**
     * Cap on bannerIndex in msgAutoTurn; at 8 the pager no longer advances and updateReadPage is
     * called with 1 instead.
     */
    private int maxBannerIndex = 8;
    /**
     * onActivityResult compares this value with the result code, not the request code.
     */
    private final int requestBookmark = 5001;
    private boolean isLoadingHint = false;
    private List<Integer> bannerImageIds = new ArrayList<>();
    /**
     * Delay before the first banner turn that showCatalogueBar schedules.
     */
    private int bannerDelayMs = 2000;
    /**
     * Delay between later banner turns, which the pager's onPageSelected posts after every page
     * change.
     */
    private int pageChangeDelayMs = 5 * 1000;
    private boolean catalogueVisible = false;
    private AutoReadDialog autoReadDialog = null;
    private boolean loadingMore = false;
    private boolean ascendingOrder = true;
    /**
     * Handshake between JsBridge.setMenuInfo and msgCatalogueResult: 0 is waiting, 1 means a
     * result was posted, 2 means the failure view should show. The bridge moves 0 to 1 and any
     * other value to 2. The Handler resets it to 0 after either outcome, and the timeout message
     * turns a still-waiting 0 into 2.
     */
    private int catalogueLoadState = 0;
    private boolean autoReadRunning = false;
    /**
     * Link to the next catalogue page from the last parsed result; an empty value makes onLoadMore
     * show the end footer instead of loading.
     */
    private String nextCatalogUrl = "";
    /**
     * The list instance given to CatalogueAdapter at construction; chapter clicks index into it by
     * adapter position.
     */
    List<ChapterEntity> chapterList = new ArrayList<>();
    /**
     * Volume or section entries parsed from the catalogue page's option elements, shown by the
     * chapter picker.
     */
    private List<ChapterEntity> selectedChapters = new ArrayList<>();
    /**
     * Auto-read period in ms, used both as the Timer period and as the argument to
     * PageView.autoTurn; onSpeedSelected maps speeds 0 to 4 onto 900, 700, 500, 300 and 200.
     */
    private int autoReadIntervalMs = 500;
    /**
     * Per-position reader state, indexed by ConfigPrefs.getCurrentPosition, holding the show-novel
     * flag and the chapter list and chapter and page positions that msgRebuildPage restores.
     */
    private ArrayList<NovelTextInfo> novelTextInfos = new ArrayList<>();
    private List<FictionBean> fictionList = new ArrayList<>();
    /**
     * Replaced rather than reused, because a cancelled java.util.Timer cannot schedule again;
     * every stop sets it to null and startAutoReadTimer creates a new one, so null means auto
     * reading is stopped or paused.
     */
    Timer autoReadTimer = new Timer();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment; all
     * cross-thread work from the JS bridge and timers is funnelled through it so views are only
     * touched there.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Two senders share this code: the delayed timeout posted when a catalogue load
                // starts, which carries no payload, and JsBridge.setMenuInfo, which carries the
                // JSON string.
                case msgCatalogueResult:
                    // No result before the timeout: the failure below shows, with its refresh
                    if (catalogueLoadState == 0) {
                        webView.stopLoading();
                        catalogueLoadState = 2;
                    }
                    // State 1 parses the posted JSON; state 2 shows the network-failure view whose
                    // button label makes tv_catalogure_empty retry the load.
                    switch (catalogueLoadState) {
                        case 1:
                            // Drops the pending timeout so it cannot later turn this finished load
                            // into a failure.
                            uiHandler.removeMessages(msgCatalogueResult);
                            catalogueLoadState = 0;
                            Gson gson = new Gson();
                            try {
                                // The JSON has chapter, next, select and pagetitle fields as built
                                // by the injected script; a parse or null error is caught below
                                // and leaves the views as they were.
                                ChapterListEntity chapterListEntity = gson.fromJson(msg.obj.toString(), ChapterListEntity.class);
                                // An empty chapter list ends the current mode: a bottom load-more
                                // switches the footer to state 3, a pull refresh stops with a
                                // toast, and a catalogue with nothing loaded yet shows the
                                // unsupported-catalogue view whose button falls through to
                                // returning to the web page.
                                if (chapterListEntity.getChapter().size() == 0) {
                                    if (loadingMore) {
                                        loadingMore = false;
                                        catalogueAdapter.setFooterState(3);
                                        catalogueAdapter.notifyDataSetChanged();
                                    }
                                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                                        BrowserUtils.showCustomToast((Activity) context, "没有更多章节");
                                        refreshLayout.finishRefresh();
                                    }
                                    if (catalogueAdapter.getChapters().size() == 0) {
                                        TextUtil.setText(catalogueFailText, "目录不支持解析");
                                        TextUtil.setText(catalogueEmptyText, "回网页目录");
                                        ImageLoader.setVisibility(catalogueEmptyLayout, View.VISIBLE);
                                        ImageLoader.setVisibility(catalogueLoadingLayout, View.GONE);
                                        ImageLoader.setVisibility(chapterRecycler, View.INVISIBLE);
                                    } else {
                                        BrowserUtils.showCustomToast((Activity) context, "无更多章节");
                                    }
                                    return;
                                }
                                ImageLoader.setVisibility(chapterRecycler, View.VISIBLE);
                                // Stored before branching so the next load-more or pull refresh
                                // fetches the page after this one; on an empty list above it is
                                // left unchanged.
                                nextCatalogUrl = chapterListEntity.getNext();
                                List<ChapterEntity> totalChapters = chapterListEntity.getChapter();
                                selectedChapters = chapterListEntity.getSelect();
                                // The nav button shows only when the page offered option entries,
                                // since tv_chapter_nav returns early on an empty list.
                                if (selectedChapters == null || selectedChapters.size() == 0) {
                                    ImageLoader.setVisibility(chapterNavText, View.INVISIBLE);
                                } else {
                                    ImageLoader.setVisibility(chapterNavText, View.VISIBLE);
                                }
                                // Three ways a page can arrive. A bottom load-more appends only
                                // while ascending; a pull refresh reverses and prepends only while
                                // descending, so the list stays newest first; a fresh load
                                // replaces the list. Example: descending [5,4,3] plus a refreshed
                                // page [6,7] gives [7,6,5,4,3].
                                if (loadingMore) {
                                    loadingMore = false;
                                    catalogueAdapter.setFooterState(3);
                                    if (ascendingOrder) {
                                        catalogueAdapter.appendChapters(totalChapters);
                                    }
                                } else if (refreshLayout.getState() == RefreshState.Refreshing) {
                                    refreshLayout.finishRefresh();
                                    if (!ascendingOrder) {
                                        Collections.reverse(totalChapters);
                                        catalogueAdapter.prependChapters(totalChapters);
                                    }
                                } else {
                                    if (!ascendingOrder) {
                                        Collections.reverse(totalChapters);
                                    }
                                    catalogueAdapter.setChapters(totalChapters);
                                    ImageLoader.setVisibility(catalogueLoadingLayout, View.GONE);
                                    ImageLoader.setVisibility(catalogueEmptyLayout, View.GONE);
                                    // Scrolls to the first chapter whose link equals the one being
                                    // read; with no match the list keeps the position setChapters
                                    // left.
                                    for (int m = 0; m < totalChapters.size(); m++) {
                                        if (totalChapters.get(m).getLink().equals(currentFiction.getCurrentUrl())) {
                                            chapterRecycler.scrollToPosition(m);
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        // Reached either from the timeout with no result or when a second result
                        // arrived before the first was handled.
                        case 2:
                            catalogueLoadState = 0;
                            TextUtil.setText(catalogueFailText, "网络异常，请刷新页面");
                            TextUtil.setText(catalogueEmptyText, "刷新");
                            ImageLoader.setVisibility(catalogueEmptyLayout, View.VISIBLE);
                            ImageLoader.setVisibility(catalogueLoadingLayout, View.GONE);
                            ImageLoader.setVisibility(chapterRecycler, View.INVISIBLE);
                            return;
                        default:
                            return;
                    }
                // Ends the 10-second loading hint started by onPageError, so the next loading
                // error can show it again.
                case msgResetLoading:
                    isLoadingHint = false;
                    if (ImageLoader.isVisible(loadingLayout)) {
                        ImageLoader.setVisibility(loadingLayout, View.GONE);
                    }
                    break;
                // Posted by showFiction. Exactly one fiction bean restarts at chapter 0, page 0;
                // otherwise the controller reloads and noNextChapter is cleared so showToastTip
                // stops reporting the end of the book.
                case msgShowReader:
                    needsRefresh = true;
                    ImageLoader.setVisibility(loadingLayout, View.GONE);
                    if (readerController != null) {
                        if (currentFiction != null) {
                            readerController.setFiction(currentFiction);
                        }
                        if (getFictionBeanList() != null && getFictionBeanList().size() == 1) {
                            readerController.setPosition(0, 0);
                        } else {
                            noNextChapter = false;
                            readerController.reload();
                        }
                    }
                    break;
                // Posted 3 s after onPageLoading, or at once by a tap on the overlay; it also
                // clears the ad flag set while the overlay was up.
                case msgHideLoading:
                    ImageLoader.setVisibility(loadingOverlay, View.GONE);
                    ConfigUtil.setAdFlag(BrowserApplication.appContext, false);
                    break;
                // Banner auto-turn, skipped while the reader is shown. It advances one page when
                // bannerIndex is below 8 and updateReadPage with 0 returns true, otherwise it
                // calls updateReadPage with 1. The pager's onPageSelected schedules the next turn,
                // so each advance chains the following one.
                case msgAutoTurn:
                    if (!NovelConfig.novelShown) {
                        if (currentBannerIndex < bannerImageIds.size() * 2) {
                            int tempIndex = bannerPager.getCurrentItem();
                            if (bannerIndex < maxBannerIndex && NovelChapterUtil.updateReadPage(context, 0)) {
                                bannerIndex = tempIndex + 1;
                                bannerPager.setCurrentItem(bannerIndex, true);
                            } else {
                                NovelChapterUtil.updateReadPage(context, 1);
                            }
                        }
                    }
                    break;
                // Posted by setCatalogueBarShown; the bar itself changes only while the reader is
                // hidden, but catalogueVisible records the requested state either way.
                case msgCatalogueBar:
                    boolean toggle = (boolean) msg.obj;
                    if (!NovelConfig.novelShown) {
                        catalogueBar.setVisibility(toggle ? View.VISIBLE : View.GONE);
                    }
                    catalogueVisible = toggle;
                    break;
                // One auto-read step per timer tick, run here because the tick comes from the
                // Timer thread.
                case msgPageTick:
                    pageView.autoTurn(autoReadIntervalMs);
                    break;
                // Posted 500 ms after restoreReaderPage. It takes the tab's fiction, reapplies
                // reader settings, then builds a new controller on the tab's PageView and restores
                // the saved chapter list and the chapter and page positions for the current
                // position.
                case msgRebuildPage:
                    if (tab.getFiction() != null) {
                        currentFiction = tab.getFiction();
                    }
                    // showReader(false) keeps the old controller while it applies spacing and page
                    // mode; the controller created two lines below replaces it.
                    showReader(false);
                    pageView = tab.getPageView();
                    readerController = pageView.createController(currentFiction, WebFragment.this, WebFragment.this);
                    int pos = ConfigPrefs.getCurrentPosition(context);
                    readerController.setFictionBeanList(novelTextInfos.get(pos).getFictionBeanList());
                    readerController.setPosition(novelTextInfos.get(pos).getCurChapterPos(),
                            novelTextInfos.get(pos).getCurPagePos());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hands the current fiction to the host's current tab, at most once for each time needsRefresh
     * is set.
     */
    private void loadFiction() {
        if (needsRefresh && uiHandler != null) {
            needsRefresh = false;
            browserHost.getCurrentTab().setFiction(currentFiction);
        }
    }
    /**
     * Used while auto reading: a centre tap shows the auto-read dialog or cancels it, and the
     * dialog's listener pauses or restarts the timer to match.
     */
    private void toggleAutoReadDialog() {
        if (autoReadDialog.isShowing()) {
            autoReadDialog.cancel();
        } else {
            autoReadDialog.show();
        }
    }

    /**
     * Lets setAdView make the ad fill its container.
     */
    private FrameLayout.LayoutParams createFullLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Refills the four banner drawables and jumps to page 0 without animation; hideCatalogueBar
     * empties the same list, so showCatalogueBar calls this before each banner cycle.
     */
    private void resetBannerImages() {
        bannerImageIds.clear();
        bannerImageIds.add(R.drawable.banner_1);
        bannerImageIds.add(R.drawable.banner_2);
        bannerImageIds.add(R.drawable.banner_3);
        bannerImageIds.add(R.drawable.banner_4);
        bannerAdapter.setData(bannerImageIds);
        bannerPager.setCurrentItem(0, false);
    }
    /**
     * Highlights one of the five page-mode buttons and shows the auto-read button only for mode 3;
     * an index outside 0 to 4 leaves every button as it was. The index is written with
     * setThemeIndex, and the mode applied to the controller is the one getPageModeIndex returns.
     */
    private void selectPageMode(int pageModeIndex) {
        PageAnimation.Mode.getAllPageMode();
        ReadConfig.getInstance().setThemeIndex(pageModeIndex);
        switch (pageModeIndex) {
            case 0:
                pageModeButton0.setBackgroundResource(R.drawable.round_blue_bg);
                pageModeButton1.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeButton2.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeButton3.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeButton4.setBackgroundResource(R.drawable.novel_oval_gray_background);
                ImageLoader.setVisibility(autoReadButton, View.INVISIBLE);
                break;
            case 1:
                pageModeButton0.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeButton1.setBackgroundResource(R.drawable.round_blue_bg);
                pageModeButton2.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeButton3.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeButton4.setBackgroundResource(R.drawable.novel_oval_gray_background);
                ImageLoader.setVisibility(autoReadButton, View.INVISIBLE);
                break;
            case 2:
                pageModeButton0.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeButton1.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeButton2.setBackgroundResource(R.drawable.round_blue_bg);
                pageModeButton3.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeButton4.setBackgroundResource(R.drawable.novel_oval_gray_background);
                ImageLoader.setVisibility(autoReadButton, View.INVISIBLE);
                break;
            case 3:
                pageModeButton0.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeButton1.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeButton2.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeButton3.setBackgroundResource(R.drawable.round_blue_bg);
                pageModeButton4.setBackgroundResource(R.drawable.novel_oval_gray_background);
                ImageLoader.setVisibility(autoReadButton, View.VISIBLE);
                break;
            case 4:
                pageModeButton0.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeButton1.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeButton2.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeButton3.setBackgroundResource(R.drawable.novel_oval_gray_background);
                pageModeButton4.setBackgroundResource(R.drawable.round_blue_bg);
                ImageLoader.setVisibility(autoReadButton, View.INVISIBLE);
                break;
        }
        if (readerController != null) {
            readerController.setPageMode(PageAnimation.Mode.getPageMode(ReadConfig.getInstance().getPageModeIndex()));
        }
    }
    /**
     * Key under which a book is bookmarked: the fiction's catalogue URL when it starts with http
     * in any case, otherwise the page URL cut before its last slash. Example: "x/book/12/3.html"
     * with no catalogue URL gives "x/book/12". Any exception, such as a URL without a slash making
     * substring throw, returns the URL unchanged.
     */
    private String getCatalogBaseUrl(String url) {
        try {
            String catalog = currentFiction.getCatalogUrl();
            if (TextUtils.isEmpty(catalog) || !catalog.toLowerCase().startsWith("http")) {
                return url.substring(0, url.lastIndexOf("/"));
            }
            return catalog;
        } catch (Exception e) {
            return url;
        }
    }
    /**
     * Set by read-aloud command 1; showToastTip gives it priority over the load-failure and
     * still-loading tips.
     */
    boolean noNextChapter = false;
    /**
     * Set by read-aloud command 2 and cleared by the retry in showToastTip, by a catalogue chapter
     * click and by closeReader.
     */
    public boolean loadFailed = false;

    /**
     * Command 1 marks the last chapter on both this fragment and the controller; command 2 marks a
     * load failure. Any command also sets needsRefresh so the next loadFiction goes through.
     */
    public void onAloudCommand(int command) {
        needsRefresh = true;
        switch (command) {
            case 1:
                noNextChapter = true;
                readerController.lastChapterReached = true;
                break;
            case 2:
                loadFailed = true;
                break;
        }
    }

    /**
     * Always stops auto reading first. With toDialog it only shows the exit dialog, which can come
     * back here through backToWeb; otherwise it tears the reader down, restores the browser bars
     * and the catalogue bar, clears the catalogue and offers a feedback dialog.
     */
    public void closeReader(boolean toDialog, boolean isBookmark) {
        if (autoReadTimer != null) {
            autoReadTimer.cancel();
            autoReadTimer = null;
            autoReadRunning = false;
        }
        if (toDialog) {
            showExitDialog();
        } else {
            if (catalogueAdapter != null) {
                catalogueAdapter.clear();
            }
            if (drawer.isDrawerOpen(Gravity.LEFT)) {
                drawer.closeDrawer(Gravity.LEFT);
            }
            // Only a bookmark-driven close, such as the one from backToWeb, clears the saved show
            // flag for this position and makes the tab leave fiction mode; the index is checked
            // against the list size first.
            if (tab != null && isBookmark) {
                int pos = ConfigPrefs.getCurrentPosition(context);
                if (pos <= novelTextInfos.size() - 1) {
                    novelTextInfos.get(pos).setShowNovel(false);
                    tab.exitFiction();
                    stopAutoRead();
                }
            }
            readerContainer.setVisibility(View.GONE);
            BrowserUtils.applyStatusBar((Activity) context);
            novelView.setBackgroundResource(R.color.white);
            hasBookmark = false;
            // Clears all three global reading flags together; banner turns, the catalogue bar and
            // onResume check novelShown to learn the reader is closed.
            NovelConfig.novelShown = NovelConfig.isReading = ReaderMode.enabled = false;
            if (loadFailed) {
                loadFailed = false;
            }
            if (BrowserApplication.isInitLaunch && isBookmark) {
                AdHelper.refreshAd(context);
            }
            browserHost.getUiListener().setBarsVisible(true);
            uiHandler.removeMessages(msgAutoTurn);
            // showCatalogueBar now starts the banner cycle, because novelShown was cleared just
            // above.
            showCatalogueBar();
            browserHost.showOverlay();
            catalogueAdapter.clear();
            // Confirming the dialog opens FeedBackActivity with the chapter URL that was being
            // read.
            ScriptShareUtils.showDialog((Activity) context, "", 4, new ScriptShareUtils.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                    intent.putExtra("recentlyurl", currentFiction.getCurrentUrl());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Jumps the tab to a chapter picked in the catalogue only while needsRefresh is set, then
     * clears it, so a second tap before the reader is shown again does nothing.
     */
    public void onChapterSelected(ChapterEntity chapterEntity) {
        if (needsRefresh && uiHandler != null) {
            needsRefresh = false;
            tab.jumpToChapter(chapterEntity);
        }
    }

    /**
     * Records the visit for the tab's host URL, ignoring any failure, then closes the reader as a
     * bookmark-driven close.
     */
    void backToWeb() {
        try {
            ActivityStateChecker.recordVisit(context, ScreenUtil.toHostUrl(tab.getUrl()), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeReader(false, true);
    }
    public boolean isMenuShown = false;
    /**
     * Stores the callback run when the catalogue bar is tapped and restarts the banner cycle.
     */
    public void setClickCallback(ActionCallback callback) {
        this.clickCallback = callback;
        showCatalogueBar();
    }
    /**
     * Stops the read-aloud service when it runs, then leaves the reader the same way as backToWeb.
     */
    public void stopReadAloud() {
        if (ReadAloudService.isRunning) {
            ReadAloudService.stop(getActivity());
        }
        backToWeb();
    }
    /**
     * Shows the overlay and schedules its removal after 3 s; each call posts its own message, so
     * several calls hide it at the earliest scheduled time.
     */
    @Override
    public void onPageLoading() {
        ImageLoader.setVisibility(loadingOverlay, View.VISIBLE);
        Message msg = new Message();
        msg.what = msgHideLoading;
        uiHandler.sendMessageDelayed(msg, 3000);
    }
    public interface ActionCallback {
        public void onClick();
    }

    /**
     * Delegates to the controller and throws if none exists yet; msgShowReader calls it only
     * inside its null check.
     */
    @Override
    public List<FictionBean> getFictionBeanList() {
        return readerController.getFictionBeanList();
    }
    @Override
    public void onPageIndexChanged(int index) {

    }
    @Override
    public void onReaderReady() {

    }
    @Override
    public void onReaderReset() {

    }
    @Override
    public void onPageSelected(int index) {

    }
    /**
     * Clears readAloudStarted so readAloudNumber events are ignored until the service reports
     * readAloudStart for this page. Nothing is sent when the controller is missing or
     * AloudTextChecker finds nothing to read in the page text.
     */
    private void startReadAloud() {
        readAloudStarted = false;
        String text = readerController == null ? null : readerController.getPageText();
        if (fictionList != null && readerController != null && !AloudTextChecker.hasNothingToRead(text)) {
            ReadAloudService.startReading(getActivity(), Boolean.FALSE, text, "XXXXX", "XXXXX", readerController.getReadPos());
        }
    }
    /**
     * Stores the host in the static field before creating the fragment, so the new instance can
     * use it from onViewCreated on.
     */
    public static WebFragment newInstance(BrowserHost browserHost) {
        WebFragment.browserHost = browserHost;
        return new WebFragment();
    }
    /**
     * Index 1 to 4 shows the matching check icon and hides the other three; any other index hides
     * all four. The choice is saved, then the page, the loading layout and the status bar take the
     * new background and bar colour, and the controller redraws its theme. Any exception is
     * printed and swallowed.
     */
    private void applyReadBackground(int index) {
        try {
            ReadConfig.getInstance().setBgIndex(index);
            bgIcon1.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
            bgIcon2.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
            bgIcon3.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
            bgIcon4.setVisibility(index == 4 ? View.VISIBLE : View.GONE);
            ReadConfig.getInstance().save();
            pageView.setBackground(ReadConfig.getInstance().getBackground(getActivity()));
            loadingLayout.setBackground(ReadConfig.getInstance().getBackground(getActivity()));
            BrowserUtils.applyStatusBarColor((Activity) context, ReadConfig.getInstance().getBarColor());
            if (readerController != null) {
                readerController.refreshTheme();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
    /**
     * Saves the size, updates its label and makes the controller repaginate; the 14 to 40 range is
     * enforced by the callers in onClick.
     */
    private void setFontSizeValue(int fontSize) {
        ReadConfig.getInstance().setFontSize(fontSize);
        fontSizeText.setText(fontSize + "");
        if (readerController != null) {
            readerController.refreshStyle();
        }
    }
    /**
     * The first tick fires at once and then every autoReadIntervalMs on the Timer thread, so the
     * task only posts msgPageTick. The period is fixed when scheduled, so a new speed takes effect
     * only once the timer is recreated.
     */
    private void startAutoReadTimer() {
        autoReadRunning = true;
        autoReadTimer = new Timer();
        autoReadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message m = new Message();
                m.what = msgPageTick;
                uiHandler.sendMessage(m);
            }
        }, 0, autoReadIntervalMs);
    }
    /**
     * Colours the catalogue loading and empty-state texts for night or day mode.
     */
    private void refreshTextColors() {
        int textColor = BrowserApplication.nightModeEnabled ? context.getResources().getColor(R.color.color_7B8498)
                : context.getResources().getColor(R.color.color_585858);
        loadingNavText.setTextColor(textColor);
        catalogueEmptyText.setTextColor(textColor);
        catalogueFailText.setTextColor(textColor);
    }

    /**
     * Level 1 is 1.8 line height with paragraph spacing 2 and highlights the big button; level 2
     * is 1.2 and 2 with the middle button; level 3 is 0.6 and 3 with the small button. Any other
     * level highlights the middle button and keeps the 1.2 and 2.0 defaults. The values are saved
     * and the controller repaginates.
     */
    private void applyLineSpacing(int spaceLevel) {
        float lineHeight = 1.2f;
        float paraSpacing = 2.0f;
        switch (spaceLevel) {
            case 1:
                lineHeight = 1.8f;
                paraSpacing = 2;
                smallSpacingButton.setBackgroundResource(R.drawable.novel_oval_gray_background);
                middleSpacingButton.setBackgroundResource(R.drawable.novel_oval_gray_background);
                bigSpacingButton.setBackgroundResource(R.drawable.round_blue_bg);
                break;
            case 2:
                lineHeight = 1.2f;
                paraSpacing = 2;
                smallSpacingButton.setBackgroundResource(R.drawable.novel_oval_gray_background);
                middleSpacingButton.setBackgroundResource(R.drawable.round_blue_bg);
                bigSpacingButton.setBackgroundResource(R.drawable.novel_oval_gray_background);
                break;
            case 3:
                lineHeight = 0.6f;
                paraSpacing = 3;
                smallSpacingButton.setBackgroundResource(R.drawable.round_blue_bg);
                middleSpacingButton.setBackgroundResource(R.drawable.novel_oval_gray_background);
                bigSpacingButton.setBackgroundResource(R.drawable.novel_oval_gray_background);
                break;
            default:
                smallSpacingButton.setBackgroundResource(R.drawable.novel_oval_gray_background);
                middleSpacingButton.setBackgroundResource(R.drawable.round_blue_bg);
                bigSpacingButton.setBackgroundResource(R.drawable.novel_oval_gray_background);
                break;
        }
        ReadConfig.getInstance().setLineSpacing(lineHeight);
        ReadConfig.getInstance().setParagraphSpacing(paraSpacing);
        if (readerController != null) {
            readerController.refreshStyle();
        }
    }
    /**
     * Starts a banner cycle only while the reader is hidden: it refills the images, removes any
     * pending turn so just one chain runs, and schedules the first turn after 2 s.
     */
    private void showCatalogueBar() {
        if (!NovelConfig.novelShown) {
            catalogueBar.setVisibility(View.VISIBLE);
            catalogueVisible = true;
            resetBannerImages();
            uiHandler.removeMessages(msgAutoTurn);
            uiHandler.sendEmptyMessageDelayed(msgAutoTurn, bannerDelayMs);
        }
    }

    /**
     * Finds and wires every view, builds the hidden catalogue WebView and the auto-read dialog,
     * then opens the database. It runs from onViewCreated, before any reader or catalogue message
     * can arrive.
     */
    private void initViews(View view) {
        navLine = view.findViewById(R.id.line_nav);
        drawer = view.findViewById(R.id.drawer_layout);
        // Locked closed so edge swipes cannot open the catalogue; the listener unlocks it while
        // open and locks it again once it is fully closed.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        initReadSpeedPanel(view);
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // A slide offset of 0 means fully closed; when this happens while reading, the
                // reader style is reapplied to undo the status-bar colour tv_catalog set for the
                // drawer.
                if (NovelConfig.novelShown && slideOffset == 0.0) {
                    refreshReadStyle();
                }
                if (slideOffset == 0.0) {
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        chapterRecycler = view.findViewById(R.id.rv_chapter);

        refreshLayout = view.findViewById(R.id.srL_catalogue);
        // Both flags start off and the sort button turns the first one on only while the list is
        // descending, which lets a pull at the top fetch the next page.
        refreshLayout.ᾀ(false);
        refreshLayout.㿟(false);
        RefreshHeader refreshHeader = new RefreshHeader(BrowserApplication.appContext);
        refreshLayout.setRefreshHeader(refreshHeader);

        chapterSortIcon = view.findViewById(R.id.iv_chapter_sort);
        chapterSortLayout = view.findViewById(R.id.ll_chapter_sort);
        chapterSortText = view.findViewById(R.id.tv_chapter_sort);
        chapterTitleText = view.findViewById(R.id.tv_chapter);
        catalogueLoadingLayout = view.findViewById(R.id.ll_loading);
        loadingChapterIcon = view.findViewById(R.id.iv_loading_chapter);
        backToWebText = view.findViewById(R.id.tv_back_web);
        chapterNavText = view.findViewById(R.id.tv_chapter_nav);
        catalogueEmptyLayout = view.findViewById(R.id.ll_loaded_fair);
        catalogueEmptyText = view.findViewById(R.id.tv_catalogure_empty);
        catalogueLayout = view.findViewById(R.id.rl_catalogue);
        ViewGroup.LayoutParams catalogueLayoutParams = catalogueLayout.getLayoutParams();
        // The drawer is the screen width minus 36 dp, so part of the reader stays visible beside
        // it.
        catalogueLayoutParams.width = ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2px(context, 36);
        catalogueLayout.setLayoutParams(catalogueLayoutParams);
        loadingNavText = view.findViewById(R.id.tv_loading_nav);
        catalogueFailText = view.findViewById(R.id.tv_catalogure_fair);
        catalogueEmptyText.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        chapterRecycler.setLayoutManager(layoutManager);
        // The adapter receives chapterList itself, the same list the chapter-click listener
        // indexes.
        catalogueAdapter = new CatalogueAdapter(context, chapterList);
        chapterRecycler.setAdapter(catalogueAdapter);

        // This WebView is never added to the layout; it only loads catalogue pages. The bridge
        // name toApp has to match the object the injected script calls.
        webView = new MyWebView(BrowserApplication.appContext);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), "toApp");
        chapterSortLayout.setOnClickListener(this);
        backToWebText.setOnClickListener(this);
        chapterNavText.setOnClickListener(this);
        catalogueBar = view.findViewById(R.id.ll_catalogue_bar);
        bannerPager = view.findViewById(R.id.vp_banner);
        novelView = view.findViewById(R.id.rl_novel);
        readerContainer = view.findViewById(R.id.rl_read_novel);
        menuPanel = view.findViewById(R.id.rl_novel_read_menu);
        searchLayout = view.findViewById(R.id.tv_content_search);
        menuLayout = view.findViewById(R.id.ll_read_menu);
        settingLayout = view.findViewById(R.id.ll_setting);
        settingPanel = view.findViewById(R.id.rl_bottom_setting);
        autoReadButton = view.findViewById(R.id.tv_auto_read);
        autoReadButton.setOnClickListener(this);
        bgOption1 = view.findViewById(R.id.fl_bg_normal);
        bgOption2 = view.findViewById(R.id.fl_bg_color);
        bgOption3 = view.findViewById(R.id.fl_bg_paper);
        bgOption4 = view.findViewById(R.id.fl_bg_night);
        bgIcon1 = view.findViewById(R.id.iv_bg_selected0);
        bgIcon2 = view.findViewById(R.id.iv_bg_selected1);
        bgIcon3 = view.findViewById(R.id.iv_bg_selected2);
        bgIcon4 = view.findViewById(R.id.iv_bg_selected3);
        bgOption1.setOnClickListener(this);
        bgOption2.setOnClickListener(this);
        bgOption3.setOnClickListener(this);
        bgOption4.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        view.findViewById(R.id.iv_setting_reduce).setOnClickListener(this);
        view.findViewById(R.id.iv_setting_add).setOnClickListener(this);
        view.findViewById(R.id.tv_auto_read).setOnClickListener(this);
        view.findViewById(R.id.tv_catalog).setOnClickListener(this);
        brightnessText = view.findViewById(R.id.tv_setting_brightness);
        view.findViewById(R.id.tv_normal).setOnClickListener(this);
        // Shows the host's tab count; refreshReadStyle refreshes it each time the reader is shown.
        brightnessText.setText(browserHost.getTabManager().getCount() + "");
        fontSizeText = view.findViewById(R.id.tv_setting_font_size);
        fontSizeText.setText(ReadConfig.getInstance().getFontSize() + "");
        nightModeLayout = view.findViewById(R.id.ll_night_mode);
        nightModeIcon = view.findViewById(R.id.iv_night_mode);
        nightModeLabel = view.findViewById(R.id.tv_night_mode);
        nightModeIcon.setBackgroundResource(
                BrowserApplication.nightModeEnabled ? R.drawable.round_blue_bg : R.drawable.novel_bottom_button_bg);
        nightModeIcon
                .setImageResource(BrowserApplication.nightModeEnabled ? R.drawable.novel_day_mode : R.drawable.novel_night_mode);
        nightModeLabel.setText(BrowserApplication.nightModeEnabled ? "夜间" : "日间");
        nightModeLayout.setOnClickListener(this);
        bigSpacingButton = view.findViewById(R.id.ll_spacing_big);
        middleSpacingButton = view.findViewById(R.id.ll_spacing_middle);
        smallSpacingButton = view.findViewById(R.id.ll_spacing_small);
        bigSpacingButton.setOnClickListener(this);
        middleSpacingButton.setOnClickListener(this);
        smallSpacingButton.setOnClickListener(this);
        addBookmarkLayout = view.findViewById(R.id.ll_add_book_mark);
        bookmarkText = view.findViewById(R.id.tv_add_book_mark);
        initReadOverlay();
        if (!BrowserApplication.nightModeEnabled) {
            novelView.setBackgroundResource(R.color.white);
        }
        bannerAdapter = new BannerPagerAdapter(bannerImageIds, context);
        bannerPager.setAdapter(bannerAdapter);
        // Each page change schedules the next auto-turn after 5 s, which keeps the banner chain
        // running.
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentBannerIndex = position;
                uiHandler.sendEmptyMessageDelayed(msgAutoTurn, pageChangeDelayMs);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        // The pull refresh loads the next catalogue page; its result reaches msgCatalogueResult
        // through JsBridge, which prepends it while the list is descending.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                webView.loadUrl(nextCatalogUrl);
            }
        });
        chapterRecycler.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // With no next link the footer goes straight to state 3; otherwise loadingMore
                // tells the Handler to append the result instead of replacing the list.
                if (TextUtils.isEmpty(nextCatalogUrl)) {
                    catalogueAdapter.setFooterState(3);
                } else {
                    loadingMore = true;
                    catalogueAdapter.setFooterState(1);
                    webView.loadUrl(nextCatalogUrl);
                }
            }
        });
        // A chapter tap clears any earlier load failure, prepares the controller for a catalogue
        // jump, toggles the drawer and asks the tab to open the chapter, which happens only while
        // needsRefresh is set.
        catalogueAdapter.setOnChapterClickListener(new CatalogueAdapter.OnChapterClickListener() {
            @Override
            public void onChapterClick(int position) {
                loadFailed = false;
                readerController.prepareCatalogue();
                if (drawer.isDrawerOpen(Gravity.LEFT)) {
                    drawer.closeDrawer(Gravity.LEFT);
                } else {
                    drawer.openDrawer(Gravity.LEFT);
                }
                onChapterSelected(chapterList.get(position));
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire for loads that are not complete; the script runs only
                // once the page reports progress 100.
                if (webView.getProgress() < 100) {
                    return;
                }
                // Extracts the chapter list, next-page link and volume selector from the catalogue page
                String menuJs = "function getMenuInfo() {\n    var listUrl = document.URL;\n    var pageHtml = document.body.innerHTML;\n    var checkurl = \"\";\n    var checkurllRegex = /<a([^>]*)href=\"([^\"]*)\"([^>]*)>(\u67e5\u770b|&gt;&gt;|)(\u66f4\u591a\u7ae0\u8282|\u76ee\u5f55|\u5b8c\u6574\u76ee\u5f55|\u5168\u90e8\u7ae0\u8282\u5217\u8868|\u5168\u90e8\u7ae0\u8282\u76ee\u5f55|\u7ae0\u8282\u5217\u8868|\u66f4\u591a\\.\\.\\.|\u5168\u6587\u514d\u8d39\u9605\u8bfb|\u5b8c\u6574\u7ae0\u8282\u76ee\u5f55)/ig;\n    var checkurlValue = checkurllRegex.exec(pageHtml);\n    if (checkurlValue != null) {\n        checkurl = checkurlValue[2];\n    } else {\n        checkurllRegex = /<a([^>]*)href=\"([^\"]*)all.html\"([^>]*)>([^>]*)(\u5168\u90e8|\u7ae0\u8282|\u76ee\u5f55)/ig;\n        checkurlValue = checkurllRegex.exec(pageHtml);\n        if (checkurlValue != null) {\n            checkurl = checkurlValue[2] + \"all.html\";\n        } else {\n            checkurllRegex = /<a([^>]*)href=\"([^\"]*)\"([^>]*)>(?:[^](?!<\\/a>))*\u5168\u90e8\u7ae0\u8282/ig;\n            checkurlValue = checkurllRegex.exec(pageHtml);\n            if (checkurlValue != null) {\n                checkurl = checkurlValue[2];\n            }\n        }\n    }\n    if (checkurl != \"\" && checkurl.indexOf(\"#\") != 0 && checkurl.toLowerCase().indexOf(\"javascript:\") != 0) {\n        checkurl = getFullUrl(listUrl, checkurl);\n        if (checkurl != listUrl) {\n            console.log(checkurl);\n            window.location.replace(checkurl);\n            return;\n        }\n    }\n\n    var chapterObj;\n    var aLength = 0;\n    var theLength = 0;\n    var allElement = document.querySelectorAll(\"ul,dl,ol,div\");\n    for (var i = 0; i < allElement.length; i++) {\n        if (allElement[i].nodeName == \"DIV\" && allElement[i].querySelectorAll(\"ul,dl,ol,div\").length > 0) {\n        } else {\n            aLength = allElement[i].querySelectorAll(\"a\").length;\n            if (aLength > theLength) {\n                theLength = aLength;\n                chapterObj = allElement[i];\n            }\n        }\n    }\n\n    if (chapterObj) {\n        var chapter = \"\";\n        var aTitle = \"\";\n        var aLink = \"\";\n        var aObj = chapterObj.querySelectorAll(\"a\");\n        for (var i = 0; i < aObj.length; i++) {\n            try {\n                aTitle = aObj[i].innerHTML.replace(/<([^>]*)>/g, \"\").replace(/\\r|\\n|\\t|  /g, \"\");\n                aLink = aObj[i].getAttribute(\"href\");\n                if (aTitle == \"\" || /\u8fd4\u56de([\\s\\S]*?)(\u7b80\u4ecb|\u5c01\u9762)/.test(aTitle) || aLink == \"\" || aLink.indexOf(\"#\") == 0 || aLink.toLowerCase().indexOf(\"javascript:\") == 0) {\n                } else {\n                    chapter += \"{\\\"title\\\":\\\"\" + encodeURIComponent(aTitle) + \"\\\",\\\"link\\\":\" + JSON.stringify(getFullUrl(listUrl, aLink)) + \"},\";\n                }\n            } catch (e) { }\n        }\n        if (chapter != \"\") {\n            chapter = chapter.substring(0, chapter.length - 1);\n        }\n\n        var nexturl = \"\";\n        var nexturlRegex = /<a([^>]*)href=\"([^\"]*)\"([^>]*)>\u4e0b\u4e00\u9875/ig;\n        var nexturlValue = nexturlRegex.exec(pageHtml);\n        if (nexturlValue != null) {\n            nexturl = getFullUrl(listUrl, nexturlValue[2]).replace(/&amp;/g, \"&\");\n        }\n        if (nexturl == listUrl) {\n            nexturl = \"\";\n        }\n\n        var select = \"\";\n        var selectRegex = /<option([^>]*)value=\"([^\"]*)\"([^>]*)>([\\s\\S]*?)<\\/option>/ig;\n        while (tempR = selectRegex.exec(pageHtml)) {\n            if (tempR[4] != \"\" && tempR[2].length > 5 && select.indexOf(\"\\\"\" + getFullUrl(listUrl, tempR[2]) + \"\\\"\") == -1) {\n                select += \"{\\\"title\\\":\\\"\" + encodeURIComponent(tempR[4]) + \"\\\",\\\"link\\\":\" + JSON.stringify(getFullUrl(listUrl, tempR[2])) + \"},\";\n            }\n        }\n        if (select != \"\") {\n            select = select.substring(0, select.length - 1);\n        }\n        toApp.setMenuInfo(\"{\\\"chapter\\\":[\" + chapter + \"],\\\"next\\\":\" + JSON.stringify(nexturl) + \",\\\"select\\\":[\" + select + \"],\\\"pagetitle\\\":\" + JSON.stringify(document.title) + \"}\")\n    } else {\n        toApp.setMenuInfo(\"{\\\"chapter\\\":[],\\\"next\\\":\\\"\\\",\\\"select\\\":[],\\\"pagetitle\\\":\" + JSON.stringify(document.title) + \"}\")\n    }\n}\nfunction getFullUrl(listUrl, url) {\n    if (url.toLowerCase().indexOf(\"http\") == 0) {\n        return url;\n    }\n    if (url.indexOf(\"//\") == 0) {\n        var tempArr = listUrl.split(\"://\");\n        return tempArr[0] + \":\" + url;\n    } else if (url.indexOf(\"/\") == 0) {\n        var tempArr = listUrl.split(\"://\");\n        return tempArr[0] + \"://\" + tempArr[1].substring(0, tempArr[1].indexOf(\"/\")) + url;\n    } else if (url.indexOf(\"./\") == 0) {\n        url = url.substring(2);\n    }\n    return listUrl.substring(0, listUrl.lastIndexOf(\"/\") + 1) + url;\n}getMenuInfo();";
                // The script first looks for a link to a fuller catalogue with three regex passes
                // and, when it resolves to a different URL, replaces the location, so this handler
                // runs again on that page. It then takes the element with the most anchors,
                // skipping divs that contain lists or divs. Titles are URI-encoded, links resolved
                // against the page URL, and the JSON is passed to toApp.setMenuInfo, with an empty
                // chapter list when no such element exists.
                webView.runScript(menuJs);

            }
        });
        // The dialog's listener drives the auto-read timer: showing it pauses the timer,
        // cancelling it restarts the timer at the current interval, and dismissing it ends auto
        // reading.
        autoReadDialog = new AutoReadDialog(getActivity(), new AutoReadDialog.AutoReadListener() {
            @Override
            public void show() {
                if (autoReadTimer != null) {
                    autoReadTimer.cancel();
                    autoReadTimer = null;
                }
            }

            @Override
            public void onCancel() {
                // Restarts only when no timer exists, so a cancel while a timer is still running
                // does not create a second one.
                if (autoReadTimer == null) {
                    startAutoReadTimer();
                }
            }

            @Override
            public void dismiss() {
                // Clears isMenuShown as well, so the next centre tap opens the menu afresh.
                autoReadRunning = false;
                isMenuShown = false;
                if (autoReadTimer != null) {
                    autoReadTimer.cancel();
                    autoReadTimer = null;
                }
                BrowserUtils.showCustomToast((Activity) context, "已退出自动阅读");
            }

            @Override
            public void onSpeedSelected(int speed) {
                // Speeds outside 0 to 4 keep the previous interval. The new value is used when the
                // timer is next created, for example on the dialog's cancel.
                switch (speed) {
                    case 0:
                        autoReadIntervalMs = 900;
                        break;
                    case 1:
                        autoReadIntervalMs = 700;
                        break;
                    case 2:
                        autoReadIntervalMs = 500;
                        break;
                    case 3:
                        autoReadIntervalMs = 300;
                        break;
                    case 4:
                        autoReadIntervalMs = 200;
                        break;
                }
            }
        });
        // Attaches the page animator to the banner pager.
        new ReadPageAnimator(context, new AccelerateInterpolator()).attach(bannerPager);
        initDatabase();
        // Built once with the night-mode state at creation time; showExitDialog reuses it.
        fictionDialog = new FictionDialog(context, BrowserApplication.nightModeEnabled);
    }
    /**
     * The GONE check decides the direction, so a panel that is INVISIBLE counts as shown and the
     * tap hides it.
     */
    private void toggleMenu() {
        if (menuPanel.getVisibility() == View.GONE) {
            setMenuVisibility(1);
        } else {
            setMenuVisibility(0);
        }
    }
    /**
     * Level 1 shows the menu and any other value hides it. On hide, each pending settings flag
     * logs one analytics event with the current background, font size or row spacing and is then
     * cleared. The settings panel is always hidden first; if it still reports visible afterwards,
     * the menu counts as hidden and nothing else animates.
     */
    private void setMenuVisibility(int menuVisibility) {
        if (menuVisibility != 1) {
            if (needBgRefresh) {
                needBgRefresh = false;
                if (BrowserApplication.nightModeEnabled) {
                    ScreenUtil.recordEventWithValue(context, "novel_night_background",
                            "背景" + NovelConfig.getBgIndex(context));
                } else {
                    ScreenUtil.recordEventWithValue(context, "novel_day_background",
                            "背景" + NovelConfig.getBgIndex(context));
                }
            }
            if (needFontRefresh) {
                needFontRefresh = false;
                ScreenUtil.recordEventWithValue(context, "novel_revise_fontsize",
                        "字号" + NovelConfig.getFontSize(context));
            }
            if (needSpacingRefresh) {
                needSpacingRefresh = false;
                ScreenUtil.recordEventWithValue(context, "novel_revise_rowspacing",
                        "行高" + NovelConfig.getRowSpacing(context));
            }
        }
        // Runs on every show and hide, before any visibility change.
        browserHost.reloadAll();
        isMenuShown = menuVisibility == 1;
        ViewVisibilityUtil.setVisible(settingPanel, false);
        if (settingPanel.getVisibility() == View.VISIBLE) {
            isMenuShown = false;
            return;
        }
        // The fade, slide and plain visibility calls all follow isMenuShown so the three parts of
        // the menu move together; the slide passes this fragment so onAnimationEnd runs when it
        // finishes.
        ViewVisibilityUtil.animateFade(menuPanel, isMenuShown);
        ViewVisibilityUtil.animateSlide(context, searchLayout, isMenuShown, this);
        ViewVisibilityUtil.setVisible(menuLayout, isMenuShown);
        // The auto-page button is toggled only above API 23.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            ViewVisibilityUtil.setVisibleCompat(autoPageButton, isMenuShown);
        }
    }
    /**
     * Leaves novelDao null when no database is available; showReader calls this again before
     * looking up a bookmark, and reinitDatabase lets the host retry.
     */
    private void initDatabase() {
        SQLiteDatabase database = DatabaseHelper.getInstance(context).getDatabase();
        if (database == null) {
            return;
        }
        novelDao = new NovelDao(database, context);
    }

    private void initReadOverlay() {
        catalogueBar.setOnClickListener(this);
        menuPanel.setOnClickListener(this);
        addBookmarkLayout.setOnClickListener(this);
        // The toggle callback receives the visibility state but does nothing with it.
        novelView.init(context, new RelativeNovelView.Listener() {
            @Override
            public void onToggle(boolean toggle) {
                if (!NovelConfig.novelShown && !catalogueVisible) {

                }
            }
        });
    }
    /**
     * Stores the current tab's URL and title under the base key from getCatalogBaseUrl, so every
     * chapter of a book maps to one key. A failure is reported through CrashUtil and leaves
     * hasBookmark unchanged.
     */
    private void addBookmark() {
        try {
            String tempUrl = browserHost.getCurrentTab().getUrl();
            String tempTitle = browserHost.getCurrentTab().getTitle();
            String key = getCatalogBaseUrl(tempUrl);
            UrlEntity model = new UrlEntity();
            model.setUrlKey(key);
            model.setUrl(tempUrl);
            model.setTitle(tempTitle);
            novelDao.insert(model);
            hasBookmark = true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashUtil.report(context, e);
        }
    }

    /**
     * Hides the menu or settings only when reading, auto reading is off, one of the panels is
     * visible, the exit dialog is not showing and no active dialog is set.
     */
    private void showMenuIfIdle() {
        if (NovelConfig.novelShown) {
            if (!autoReadRunning && (menuPanel.getVisibility() == View.VISIBLE
                    || settingPanel.getVisibility() == View.VISIBLE)) {
                if (!fictionDialog.isShowing() && (activeDialog == null)) {
                    setMenuVisibility(0);
                }
            }
        }
    }

    /**
     * Wires the loading overlay, page-mode buttons and read-aloud controls, and fills the speed
     * list. Speeds are stored as ten times the multiplier, so "0.5X" is 5 and "4X" is 40.
     */
    private void initReadSpeedPanel(View view) {
        loadingOverlay = view.findViewById(R.id.rl_novel_read_return);
        loadingLayout = view.findViewById(R.id.ll_novel_loading);
        loadingIcon = view.findViewById(R.id.iv_novel_loading);
        pageModeButton0 = view.findViewById(R.id.tv_page_mode0);
        pageModeButton1 = view.findViewById(R.id.tv_page_mode1);
        pageModeButton2 = view.findViewById(R.id.tv_page_mode2);
        pageModeButton3 = view.findViewById(R.id.tv_page_mode3);
        pageModeButton4 = view.findViewById(R.id.tv_page_mode4);
        autoPlayLayout = view.findViewById(R.id.rl_read_aloud);
        autoPageButton = view.findViewById(R.id.tv_read_aloud);
        pauseIcon = view.findViewById(R.id.iv_pause);
        playPauseIcon = view.findViewById(R.id.iv_auto_play);
        speedRecycler = view.findViewById(R.id.rv_speed);
        speedRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        final ReadSpeedAdapter speedAdapter = new ReadSpeedAdapter(getActivity());
        speedRecycler.setAdapter(speedAdapter);
        List<ReadSpeedBean> speedList = new ArrayList<>();
        speedList.add(new ReadSpeedBean("0.5X", false, (int) (.5 * 10)));
        speedList.add(new ReadSpeedBean("1X", false, 10));
        speedList.add(new ReadSpeedBean("2X", false, 20));
        speedList.add(new ReadSpeedBean("3X", false, 30));
        speedList.add(new ReadSpeedBean("4X", false, 40));
        // Preselects the entry equal to the saved speed; a saved value outside the five stored
        // ones leaves all unselected.
        int savedSpeed = ReadConfig.getInstance().getSpeed();
        for (int i = 0; i < speedList.size(); i++) {
            if (savedSpeed == speedList.get(i).getSpeed()) {
                speedList.get(i).setPick(true);
            }
        }
        speedAdapter.setData(speedList);
        speedAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<ReadSpeedBean>() {
            @Override
            public void onItemClick(ReadSpeedBean t, int position) {
                // Keeps a single selection, saves the speed, then pauses and resumes the service
                // so the new rate applies to the sentence being read.
                List<ReadSpeedBean> newData = speedAdapter.getData();
                for (int i = 0; i < newData.size(); i++) {
                    newData.get(i).setPick(false);
                }
                newData.get(position).setPick(true);
                speedAdapter.notifyDataSetChanged();
                ReadConfig.getInstance().setSpeed(t.getSpeed());
                ReadAloudService.pause(getActivity());
                ReadAloudService.resume(getActivity());
            }
        });
        autoPageButton.setOnClickListener(this);
        pauseIcon.setOnClickListener(this);
        playPauseIcon.setOnClickListener(this);
        pageModeButton0.setOnClickListener(this);
        pageModeButton1.setOnClickListener(this);
        pageModeButton2.setOnClickListener(this);
        pageModeButton3.setOnClickListener(this);
        pageModeButton4.setOnClickListener(this);
        loadingOverlay.setOnClickListener(this);
    }
    /**
     * An ad handed to setAdView before the view existed was only stored; it is attached here,
     * after onViewCreated has found the container.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (adFlipper != null) {
            adContainer.addView(adFlipper);
        }
    }
    /**
     * Rechecks the bookmark for the current book after the bookmark list returns, since the user
     * may have removed it there; lookup failures are printed and keep the old value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == requestBookmark) {
            try {
                String tempUrl = browserHost.getCurrentTab().getUrl();
                tempUrl = getCatalogBaseUrl(tempUrl);
                hasBookmark = novelDao.isBookmarked(tempUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    /**
     * Single dispatcher for every wired view. Several settings branches return early without
     * changing anything when ConfigUtil reports no network.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting_add: {
                if (!ConfigUtil.isNetworkAvailable(context)) {
                    return;
                }
                // Steps of 2 within 14 to 40: 38 becomes 40, while 40 would become 42 and is
                // rejected with a toast; shrinking 16 gives 14, but 14 would give 12 and is
                // rejected.
                int size = ReadConfig.getInstance().getFontSize();
                size = size + 2;
                if (size > 40) {
                    Toast.makeText(context, "超出调整范围了", Toast.LENGTH_SHORT).show();
                    return;
                }
                setFontSizeValue(size);
                break;
            }
            case R.id.iv_setting_reduce: {
                if (!ConfigUtil.isNetworkAvailable(context)) {
                    return;
                }
                int size = ReadConfig.getInstance().getFontSize();
                size = size - 2;
                if (size < 14) {
                    Toast.makeText(context, "超出调整范围了", Toast.LENGTH_SHORT).show();
                    return;
                }
                setFontSizeValue(size);
                break;
            }
            case R.id.ll_spacing_big:
                if (!ConfigUtil.isNetworkAvailable(context)) {
                    return;
                }
                applyLineSpacing(1);
                break;
            case R.id.ll_spacing_small:
                if (!ConfigUtil.isNetworkAvailable(context)) {
                    return;
                }
                applyLineSpacing(3);
                break;
            case R.id.ll_spacing_middle:
                if (!ConfigUtil.isNetworkAvailable(context)) {
                    return;
                }
                applyLineSpacing(2);
                break;
            // Auto reading and read-aloud exclude each other: a running read-aloud service is
            // stopped and its controls reset before the auto-read dialog opens.
            case R.id.tv_auto_read:
                if (ReadAloudService.isRunning) {
                    ReadAloudService.stop(getActivity());
                    ImageLoader.setVisibility(autoPlayLayout, View.GONE);
                    ImageLoader.setVisibility(pauseIcon, View.GONE);
                    ImageLoader.setImageRes(playPauseIcon, R.drawable.icon_read_novel_suspend);
                }
                ImageLoader.setVisibility(settingPanel, View.GONE);
                autoReadDialog.show();
                BrowserUtils.showCustomToast((Activity) context, "已开启自动阅读");
                ScreenUtil.recordEvent(context, "novel_autoreading");
                break;
            // Opens the catalogue drawer after stopping auto reading. With no catalogue URL only a
            // toast shows; the drawer and the status bar take a fixed colour for night or day
            // mode.
            case R.id.tv_catalog: {
                if (autoReadTimer != null && autoReadRunning) {
                    autoReadTimer.cancel();
                    autoReadTimer = null;
                    autoReadRunning = false;
                }
                ScreenUtil.recordEvent(context, "novel_catalogue");
                if (TextUtils.isEmpty(currentFiction.getCatalogUrl())) {
                    BrowserUtils.showCustomToast((Activity) context, "未解析到目录");
                    return;
                }
                BrowserUtils.applyStatusBarColor((Activity) context,
                        Color.parseColor(BrowserApplication.nightModeEnabled ? "#0f1217" : "#FBF6EC"));
                drawer.openDrawer(Gravity.LEFT);
                catalogueAdapter.setCurrentUrl(currentFiction.getCurrentUrl());
                catalogueAdapter.setTitle(currentFiction.getTitle());
                catalogueAdapter.refresh();
                // Reuses the loaded list only when it has chapters and came from the same
                // catalogue URL; otherwise it shows the loading view and fetches the catalogue
                // again.
                if (!(catalogueAdapter.getChapters() != null && catalogueAdapter.getChapters().size() != 0
                        && catalogueAdapter.getCatalogUrl().equals(currentFiction.getCatalogUrl()))) {
                    ImageLoader.loadImage(loadingChapterIcon, BrowserApplication.appContext,
                            R.drawable.icon_of_loading);
                    ImageLoader.setVisibility(catalogueLoadingLayout, View.VISIBLE);
                    ImageLoader.setVisibility(catalogueEmptyLayout, View.GONE);
                    catalogueAdapter.setCatalogUrl(currentFiction.getCatalogUrl());
                    catalogueLoadState = 0;
                    // A 20 s timeout; if the script has not answered by then, msgCatalogueResult
                    // stops the load and shows the network-failure view.
                    Message msg = new Message();
                    msg.what = msgCatalogueResult;
                    uiHandler.sendMessageDelayed(msg, 20000);
                    webView.loadUrl(currentFiction.getCatalogUrl());
                } else {
                    // With the list already loaded, it scrolls to the chapter being read and
                    // refreshes, or just refreshes when that chapter is not in the list.
                    for (int i = 0; i < catalogueAdapter.getChapters().size(); i++) {
                        if (catalogueAdapter.getChapters().get(i).getLink().equals(currentFiction.getCurrentUrl())) {
                            chapterRecycler.scrollToPosition(i);
                            catalogueAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    catalogueAdapter.notifyDataSetChanged();
                }
                break;
            }
            // A bookmarked book opens the bookmark list for a result, handled in onActivityResult;
            // otherwise the book is bookmarked and the label changes.
            case R.id.ll_add_book_mark:
                if (hasBookmark) {
                    Intent intent = new Intent();
                    intent.putExtra("position", 1);
                    intent.setClass(context, BookmarkHistoryActivity.class);
                    ((BrowserActivity) context).startActivityForResult(intent, 0);
                } else {
                    addBookmark();
                    Toast.makeText(context, "已成功添加书签", Toast.LENGTH_LONG).show();
                    bookmarkText.setText("书签");
                }
                break;
            case R.id.iv_auto_play:
                handleMediaButton("mediaBtnPlay");
                break;
            // Stops read-aloud from the pause button, restoring the auto-page button only while
            // the menu row is visible.
            case R.id.iv_pause:
                ImageLoader.setVisibility(autoPlayLayout, View.GONE);
                ImageLoader.setVisibility(pauseIcon, View.GONE);
                if (menuLayout.getVisibility() == View.VISIBLE) {
                    ImageLoader.setVisibility(autoPageButton, View.VISIBLE);
                }
                ImageLoader.setImageRes(playPauseIcon, R.drawable.icon_read_novel_suspend);
                ReadAloudService.stop(getContext());
                break;
            case R.id.ll_catalogue_bar:
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
                break;
            // Does nothing on an empty catalogue. Each tap flips the order, its icon and label,
            // and whether pull refresh is allowed, then reverses the adapter's list in place.
            case R.id.ll_chapter_sort:
                if (catalogueAdapter.getChapters() == null || catalogueAdapter.getChapters().size() == 0) {
                    return;
                }
                if (ascendingOrder) {
                    ImageLoader.setImageRes(chapterSortIcon, BrowserApplication.nightModeEnabled
                            ? R.drawable.read_catalogue_night_reverse : R.drawable.read_catalogue_day_reverse);
                    TextUtil.setText(chapterSortText, "倒序排序");
                    ascendingOrder = false;
                    refreshLayout.ᾀ(true);
                } else {
                    ImageLoader.setImageRes(chapterSortIcon, BrowserApplication.nightModeEnabled
                            ? R.drawable.read_catalogue_night_positive : R.drawable.read_catalogue_day_positive);
                    TextUtil.setText(chapterSortText, "正序排序");
                    ascendingOrder = true;
                    refreshLayout.ᾀ(false);
                }
                catalogueAdapter.reverseOrder();
                // Without a break, the last chapter whose link matches is the one scrolled to.
                for (int n = 0; n < catalogueAdapter.getChapters().size(); n++) {
                    if (catalogueAdapter.getChapters().get(n).getLink().equals(currentFiction.getCurrentUrl())) {
                        chapterRecycler.scrollToPosition(n);
                    }
                }
                catalogueAdapter.notifyDataSetChanged();
                break;
            // The label contains the refresh word only when the network-failure branch set it;
            // then the catalogue is fetched again with a shorter 5 s timeout.
            case R.id.tv_catalogure_empty:
                if (catalogueEmptyText.getText().toString().contains("刷新")) {
                    ImageLoader.setVisibility(catalogueLoadingLayout, View.VISIBLE);
                    ImageLoader.setVisibility(catalogueEmptyLayout, View.GONE);
                    catalogueAdapter.setCatalogUrl(currentFiction.getCatalogUrl());
                    Message msg = new Message();
                    msg.what = msgCatalogueResult;
                    uiHandler.sendMessageDelayed(msg, 5000);
                    webView.loadUrl(currentFiction.getCatalogUrl());
                    return;
                }
                // otherwise falls through to returning to the web catalogue
            case R.id.tv_back_web:
                // Returning to the web closes the reader and drawer, then loads the catalogue page
                // in the tab; a failure there is printed and the analytics event is still sent.
                backToWeb();
                drawer.closeDrawer(Gravity.LEFT);
                try {
                    tab.loadUrl(currentFiction.getCatalogUrl(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ScreenUtil.recordEvent(context, "novel_back_webpage");
                break;
            // Picking a volume loads its link in the hidden WebView; no timeout is posted, so the
            // list changes only when the script answers.
            case R.id.tv_chapter_nav:
                if (selectedChapters.size() == 0) {
                    return;
                }
                ChapterPickerDialog.show(getActivity(), selectedChapters, new ChapterPickerDialog.OnPickListener() {
                    @Override
                    public void onPicked(ChapterEntity entity) {
                        webView.loadUrl(entity.getLink());
                    }
                });
                break;
            case R.id.ll_night_mode:
                // Flips the stored browser_model between day and night with a synchronous commit.
                // A value that is neither leaves the mode as it is, but the icons, theme,
                // backgrounds and status bar below are refreshed anyway.
                if ("day".equals(prefs.getString("browser_model", "day"))) {
                    prefs.edit().putString("browser_model", "night").commit();
                    BrowserApplication.nightModeEnabled = true;
                    ScreenUtil.recordEvent(context, "novel_daymode");
                } else if ("night".equals(prefs.getString("browser_model", "day"))) {
                    prefs.edit().putString("browser_model", "day").commit();
                    BrowserApplication.nightModeEnabled = false;
                    ScreenUtil.recordEvent(context, "novel_nightmode");
                }
                nightModeIcon.setBackgroundResource(
                        BrowserApplication.nightModeEnabled ? R.drawable.round_blue_bg : R.drawable.novel_bottom_button_bg);
                nightModeIcon.setImageResource(
                        BrowserApplication.nightModeEnabled ? R.drawable.novel_day_mode : R.drawable.novel_night_mode);
                nightModeLabel.setText(BrowserApplication.nightModeEnabled ? "夜间" : "日间");
                ThemeHelper.getInstance().getTheme().apply();
                browserHost.getUiListener().applyBrowserMode();
                ReadConfig.getInstance().save();
                pageView.setBackground(ReadConfig.getInstance().getBackground(getActivity()));
                loadingLayout.setBackground(ReadConfig.getInstance().getBackground(getActivity()));
                BrowserUtils.applyStatusBarColor((Activity) context,
                        ReadConfig.getInstance().getBarColor());
                if (readerController != null) {
                    readerController.refreshTheme();
                }
                break;
            case R.id.fl_bg_normal:
                applyReadBackground(1);
                break;
            case R.id.fl_bg_color:
                applyReadBackground(2);
                break;
            case R.id.fl_bg_paper:
                applyReadBackground(3);
                break;
            case R.id.fl_bg_night:
                applyReadBackground(4);
                break;
            case R.id.tv_page_mode4:
                selectPageMode(4);
                break;
            case R.id.tv_page_mode3:
                selectPageMode(3);
                break;
            case R.id.tv_page_mode0:
                selectPageMode(0);
                break;
            case R.id.tv_page_mode2:
                selectPageMode(2);
                break;
            case R.id.tv_page_mode1:
                selectPageMode(1);
                break;
            // Saves the controller's chapter list and chapter and page positions for this position
            // before telling the host, so msgRebuildPage can restore them later.
            case R.id.tv_normal: {
                if (ReadAloudService.isRunning) {
                    ReadAloudService.stop(getActivity());
                }
                NovelConfig.setNovelEnabled(context, true);
                int position = ConfigPrefs.getCurrentPosition(context);
                novelTextInfos.get(position).setFictionBeanList(readerController.getFictionBeanList());
                novelTextInfos.get(position).setCurChapterPos(readerController.getCurChapterPos());
                novelTextInfos.get(position).setCurPagePos(readerController.getCurPagePos());
                browserHost.getUiListener().onNovelLabel();
                ScreenUtil.recordEvent(context, "novel_label");
                break;
            }
            // Swaps the menu row, panel, search bar and auto-page button for the settings panel.
            case R.id.ll_setting:
                menuLayout.setVisibility(View.GONE);
                menuPanel.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                autoPageButton.setVisibility(View.GONE);
                ViewVisibilityUtil.setVisible(settingPanel, true);
                ScreenUtil.recordEvent(context, "novel_setting");
                break;
            // Taps on the menu backdrop re-enable the host's swipe.
            case R.id.rl_novel_read_menu:
                browserHost.setSwipeEnabled(true);
                break;
            // Sets pan mode so the keyboard the share dialog may open does not resize the reader,
            // then shares the current chapter URL.
            case R.id.tv_content_search:
                getActivity().getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                ScriptShareUtils.share((Activity) context, currentFiction.getCurrentUrl());
                break;
            // Hides the loading overlay at once instead of waiting for the delayed hide from
            // onPageLoading.
            case R.id.rl_novel_read_return: {
                Message msg = new Message();
                msg.what = msgHideLoading;
                uiHandler.sendMessage(msg);
                break;
            }
            // Auto page turning is refused while read-aloud runs or before a controller exists;
            // both cases show the same toast.
            case R.id.tv_read_aloud:
                if (ReadAloudService.isRunning) {
                    Toast.makeText(context, "朗读正在运行,不能自动翻页", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (readerController == null) {
                    Toast.makeText(context, "朗读正在运行,不能自动翻页", Toast.LENGTH_SHORT).show();
                    return;
                }
                ImageLoader.setVisibility(autoPlayLayout, View.VISIBLE);
                ImageLoader.setVisibility(autoPageButton, View.GONE);
                handleMediaButton("mediaBtnPlay");
                break;
            default:
                break;
        }
    }
    /**
     * A configuration change cancels an open config dialog and builds a new one for the current
     * URL, so it is laid out for the new configuration.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (configDialog != null && configDialog.isShowing()) {
            configDialog.cancel();
            configDialog = null;
            ConfigDialog.Builder builder = new ConfigDialog.Builder(context);
            builder.setListener(this);
            builder.setUrl(currentFiction.getCurrentUrl());
            builder.setStyle(5);
            configDialog = builder.build();
            configDialog.show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_novel, container, false);
    }
    /**
     * Unregistering here rather than in onStop keeps EventBus delivering read-aloud events while
     * the fragment is stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * Every visibility change first selects tab index 0 on the host, then restores the reader page
     * when shown or closes the reader panel when hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        browserHost.selectTabIndex(0);
        if (!hidden) {
            browserHost.restoreReaderPage();
        } else {
            browserHost.closeReaderPanel();
        }
    }
    /**
     * Pausing while auto reading cancels the timer and shows the dialog, but keeps autoReadRunning
     * true so onResume restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (autoReadRunning) {
            if (autoReadTimer != null) {
                autoReadTimer.cancel();
                autoReadTimer = null;
            }
            autoReadDialog.show();
        }
    }
    /**
     * The ad refresh runs only when the download flag is unset, the fragment is visible and the
     * reader is closed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!BrowserApplication.isDownloadReady) {
            if (isVisible()) {
                if (!NovelConfig.novelShown) {
                    AdHelper.refreshAd(context);
                }
            }
        }
        // Restart the auto-read timer cancelled in onPause
        if (autoReadRunning && autoReadTimer == null) {
            startAutoReadTimer();
        }
    }
    /**
     * Pending analytics flags that setMenuVisibility logs and clears when the menu hides.
     */
    boolean needBgRefresh = false;
    boolean needFontRefresh = false;
    boolean needSpacingRefresh = false;

    /**
     * readAloudStart marks the start of reading and passes the start position to the controller;
     * readAloudNumber is forwarded only after such a start, so progress from an earlier page is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessageEvent(MessageEvent event) {
        Bundle bundle = event.getBundle();
        switch (event.getType()) {
            case "readAloudStart":
                int pos = bundle.getInt("readAloudStart", 0);
                readAloudStarted = true;
                if (readerController != null) {
                    readerController.startReadAloud(pos);
                }
                break;
            case "readAloudNumber":
                int num = bundle.getInt("readAloudNumber", 0);
                if (readerController != null && readAloudStarted) {
                    readerController.setReadNumber(num);
                }
                break;
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adContainer = view.findViewById(R.id.fl_ad_container);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        initViews(view);
        browserHost.showHome();
    }
    /**
     * Timestamps that space each kind of showToastTip message at least 2 s apart.
     */
    long lastLoadingTipTime = 0;
    long lastNoNextChapterTipTime = 0;
    long lastRetryTipTime = 0;
    /**
     * Last status the read-aloud service reported; handleMediaButton resets it to STOP whenever
     * the service is not running.
     */
    private ReadAloudService.Status readAloudStatus = ReadAloudService.Status.STOP;
    /**
     * PAUSE and PLAY swap the play and pause icons and show or hide the speed list; NEXT waits for
     * the next page; any other status nudges the page view back and forth and redraws it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upAloudState(ReadAloudService.Status status) {
        readAloudStatus = status;
        switch (status) {
            case PAUSE:
                ImageLoader.setImageRes(playPauseIcon, R.drawable.icon_read_novel_play);
                ImageLoader.setVisibility(autoPageButton, View.GONE);
                ImageLoader.setVisibility(speedRecycler, View.INVISIBLE);
                ImageLoader.setVisibility(pauseIcon, View.VISIBLE);
                break;
            case PLAY:
                ImageLoader.setImageRes(playPauseIcon, R.drawable.icon_read_novel_suspend);
                ImageLoader.setVisibility(autoPageButton, View.GONE);
                ImageLoader.setVisibility(pauseIcon, View.GONE);
                ImageLoader.setVisibility(speedRecycler, View.VISIBLE);
                break;
            // With no controller the service simply stops. Otherwise, when the reader is not yet
            // at the end, the service stops and a timer polls isAtEnd every 300 ms until it
            // becomes true, then restarts reading on the Handler's thread.
            case NEXT:
                if (readerController == null) {
                    ReadAloudService.stop(getActivity());
                } else {
                    boolean atEnd = readerController.isAtEnd();
                    if (!atEnd) {
                        ReadAloudService.stop(getActivity());
                        ImageLoader.setVisibility(autoPlayLayout, View.GONE);
                        ImageLoader.setVisibility(autoPageButton, View.VISIBLE);
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // cycleCount goes from 0 to 11 over 11 polls, about 3.3 s, after
                                // which the timer cancels itself; the count is a shared field, so
                                // two polling timers at once would share it.
                                if (cycleCount > 10) {
                                    timer.cancel();
                                    cycleCount = 0;
                                    return;
                                }
                                cycleCount++;
                                if (readerController.isAtEnd()) {
                                    timer.cancel();
                                    uiHandler.post(WebFragment.this::startReadAloud);
                                    cycleCount = 0;
                                }
                            }
                        }, 300, 300);
                    }
                }
                break;
            default:
                // Moving by 0, -1 and 1 with invalidations in between makes the page view repaint
                // in place.
                pageView.moveBy(0);
                pageView.invalidate();
                pageView.moveBy(-1);
                pageView.moveBy(1);
                pageView.invalidate();
                break;
        }
    }
    private int cycleCount = 0;

    /**
     * Hides the bar only if it is visible, emptying the banner list and cancelling the pending
     * turn so no banner chain keeps running under the reader.
     */
    public void hideCatalogueBar() {
        if (catalogueBar != null && catalogueBar.getVisibility() == View.VISIBLE) {
            catalogueBar.setVisibility(View.GONE);
            catalogueVisible = false;
            bannerImageIds.clear();
            bannerAdapter.setData(bannerImageIds);
            uiHandler.removeMessages(msgAutoTurn);
        }
    }
    /**
     * Shows the reader, creating a new controller on the tab's PageView only when newController is
     * true. It reapplies stored spacing and page mode, sets the global reading flags, hides the
     * browser bars and catalogue bar, reads the bookmark state and opens the menu. Any exception
     * is printed and the rest of the steps are skipped.
     */
    public void showReader(boolean newController) {
        try {
            if (newController) {
                pageView = tab.getPageView();
                readerController = pageView.createController(currentFiction, WebFragment.this, WebFragment.this);
            }
            pageView.setTouchListener(this);
            // Maps the stored line spacing back to a level by exact float comparison; 1.8, 1.2 and
            // 0.6 match because applyLineSpacing stores those same literals, and any other value
            // falls back to level 2.
            if (ReadConfig.getInstance().getLineSpacing() == 1.8f) {
                applyLineSpacing(1);
            } else if (ReadConfig.getInstance().getLineSpacing() == 1.2f) {
                applyLineSpacing(2);
            } else if (ReadConfig.getInstance().getLineSpacing() == 0.6f) {
                applyLineSpacing(3);
            } else {
                applyLineSpacing(2);
            }
            selectPageMode(ReadConfig.getInstance().getPageModeIndex());
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (ReadAloudService.isRunning) {
                    ImageLoader.setVisibility(autoPlayLayout, View.VISIBLE);
                    ImageLoader.setVisibility(autoPageButton, View.GONE);
                } else {
                    ImageLoader.setVisibility(autoPlayLayout, View.GONE);
                    ImageLoader.setVisibility(autoPageButton, View.VISIBLE);
                }
            }
            // Marks this position as showing the novel only for a new controller and only when the
            // index is inside the list.
            if (newController && ConfigPrefs.getCurrentPosition(context) <= novelTextInfos.size() - 1) {
                novelTextInfos.get(ConfigPrefs.getCurrentPosition(context)).setShowNovel(true);
            }
            readerContainer.setVisibility(View.VISIBLE);
            // Counts the read for the saved-fiction prompt unless the comment flag is set or the
            // prompt was dismissed.
            if (!ConfigPrefs.isHwComment(context) && !ConfigPrefs.getCancelNovelDialog(context)) {
                ConfigPrefs.updateSaveFictionNum(context, 1);
            }
            if (BrowserApplication.isInitLaunch) {
                AdHelper.loadAd(context);
            }
            NovelConfig.novelShown = NovelConfig.isReading = ReaderMode.enabled = true;
            browserHost.getUiListener().setBarsVisible(false);
            needsRefresh = true;
            refreshReadStyle();
            // The bookmark key comes from the current tab's URL; novelDao is created here if the
            // first attempt found no database.
            String tempUrl = browserHost.getCurrentTab().getUrl();
            tempUrl = getCatalogBaseUrl(tempUrl);
            if (novelDao == null) {
                initDatabase();
            }
            try {
                hasBookmark = novelDao.isBookmarked(tempUrl);
                bookmarkText.setText(hasBookmark ? "书签" : "加书签");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The menu opens when the reader appears; calling updateReadPage with 1 and hiding the
            // catalogue bar then stop the banner cycle.
            setMenuVisibility(1);
            NovelChapterUtil.updateReadPage(this.context, 1);
            hideCatalogueBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A null tab keeps the previously stored one; the reader itself is shown later, when
     * msgShowReader is handled.
     */
    public void showFiction(FictionBean bean, Handler handler, Tab tab) {
        if (tab != null) {
            this.tab = tab;
        }
        currentFiction = bean;
        Message msg = new Message();
        msg.what = msgShowReader;
        uiHandler.sendMessage(msg);
    }
    /**
     * Shows the dialog unless the book is bookmarked and the privacy flag is set; in that case the
     * reader closes at once. Its text differs for bookmarked and unbookmarked books. OK adds a
     * missing bookmark, while cancel stops read-aloud and leaves the reader.
     */
    public void showExitDialog() {
        if (!hasBookmark || !BrowserApplication.isPrivacyAccepted) {
            if (hasBookmark) {
                fictionDialog.setMessage(context.getString(R.string.fiction_dialog_tv1));
                fictionDialog.setOkButton(context.getString(R.string.fiction_dialog_ok1),
                        BrowserApplication.nightModeEnabled);
            } else {
                fictionDialog.setMessage(context.getString(R.string.fiction_dialog_tv2));
                fictionDialog.setOkButton(context.getString(R.string.fiction_dialog_ok2),
                        BrowserApplication.nightModeEnabled);
            }
            fictionDialog.setActionListener(new FictionDialog.ActionListener() {
                @Override
                public void ok() {
                    if (!hasBookmark) {
                        addBookmark();
                        Toast.makeText(context, "已成功添加书签", Toast.LENGTH_LONG).show();
                        bookmarkText.setText("书签");
                    }
                    fictionDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    if (ReadAloudService.isRunning) {
                        ReadAloudService.stop(getActivity());
                    }
                    ImageLoader.setVisibility(loadingLayout, View.GONE);
                    backToWeb();
                    fictionDialog.dismiss();
                }
            });
            fictionDialog.show();
            // The menu is shown together with the dialog.
            setMenuVisibility(1);
        } else {
            backToWeb();
        }
    }

    public void reinitDatabase() {
        initDatabase();
    }

    /**
     * Animates the bar only while reading is off and the bar is meant to be visible, so it cannot
     * reappear after hideCatalogueBar.
     */
    public void setCatalogueBarVisible(boolean toggle) {
        if (!NovelConfig.novelShown && catalogueVisible) {
            ViewVisibilityUtil.setVisible(catalogueBar, toggle);
        }
    }

    /**
     * Safe to call from any thread; the change is applied by msgCatalogueBar on the Handler's
     * thread.
     */
    public void setCatalogueBarShown(boolean toggle) {
        Message msg = new Message();
        msg.what = msgCatalogueBar;
        msg.obj = toggle;
        uiHandler.sendMessage(msg);
    }

    /**
     * Appends an entry with chapter 0 and the show flag off.
     */
    public void addEmptyChapter() {
        novelTextInfos.add(new NovelTextInfo(0, false));
    }
    /**
     * Positions outside the list are ignored.
     */
    public void removeNovelText(int pos) {
        try {
            if (novelTextInfos != null) {
                if (pos < 0 || pos > novelTextInfos.size() - 1) {
                } else {
                    novelTextInfos.remove(pos);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reapplies every catalogue and settings colour for the current night or day mode, then the
     * saved background and the catalogue text colours; it runs when the reader shows and when the
     * drawer closes during reading.
     */
    public void refreshReadStyle() {
        brightnessText.setText(browserHost.getTabManager().getCount() + "");
        nightModeIcon.setBackgroundResource(
                BrowserApplication.nightModeEnabled ? R.drawable.round_blue_bg : R.drawable.novel_bottom_button_bg);
        nightModeIcon
                .setImageResource(BrowserApplication.nightModeEnabled ? R.drawable.novel_day_mode : R.drawable.novel_night_mode);
        nightModeLabel.setText(BrowserApplication.nightModeEnabled ? "夜间" : "日间");
        bgOption1
                .setBackgroundResource(BrowserApplication.nightModeEnabled ? R.drawable.bg_color_option_night1
                        : R.drawable.bg_color_option_day1);
        bgOption2
                .setBackgroundResource(BrowserApplication.nightModeEnabled ? R.drawable.bg_color_option_night2
                        : R.drawable.bg_color_option_day2);
        bgOption3
                .setBackgroundResource(BrowserApplication.nightModeEnabled ? R.drawable.bg_color_option_night3
                        : R.drawable.bg_color_option_day3);
        bgOption4
                .setBackgroundResource(BrowserApplication.nightModeEnabled ? R.drawable.bg_color_option_night4
                        : R.drawable.bg_color_option_day4);
        navLine.setBackgroundResource(
                BrowserApplication.nightModeEnabled ? R.color.divider_dark : R.color.color_E8E3DA);
        backToWebText.setTextColor(
                context.getResources().getColor(BrowserApplication.nightModeEnabled ? R.color.catalogue_text_night
                        : R.color.tv_title_color));
        chapterNavText.setTextColor(
                context.getResources().getColor(BrowserApplication.nightModeEnabled ? R.color.catalogue_text_night
                        : R.color.tv_title_color));
        backToWebText.setBackgroundResource(BrowserApplication.nightModeEnabled ? R.drawable.shape_chapterweb_back_night
                : R.drawable.shape_chapterweb_back);
        chapterNavText.setBackgroundResource(BrowserApplication.nightModeEnabled ? R.drawable.shape_chapterweb_back_night
                : R.drawable.shape_chapterweb_back);
        chapterTitleText.setTextColor(
                context.getResources().getColor(BrowserApplication.nightModeEnabled ? R.color.fiction_frame_tx1_n
                        : R.color.tv_title_color));
        chapterSortText.setTextColor(
                context.getResources().getColor(BrowserApplication.nightModeEnabled ? R.color.catalogue_text_night
                        : R.color.tv_title_color));
        if (ascendingOrder) {
            ImageLoader.setImageRes(chapterSortIcon, BrowserApplication.nightModeEnabled
                    ? R.drawable.read_catalogue_night_reverse : R.drawable.read_catalogue_day_reverse);
        } else {
            ImageLoader.setImageRes(chapterSortIcon, BrowserApplication.nightModeEnabled
                    ? R.drawable.read_catalogue_night_positive : R.drawable.read_catalogue_day_positive);
        }
        applyReadBackground(ReadConfig.getInstance().getBgIndex());
        refreshTextColors();
    }
    /**
     * Removes the given ad view only; adFlipper keeps its reference.
     */
    public void removeAdView(ViewFlipper adView) {
        if (adContainer != null) {
            adContainer.removeView(adView);
        }
    }
    /**
     * Called when the menu's slide animation ends; showMenuIfIdle may then hide the panels.
     */
    @Override
    public void onAnimationEnd() {
        showMenuIfIdle();
    }
    /**
     * While auto reading, a centre tap shows or hides the auto-read dialog instead of the menu.
     */
    @Override
    public void onCenterTap() {
        if (autoReadRunning) {
            toggleAutoReadDialog();
            return;
        }
        toggleMenu();
    }
    /**
     * A message containing the loading text shows the loading layout at most once per 10 s window,
     * guarded by isLoadingHint and reset by msgResetLoading; any other message or a closed reader
     * hides the layout.
     */
    @Override
    public void onPageError(String errorMsg) {
        if (NovelConfig.novelShown) {
            if (errorMsg.contains("正在加载")) {
                if (!isLoadingHint) {
                    ImageLoader.setVisibility(loadingLayout, View.VISIBLE);
                    ImageLoader.loadImage(loadingIcon, BrowserApplication.appContext,
                            R.drawable.icon_of_loading);
                    Message msg = new Message();
                    msg.what = msgResetLoading;
                    uiHandler.sendMessageDelayed(msg, 10 * 1000);
                    isLoadingHint = true;
                }
            } else {
                ImageLoader.setVisibility(loadingLayout, View.GONE);
            }
        } else {
            ImageLoader.setVisibility(loadingLayout, View.GONE);
        }
    }
    /**
     * Restores the reader when the shown tab was reading: fullscreen returns at once and the page
     * rebuild follows after 500 ms. Any exception, such as a position outside novelTextInfos, is
     * printed and nothing is restored.
     */
    public void restoreReaderPage() {
        try {
            // The reader follows the tab that is shown, the one at the current position.
            tab = browserHost.getCurrentTab();
            tab.offerChapter();
            boolean readState = novelTextInfos.get(ConfigPrefs.getCurrentPosition(context)).isShowNovel();
            if (readState) {
                browserHost.getUiListener().restoreFullscreen();
                uiHandler.sendEmptyMessageDelayed(msgRebuildPage, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs on the Handler's thread; a delay code of 1 also redraws the controller before the page
     * snapshot is taken.
     */
    public void runOnReaderReady(int delayCode) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (readerController != null) {
                    showMenuIfIdle();
                    if (delayCode == 1) {
                        readerController.redraw();
                    }
                    readerController.getPageSnapshot();
                }
            }
        });
    }
    /**
     * When the first page lands with no page info yet, the fiction is handed to the tab and an
     * existing bookmark is rewritten. While read-aloud runs, a system-triggered change or a zero
     * offset restarts reading for the new page and returns early.
     */
    @Override
    public void onPageChanged(int selectedPos, int offset, int hintType, boolean isSystemMsg) {
        if (offset == 0 && readerController.getPageInfo() == null) {
            loadFiction();
            if (hasBookmark) {
                addBookmark();
            }
        }
        if (ReadAloudService.isRunning) {
            if (isSystemMsg) {
                startReadAloud();
                return;
            }
            if (offset == 0) {
                startReadAloud();
                return;
            }
        }
        // Start reading aloud once the first page is ready when requested by the launching intent
        if (getActivity().getIntent().getBooleanExtra("readAloud", false) && offset >= 0
                && readerController.getCurrentPageData() != null) {
            // The flag is cleared before starting, so the launch request starts read-aloud only
            // once.
            getActivity().getIntent().putExtra("readAloud", false);
            handleMediaButton("mediaBtnPlay");
        }
    }
    /**
     * Forwards an empty string to onTextChanged, whose body is empty.
     */
    public void stopAutoRead() {
        onTextChanged("");
    }
    public void onTextChanged(String nextText) {

    }
    /**
     * Stores the ad so onActivityCreated can attach it when the container does not exist yet;
     * otherwise existing ViewFlipper children are removed and the new one is added full size.
     */
    public void setAdView(ViewFlipper adView) {
        try {
            adFlipper = adView;
            if (adContainer != null && adView != null) {
                for (int i = 0; i < adContainer.getChildCount(); i++) {
                    if (adContainer.getChildAt(i) instanceof ViewFlipper) {
                        adContainer.removeViewAt(i);
                    }
                }
                adContainer.addView(adFlipper, createFullLayoutParams());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Chooses one tip per failed page turn. The end of the book wins, then a load failure, which
     * also retries loadFiction, then a still-loading tip shown only while no menu or settings
     * panel is visible. Each kind repeats at most every 2 s: tips at 0 ms and 1500 ms show once,
     * and another at 2100 ms shows again.
     */
    public void showToastTip() {
        if (noNextChapter) {
            if (System.currentTimeMillis() - lastNoNextChapterTipTime > 2000) {
                ToastHelper.show(context, "没有下一章了", Toast.LENGTH_LONG);
                lastNoNextChapterTipTime = System.currentTimeMillis();
            }
        } else {
            if (loadFailed) {
                if (System.currentTimeMillis() - lastRetryTipTime > 2000) {
                    ToastHelper.show(context, "加载失败,正在重试", Toast.LENGTH_LONG);
                    lastRetryTipTime = System.currentTimeMillis();
                    loadFailed = false;
                    loadFiction();
                }
            } else {
                if (menuLayout.getVisibility() == View.VISIBLE || settingPanel.getVisibility() == View.VISIBLE) {
                } else {
                    if (System.currentTimeMillis() - lastLoadingTipTime > 2000) {
                        ToastHelper.show(context, "仍在努力加载中", Toast.LENGTH_LONG);
                        lastLoadingTipTime = System.currentTimeMillis();
                    }
                }
            }
        }
    }
    @Override
    public void onPageTurnFailed() {
        showToastTip();
    }

    /**
     * When the service is not running, the status is forced to STOP and the controller reset, so
     * any action falls to the default branch and starts reading the current page. When paused,
     * next turns the page and resumes, play resumes and prev sends a media key and skips back.
     * When playing, play pauses and prev sends a media key and skips forward.
     */
    public void handleMediaButton(String action) {
        if (!ReadAloudService.isRunning) {
            readAloudStatus = ReadAloudService.Status.STOP;
            ReadAloudController.reset(getActivity());
        }
        switch (readAloudStatus) {
            case PAUSE:
                switch (action) {
                    case "mediaBtnNext":
                        if (readerController != null) {
                            readerController.nextPage();
                        }
                        ReadAloudService.resume(getActivity());
                        break;
                    case "mediaBtnPlay":
                        ReadAloudService.resume(getActivity());
                        break;
                    case "mediaBtnPrev":
                        ReadAloudService.sendMediaKey(getContext(), 361);
                        ReadAloudService.skipPrev(getActivity());
                        break;
                    default:
                        break;
                }
                break;
            case PLAY:
                switch (action) {
                    case "mediaBtnNext":
                        if (readerController != null) {
                            readerController.isAtEnd();
                        }
                        break;
                    case "mediaBtnPlay":
                        ReadAloudService.pause(getActivity());
                        break;
                    case "mediaBtnPrev":
                        ReadAloudService.sendMediaKey(getContext(), 10);
                        ReadAloudService.skipNext(getActivity());
                        break;
                    default:
                        break;
                }
                break;
            default:
                startReadAloud();
                break;
        }
    }

    /**
     * Object exposed to page scripts as toApp; its methods run on the WebView's JavaBridge thread,
     * not the main thread, so they only post messages or call other objects.
     */
    class JsBridge {
        @JavascriptInterface
        public void setMenuInfo(String menuInfo) {
            Message msg = new Message();
            msg.obj = menuInfo;
            msg.what = msgCatalogueResult;
            catalogueLoadState = catalogueLoadState == 0 ? 1 : 2;
            uiHandler.sendMessage(msg);
        }
        @JavascriptInterface
        public void loadNextpage() {

        }
        @JavascriptInterface
        public void sendTranscodeWordless(String url) {
            try {
                String wordlessUrl = ScreenUtil.reportBaseUrl + "transcodewordless?url=" + URLEncoder.encode(url, "utf-8");
                AdClickRedirector.open(context, wordlessUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void reloadNextChapter() {
            tab.loadNextChapter();
        }
    }
}
