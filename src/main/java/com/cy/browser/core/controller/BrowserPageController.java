/*
 * Builds and drives the browser screen's chrome: it inflates the browser layout into the
 * activity's content frame, finds its containers, and wires the title bar, bottom bar, find bar,
 * error page, keyboard quick-input strips and fullscreen video container. The constructor runs the
 * init steps in a fixed order, because later steps use views and objects that earlier ones create.
 * After that, the tab machinery drives it through the BrowserUiListener callbacks, with currentTab
 * (set by setActiveTab) as the tab most of them act on. State is shared through instance fields
 * such as focusView and the saved gesture levels, and through static flags on BrowserApplication
 * (fullScreenMode, barsShown, isFinding, clipboardChanged) that several methods read and write.
 * Fullscreen video is a pair of calls: onShowCustomView stores the video view and its callback,
 * and onHideCustomView undoes everything it set.
 */
package com.cy.browser.core.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.jzvd.Jzvd;

import com.cy.browser.AdHelper;
import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.cy.browser.entity.TitleEnum;
import com.cy.browser.fragment.WebFragment;
import com.cy.browser.message.MessageHelper;
import com.cy.browser.prefs.AppPreferences;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.utils.LayoutAnimUtil;
import com.cy.browser.utils.NightModeHelper;
import com.cy.browser.utils.StoragePaths;
import com.cy.browser.utils.VideoPlayState;
import com.cy.browser.utils.ViewVisibilityUtil;
import com.cy.browser.view.AdBlockdBottom;
import com.cy.browser.view.AnimPoint;
import com.cy.browser.view.BezierEvaluator;
import com.cy.browser.view.BottomBar;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.view.InputQuickView;
import com.cy.browser.view.MyNestedScrollParent;
import com.cy.browser.view.PageProgressView;
import com.cy.browser.view.TitleBar;
import com.cy.browser.view.TopCopyView;
import com.cy.browser.view.dialog.BottomDialog;
import com.cy.browser.view.dialog.BrowserMenuDialog;
import com.cy.browser.webViewVideo.VideoHistoryDao;
import com.cy.browser.webViewVideo.db.VideoDbHelper;
import com.ld.error.view.ErrorView;
import com.tormetra.publiccode.interfaces.WebPageInfo;
import com.tormetra.publiccode.noveltranscode.NovelConfig;
import com.tormetra.publiccode.util.ConfigUtil;
import com.tormetra.publiccode.util.CrashUtil;
import com.tormetra.publiccode.util.ImageLoader;
import com.tormetra.publiccode.util.ScreenUtil;
import com.tormetra.publiccode.widget.WebFindView;

import java.util.List;

/**
 * 浏览器页面控制器
 * 负责管理浏览器页面的UI布局、标签页切换、全屏、键盘显示等页面级操作
 */
public abstract class BrowserPageController implements BrowserUiListener {
    // ==================== 核心依赖 ====================
    public Activity activity;
    /**
     * Host that supplies the tab manager and the current tab; several callbacks ask it for the
     * current tab instead of reading the currentTab field.
     */
    BrowserHost browserContext;
    TabManager tabManager;
    public NightModeHelper nightModeHelper;

    // ==================== 主要容器 ====================
    private FrameLayout contentFrame;
    RelativeLayout toolbarContainer;
    protected RelativeLayout quickInputContainer;
    protected RelativeLayout topCopyContainer;
    private ImageView flyIcon;
    RelativeLayout pageContainer;
    protected FrameLayout webContainer;
    private MyNestedScrollParent nestedScrollParent;
    private FrameLayout fullscreenFrame;
    private ImageView logoImage;
    private RelativeLayout findBarLayout;

    // ==================== 手势相关UI ====================
    private RelativeLayout volumeOverlay;
    private RelativeLayout brightnessOverlay;
    private RelativeLayout guideOverlay;
    private GestureDetector volumeDetector;
    private GestureDetector brightnessDetector;
    private ProgressBar volumeProgress;
    private ProgressBar brightnessProgress;

    // ==================== Web相关 ====================
    private FragmentManager fragmentManager;
    public WebFragment webFragment;
    private PageProgressView pageProgressView;
    protected RelativeLayout findBar;
    protected FrameLayout fragmentContainer;
    protected FrameLayout bottomFragmentContainer;

    // ==================== 全屏相关 ====================
    private FrameLayout fullscreenTouchArea;
    private FrameLayout fullscreenTouchArea2;
    private FrameLayout fullscreenContainer;
    private LinearLayout fullscreenLayout;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    // ==================== 错误页面 ====================
    protected FrameLayout errorFrame;
    public ErrorView errorView;
    private View errorMask;

    // ==================== UI组件 ====================
    private View shadowView;
    protected TitleBar titleBar;
    protected BottomBar bottomBar;
    protected FrameLayout findBarContainer;
    protected FrameLayout adBlockContainer;
    protected FrameLayout promoContainer;
    private BottomDialog bottomDialog;
    private BrowserMenuDialog menuDialog;
    private EditText inputEditText;

    // ==================== 键盘交互 ====================
    private InputQuickView inputQuickView;
    private TopCopyView topCopyView;
    private InputMethodManager inputMethodManager;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Visible window height last accepted by adjustBottomBarForKeyboard. Zero means no baseline
     * yet, so the first layout pass only records it.
     */
    private int lastVisibleHeight;
    /**
     * Keyboard height seen on the previous layout pass. The quick-input strip is shown or hidden
     * only when this value changes, not on every layout pass.
     */
    private int lastKeyboardHeight = 0;
    /**
     * Last view handed to showSoftInput or hideSoftInput. Later calls that pass null reuse it, and
     * hideKeyboard takes its window token from it.
     */
    private View focusView;

    MessageHelper adHelper;

    // ==================== 飞入动画 ====================
    private ValueAnimator flyAnimator;
    private AnimPoint flyStartPoint;

    // ==================== 查找功能 ====================
    private WebFindView findView;
    private BrowserWebView findWebView;

    // ==================== 视频/全屏状态 ====================
    public Boolean videoFullscreen = false;
    public ImageView backButton;
    public ImageView forwardButton;

    // ==================== 历史记录 ====================
    private VideoHistoryDao webVideoHelper = null;

    // ==================== 关于页面URL ====================
    private String aboutUrl = "http://site.example/about/" + StoragePaths.pageName + ".html";

    // ==================== 手势状态 ====================
    private int savedVolume = -1;
    private float savedBrightness = -1f;
    /**
     * Window brightness saved when a custom video view goes fullscreen. onHideCustomView writes it
     * back, which undoes any brightness gesture made during playback.
     */
    private float savedWindowBrightness;

    /**
     * Steps run in order: initLayout finds the views the others use, initTitleBar must run before
     * addTitleBar puts the title bar into toolbarContainer, and initFullscreen adds the shadowView
     * that initLayout created.
     */
    public BrowserPageController(Activity activity, BrowserHost browserContext) {
        this.activity = activity;
        this.browserContext = browserContext;
        this.tabManager = browserContext.getTabManager();
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        nightModeHelper = new NightModeHelper(this.activity);

        initLayout();
        initWebContainer();
        initTitleBar();
        initBottomBar();
        initDialogs();
        initGestures();
        initFullscreen();
        initErrorView();
        initBottomNavigation();
        addTitleBar(titleBar);
    }

    /**
     * Inflates R.layout.activity_browser into android.R.id.content, so it is stacked inside the
     * activity's content frame. Every later findViewById searches from contentFrame.
     */
    private void initLayout() {
        contentFrame = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        LayoutInflater.from(activity).inflate(R.layout.activity_browser, contentFrame);

        toolbarContainer = contentFrame.findViewById(R.id.topbar);
        quickInputContainer = contentFrame.findViewById(R.id.input_quick_container);
        topCopyContainer = contentFrame.findViewById(R.id.copy_top_container);
        flyIcon = contentFrame.findViewById(R.id.fly_icon);
        pageContainer = contentFrame.findViewById(R.id.page_container);
        webContainer = contentFrame.findViewById(R.id.webview_container);
        nestedScrollParent = contentFrame.findViewById(R.id.nestedScrollParent);
        // Position 0 of the nested scroll parent is the home page. Moving to any other position
        // tells the tab it left home and pauses its video.
        nestedScrollParent.setOnChangePageCallback(new MyNestedScrollParent.OnChangePageCallback() {
            @Override
            public void onChangePage(int position) {
                if (position == 0) {
                    browserContext.getCurrentTab().onHomePageSelected();
                } else {
                    browserContext.getCurrentTab().onHomePageLeft();
                    browserContext.getCurrentTab().pauseVideo();
                }
            }
        });
        // t == 0 slides the top bar away over 300 ms (home pages keep it), and any other value
        // brings it back and marks the tab as scrolled down. The callback does nothing while a
        // novel is being read, so the reader keeps the full screen.
        nestedScrollParent.setOnShowHideAnimationCallback(new MyNestedScrollParent.OnShowHideAnimationCallback() {
            @Override
            public void onShowHideAnimation(int t) {
                if (NovelConfig.isReading)
                    return;
                if (t == 0) {
                    currentTab.setScrolledDown(false);
                    if (!getCurrentTab().isHome())
                        LayoutAnimUtil.hideTopBar(nestedScrollParent, toolbarContainer, 300);
                } else {
                    currentTab.setScrolledDown(true);
                    LayoutAnimUtil.showTopBar(nestedScrollParent, toolbarContainer, 300, browserContext.getCurrentTab(), false);
                }
                // On video pages in video mode the back button follows the top bar: hidden when t
                // is 0, shown otherwise.
                if (null != bottomBar && bottomBar.isVideoPage && ConfigUtil.isVideoModeEnabled(activity)) {
                    ViewVisibilityUtil.setVisible(backButton, t == 0 ? false : true);
                }
            }
        });
        fullscreenFrame = contentFrame.findViewById(R.id.fullscreen);
        logoImage = contentFrame.findViewById(R.id.background);
        findBarLayout = contentFrame.findViewById(R.id.findBarLayout);

        volumeOverlay = contentFrame.findViewById(R.id.volume_overlay);
        brightnessOverlay = contentFrame.findViewById(R.id.brightness_overlay);
        guideOverlay = contentFrame.findViewById(R.id.guideOverlay);
        // Tapping the first-run gesture guide dismisses it.
        guideOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideGuide();
            }
        });

        fragmentManager = ((FragmentActivity) this.activity).getSupportFragmentManager();
        webFragment = WebFragment.newInstance(browserContext);
        // commit() is asynchronous, so the fragment's views are not attached to
        // R.id.fragment_container when the constructor returns.
        fragmentManager.beginTransaction().add(R.id.fragment_container, webFragment).commit();

        pageProgressView = contentFrame.findViewById(R.id.progressbar);
        findBar = contentFrame.findViewById(R.id.findwebView);
        // Tapping the find bar locks page scrolling, hides the bottom bar, closes an open find
        // session's bar and keyboard, toggles AdHelper between active and inactive, then hides
        // itself and marks the bars as hidden. When a find bar is open but inputEditText is still
        // null, the early return skips the toggle and the hiding.
        findBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final BrowserWebView browserWebView = getCurrentWebView();
                if (browserWebView == null) {
                    return;
                }
                browserWebView.disableScroll();
                setScrollable(false);
                hideBottomBar();
                if (BrowserApplication.isFinding) {
                    if (findBarContainer.getVisibility() == View.VISIBLE) {
                        findBarContainer.setVisibility(View.GONE);
                        if (inputEditText == null) {
                            return;
                        }
                        hideSoftInput(inputEditText);
                    }
                }
                if (!AdHelper.isActive()) {
                    AdHelper.activate(activity);
                } else {
                    AdHelper.deactivate(activity);
                }
                findBar.setVisibility(View.GONE);
                BrowserApplication.barsShown = false;
            }
        });

        fragmentContainer = contentFrame.findViewById(R.id.browser_fragment_container);
        bottomFragmentContainer = contentFrame.findViewById(R.id.browser_bottom_fragment_container);

        fullscreenTouchArea = contentFrame.findViewById(R.id.fullscreen_touch_area);
        fullscreenTouchArea2 = contentFrame.findViewById(R.id.fullscreen_touch_area2);
        fullscreenContainer = contentFrame.findViewById(R.id.fullscreenFrame);
        fullscreenLayout = contentFrame.findViewById(R.id.fullscreen_layout);
        volumeProgress = contentFrame.findViewById(R.id.volume_progress);
        brightnessProgress = contentFrame.findViewById(R.id.brightness_progress);
        // Both bars work in percent: the brightness gesture maps window brightness 0.01 to 1.0
        // onto 1 to 100, and the volume gesture maps the stream's range onto 0 to 100.
        brightnessProgress.setMax(100);
        volumeProgress.setMax(100);

        // Full-size overlay view, hidden at first. initFullscreen adds it on top of the web
        // container.
        shadowView = new TextView(this.activity);
        shadowView.setBackgroundColor(Color.parseColor("#64000000"));
        shadowView.setLayoutParams(fullLayoutParams());
        shadowView.setVisibility(View.GONE);
    }

    /**
     * bottomDialog has to exist before initPromo, because showPromoView adds it to promoContainer.
     * The keyboard listener is registered on the whole content frame.
     */
    private void initWebContainer() {
        promoContainer = contentFrame.findViewById(R.id.promoContainer);
        bottomDialog = new BottomDialog(this.activity);
        initPromo();
        registerKeyboardListener(contentFrame);
    }

    private void initTitleBar() {
        titleBar = new TitleBar(this.activity, browserContext, this, webContainer);
    }

    private void initBottomBar() {
        bottomBar = new BottomBar(this.activity, browserContext, this, webContainer);
    }

    private void initDialogs() {
        findBarContainer = contentFrame.findViewById(R.id.findBarContainer);
        adBlockContainer = contentFrame.findViewById(R.id.adBlockContainer);
        adHelper = MessageHelper.getInstance();
        adHelper.setUiListener(this);
    }

    private void initGestures() {
        volumeDetector = new GestureDetector(this.activity, new VolumeGestureListener(this.activity));
        brightnessDetector = new GestureDetector(this.activity, new BrightnessGestureListener(this.activity));
    }

    private void initFullscreen() {
        addShadowView();
    }

    private void initErrorView() {
        errorFrame = contentFrame.findViewById(R.id.browser_error_frame);
        errorView = contentFrame.findViewById(R.id.browser_error_view);
        errorMask = contentFrame.findViewById(R.id.browser_error_view_mask);
        errorView.setErrorListener(new ErrorView.ErrorListener() {
            @Override
            public void refresh() {
                getCurrentTab().reload();
            }
        });
    }

    private void initBottomNavigation() {
        menuDialog = new BrowserMenuDialog(this.activity, browserContext, this);
        backButton = contentFrame.findViewById(R.id.back);
        forwardButton = contentFrame.findViewById(R.id.forward);
        backButton.setOnClickListener(v -> onBackClick(v));
        // Video history DAO used by onBackClick to find the play URL for the current page.
        SQLiteDatabase db = VideoDbHelper.getInstance().getDatabase();
        webVideoHelper = new VideoHistoryDao(db, BrowserApplication.getInstance());
    }

    /**
     * The promo shows only on launch counts divisible by 3 below 10, that is runs 0, 3, 6 and 9.
     * For example run 6 shows it, while runs 7 and 12 do not. It is also skipped when this app
     * already handles http pages by default.
     */
    private void showPromoView() {
        AppPreferences appPreferences = AppPreferences.getInstance();
        long number = appPreferences.getRunNumber();
        if (number % 3 == 0 && number < 10) {
            if (activity.getPackageName().equals(getDefaultBrowserPackage()))
                return;
            promoContainer.setVisibility(View.VISIBLE);
            promoContainer.addView(bottomDialog, bottomLayoutParams());
        }
    }

    /**
     * 获取窗口可见区域的高度
     * @param rootView 根视图
     * @return 可见区域高度
     */
    private int visibleHeight(View rootView) {
        // Height of the part of the window not covered by system bars or the keyboard. For example
        // a frame with top 72 and bottom 1200 gives 1128.
        Rect visibleFrame = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        return visibleFrame.bottom - visibleFrame.top;
    }

    /**
     * 全布局参数（match_parent）
     */
    private FrameLayout.LayoutParams fullLayoutParams() {
        return new android.widget.FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Wrap-content params pinned to the bottom of a FrameLayout. Used for the promo dialog, find
     * view and ad-block bar.
     */
    private FrameLayout.LayoutParams bottomLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        return params;
    }

    /**
     * 取消追踪标签页
     * @param tab 标签页
     */
    private void untrackTab(Tab tab) {
        // ConfigPrefs keeps a list of tab hash codes as strings. When the given tab's hash code is
        // in the list, the tab is reloaded and one matching entry is removed, and the shortened
        // list is saved after each match. An empty list does nothing.
        List<String> hashCodeList = ConfigPrefs.getHashCodeList(this.activity);
        if (hashCodeList.size() > 0) {
            for (int i = 0; i < hashCodeList.size(); i ++) {
                if (("" + tab.hashCode()).equals(hashCodeList.get(i))) {
                    tab.reload();
                    hashCodeList.remove("" + tab.hashCode());
                    ConfigPrefs.setHashCodeList(activity, hashCodeList);
                }
            }
        }
    }

    /**
     * 添加遮罩视图
     */
    private void addShadowView() {
        webContainer.addView(shadowView);
    }

    /**
     * 注册键盘监听
     * @param rootView 根视图
     */
    private void registerKeyboardListener(final View rootView) {
        // keyboardHeight is the display height minus the bottom of the visible frame. For example
        // a 2000 px display with the visible frame ending at 1200 gives 800, which shows the
        // quick-input strip, and a later pass ending at 2000 gives 0, which hides it. The bottom
        // bar is adjusted on every layout pass, whether or not the height changed.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
                Rect visibleFrame = new Rect();
                rootView.getWindowVisibleDisplayFrame(visibleFrame);
                int keyboardHeight = screenHeight - (visibleFrame.bottom);
                if (keyboardHeight != lastKeyboardHeight) {
                    lastKeyboardHeight = keyboardHeight;
                    if (keyboardHeight > 0) {
                        showInputQuickView();
                    } else {
                        hideInputQuickView();
                    }
                }
                adjustBottomBarForKeyboard(rootView);
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Ignored while a video plays. In video mode it forces portrait, looks up the play URL
     * recorded for the current page and loads it with fromVideoBack set. Any exception is printed
     * and the click does nothing more.
     */
    private void onBackClick(View v) {
        try {
            if (VideoPlayState.isPlaying) {
                return;
            }
            if (ConfigUtil.isVideoModeEnabled(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                String url = webVideoHelper.getPlayUrl(browserContext.getCurrentTab().getUrl());
                browserContext.getCurrentTab().fromVideoBack = true;
                browserContext.getCurrentTab().loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addTitleBar(View view) {
        toolbarContainer.addView(view);
    }

    /**
     * 移除标签页视图
     * @param tab 要移除的标签页
     */
    private void removeTabView(Tab tab) {
        // The tab's content lives in its ViewFlipper, which the web fragment hosts; removing it
        // detaches the tab's page from the screen.
        ViewFlipper tabView = tab.getFlipper();
        webFragment.removeAdView(tabView);
    }

    /**
     * 获取系统默认浏览器包名
     * @return 浏览器包名
     */
    private String getDefaultBrowserPackage() {
        // Resolves an http VIEW intent with MATCH_DEFAULT_ONLY. When several browsers exist and
        // none is the default, Android may resolve to its chooser activity, whose package is
        // returned instead. Returns an empty string when nothing resolves or the lookup throws, in
        // which case the failure is reported.
        String packageName = "";
        try {
            PackageManager pm = activity.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(aboutUrl));

            ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                packageName = resolveInfo.activityInfo.packageName;
            }
        } catch (Exception e) {
            CrashUtil.report(activity, e);
        }
        return packageName;
    }

    /**
     * 显示底部栏（带动画）
     */
    private void showBottomBar() {
        // Returns at once if the bar is already visible. Otherwise it animates the bottom margin
        // from -48 dp to 0 over 10 ms, making the bar visible when the animation starts so it
        // slides in from below the screen edge.
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            return;
        }
        ValueAnimator bottomBarAnimator = ValueAnimator.ofInt(BrowserUtils.dp2px(48), 0);
        bottomBarAnimator.setDuration(10);
        bottomBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
                layoutParams.bottomMargin = -value;
                bottomBar.setLayoutParams(layoutParams);
            }
        });
        bottomBarAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                bottomBar.setVisibility(View.VISIBLE);
            }
        });
        bottomBarAnimator.start();
    }

    /**
     * 根据键盘显示/隐藏状态调整底部栏位置
     * @param rootView 根视图
     */
    private void adjustBottomBarForKeyboard(View rootView) {
        // Skipped in full-screen mode. Example with a 2000 px root view: when the visible height
        // drops from 1900 to 1100, heightDiff is 900, at least a quarter (500), so the keyboard
        // counts as open and the bar is pushed 48 dp off screen. When it goes back to 1900,
        // heightDiff is 100 but the change is 800, so the margin returns to 0. The baseline moves
        // only when one of these checks passes, so small changes are measured against the older
        // height.
        if (BrowserApplication.fullScreenMode) {
            return;
        }
        final int visibleHeight = visibleHeight(rootView);
        if (lastVisibleHeight == 0) {
            lastVisibleHeight = visibleHeight;
            return;
        }
        final int diff = visibleHeight - lastVisibleHeight;
        if (diff != 0) {
            int heightDiff = rootView.getRootView().getHeight() - visibleHeight;
            int contentViewTop = rootView.getRootView().getHeight();
            if (heightDiff >= contentViewTop / 4 || Math.abs(visibleHeight - lastVisibleHeight) >= contentViewTop / 4) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
                if (heightDiff >= contentViewTop / 4) {
                    layoutParams.bottomMargin = -BrowserUtils.dp2px(48);
                } else {
                    layoutParams.bottomMargin = BrowserUtils.dp2px(0);
                }
                bottomBar.setLayoutParams(layoutParams);
                lastVisibleHeight = visibleHeight;
            }
        }
    }

    /**
     * 显示输入法键盘
     */
    private void showKeyboard() {
        // Implicit show request for focusView. Any failure is printed and ignored.
        try {
            inputMethodManager.showSoftInput(
                    focusView, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备飞入动画
     */
    private void prepareFlyAnimation() {
        // The icon flies along a quadratic Bezier curve. It starts 20 dp above the last web view
        // touch point and ends at the bottom bar's tab button, found from the screen height minus
        // 46 dp plus the bar's offset. The control point sits halfway across and 100 dp above the
        // start, so the path arcs upward. When the animation ends, the icon is hidden, the tab
        // count is refreshed and the bar plays its add-tab animation. Each call builds a new
        // animator.
        int[] locationStart = new int[2];
        flyIcon.getLocationInWindow(locationStart);
        flyStartPoint = new AnimPoint((int) BrowserWebView.touchX, (int) BrowserWebView.touchY - BrowserUtils.dp2px(20));
        AnimPoint endPoint = new AnimPoint(bottomBar.getAnimotionLastLeftPlace(),
                ScreenUtil.getScreenHeight(activity) - BrowserUtils.dp2px(46) + bottomBar.getAnimotionLastTopPlace());
        AnimPoint controlPoint = new AnimPoint((flyStartPoint.x + endPoint.x) / 2, flyStartPoint.y - BrowserUtils.dp2px(100));
        flyAnimator = ValueAnimator.ofObject(new BezierEvaluator(controlPoint), flyStartPoint, endPoint);
        flyAnimator.setDuration(600);
        flyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                AnimPoint point = (AnimPoint) animation.getAnimatedValue();
                flyIcon.setX(point.x);
                flyIcon.setY(point.y);
            }
        });
        flyAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                flyIcon.setVisibility(View.GONE);
                updateTabCount();
                bottomBar.playAddTabAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * 显示标签页视图
     * @param tab 要显示的标签页
     */
    private void showTabView(Tab tab) {
        // A null tab is ignored. Otherwise the tab's ViewFlipper is handed to the web fragment to
        // display.
        if (tab == null) {
            return;
        }
        ViewFlipper tabView = tab.getFlipper();
        webFragment.setAdView(tabView);
    }

    /**
     * 重置手势状态
     */
    private void resetGestureState() {
        // Called on finger up. The overlays disappear, and the next drag reads the current volume
        // and brightness again.
        savedVolume = -1;
        savedBrightness = -1f;
        volumeOverlay.setVisibility(View.GONE);
        brightnessOverlay.setVisibility(View.GONE);
    }

    /**
     * 获取当前页面的WebView
     * @return BrowserWebView实例，如果当前页面不存在则返回null
     */
    private BrowserWebView getCurrentWebView() {
        // Reads the tab manager's current tab, which can differ from the currentTab field until
        // setActiveTab has run. Returns null when either the tab or its web view is missing.
        Tab currentTab = tabManager.getCurrentTab();
        if (currentTab == null) {
            return null;
        }
        BrowserWebView browserWebView = currentTab.getWebView();
        if (browserWebView == null) {
            return null;
        }
        return browserWebView;
    }

    /**
     * 初始化推广页面
     */
    private void initPromo() {
        // The promo check runs only when promos are not disabled in StoragePaths.
        if (!StoragePaths.isPromoDisabled()) {
            showPromoView();
        }
    }

    /**
     * 隐藏输入法键盘
     */
    private void hideKeyboard() {
        // Uses focusView's window token. If focusView is null, the exception is caught and
        // printed, so the call does nothing.
        try {
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Forwards the change to the current tab, then dismisses the menu dialog and builds a new
        // one for the new configuration. While a novel is read, the page view is laid out again
        // and any failure is printed.
        tabManager.getCurrentTab().onConfigurationChanged(newConfig);
        BrowserMenuDialog mMenuDialog = getMenuDialog();
        if (mMenuDialog != null) {
            mMenuDialog.dismiss();
        }
        menuDialog = new BrowserMenuDialog(this.activity, browserContext, this);
        if (NovelConfig.isReading) {
            try {
                tabManager.getCurrentTab().getPageView().refreshLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        bottomBar.refresh();
        if (null != currentTab) {
            currentTab.onResume();
        }
    }

    @Override
    public void applyBrowserMode() {
        // Reads "browser_model", which defaults to "day". Any value other than "day" or "night"
        // leaves the current mode as it is.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        String model = pref.getString("browser_model", "day");
        if ("day".equals(model)) {
            nightModeHelper.applyDayMode();
        } else if ("night".equals(model)) {
            nightModeHelper.applyNightMode();
        }
    }

    @Override
    public void hidePageProgress() {
        if (null != pageProgressView && pageProgressView.getVisibility() == View.VISIBLE) {
            pageProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * The count comes from the host's tab manager at call time.
     */
    public void updateTabCount() {
        bottomBar.setTabCount(browserContext.getTabManager().getCount());
    }

    @Override
    public void showTabLimitReached() {
        Toast.makeText(activity, R.string.tab_limit_reached, Toast.LENGTH_SHORT).show();
    }

    public void detachTabView(Tab tab) {
        removeTabView(tab);
    }

    /** 当前页面 */
    Tab currentTab;

    /**
     * Null until setActiveTab has run once.
     */
    public Tab getCurrentTab() {
        return this.currentTab;
    }

    @Override
    public void removeNovelText(int prompt) {
        if (webFragment != null) {
            webFragment.removeNovelText(prompt);
        }
    }

    /** The reader takes the whole screen: both bars go while reading and come back after. */
    @Override
    public void setBarsVisible(boolean visible) {
        if (visible) {
            showToolbar();
            showBottomBar();
        } else {
            hideToolbar();
            hideBottomBar();
        }
        setScrollable(!visible);
    }

    /** The reader's 标签 opens the tab overview, as the bottom bar's tab button does. */
    @Override
    public void onNovelLabel() {
        restoreState();
    }

    /** Volume up (1) turns the reader's page back, volume down (0) forward. */
    @Override
    public void setProgressValue(int progress) {
        // Any value other than 1, not just 0, moves forward: 1 gives moveBy(-1), anything else
        // gives moveBy(1).
        getCurrentTab().getPageView().moveBy(progress == 1 ? -1 : 1);
    }

    @Override
    public void onFindAction(int action) {
        // Works only when a find web view exists and inputEditText has been set by
        // showKeyboardFor. 1 searches backward and 2 forward (the argument of WebView.findNext is
        // the direction), and both close the keyboard. 3 clears the highlights. 4 ends the
        // session: it clears, brings the bottom bar back, removes the find view and resets
        // isFinding. Other codes do nothing.
        if (findWebView == null || inputEditText == null) {
            return;
        }
        switch (action) {
            case 1:
                findWebView.findNext(false);
                hideSoftInput(findView.inputEdit);
                break;
            case 2:
                findWebView.findNext(true);
                hideSoftInput(findView.inputEdit);
                break;
            case 3:
                findWebView.clearMatches();
                break;
            case 4:
                if (bottomBar == null || findBarContainer == null) {
                    return;
                }
                findWebView.clearMatches();
                showBottomBar();
                findBarContainer.setVisibility(View.GONE);
                hideSoftInput(findView.inputEdit);
                if (findView != null) {
                    findBarContainer.removeView(findView);
                    findView = null;
                    findWebView = null;
                }
                BrowserApplication.isFinding = false;
                break;
        }
    }

    @Override
    public void refreshTitleBar() {
        titleBar.showTitleForTab();
    }

    @Override
    public void setActiveTab(final Tab tab) {
        // Null is ignored. The old tab's view is removed only when a different tab is chosen. The
        // title bar is brought to front so it stays above the new tab's content. Then the switch,
        // title and progress are updated, untrackTab may reload the tab, and the global home-page
        // flag follows the new tab.
        if (tab == null) {
            return;
        }
        if (tab != currentTab) {
            if (currentTab != null) //默认没有页面
                removeTabView(currentTab);
        }

        currentTab = tab;
        showTabView(currentTab);
        titleBar.bringToFront();

        onTabSwitched(currentTab);
        updateTitle(currentTab);
        titleBar.onTabSelected(currentTab);
        updateProgress(currentTab);
        this.untrackTab(currentTab);

        BrowserApplication.isHomePage = tab.isHome();
    }

    @Override
    public void onTabSwitched(final Tab activeTab) {
        // Background tabs are ignored, so only the tab on screen updates the title and bottom
        // bars.
        if (!activeTab.isInForeground()) {
            return;
        }
        titleBar.onTabUpdated(activeTab);
        bottomBar.bindTab(activeTab, false);
    }

    @Override
    public void showHomeTitle(boolean setTitleEnum) {
        // With setTitleEnum true, it waits 500 ms, focuses the URL field and requests the keyboard
        // with flag 1 (SHOW_IMPLICIT). The request runs on the field's own message queue, after
        // the title mode switch has been handled.
        titleBar.setTitleMode(TitleEnum.HOME);
        if (setTitleEnum) {
            if (titleBar.urlEdit != null) {
                titleBar.urlEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        titleBar.urlEdit.requestFocus();
                        imm.showSoftInput(titleBar.urlEdit, 1);
                    }
                }, 500);
            }
        }
    }

    /**
     * Writes the layout params only when the margin changes, so repeated calls with the same value
     * do not request a new layout. webContainer's parent must use LinearLayout.LayoutParams for
     * the cast to work.
     */
    public void setWebTopMargin(int top) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webContainer.getLayoutParams();
        if (layoutParams.topMargin != top) {
            layoutParams.topMargin = top;
            webContainer.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void showLoadCompleteToast() {
        Toast.makeText(activity, activity.getString(R.string.page_load_complete), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageFinished() {
        // In full-screen mode with the bars hidden, the thin page progress view is the only
        // loading indicator, so it is hidden here and shown again by onPageStarted.
        titleBar.hideLoadingState();
        if (BrowserApplication.fullScreenMode && !BrowserApplication.barsShown) {
            pageProgressView.setVisibility(View.GONE);
        }
    }

    boolean hasCustomView() {
        return customView != null;
    }

    /**
     * Only home tabs bring the toolbar back, and without the slow scroll.
     */
    public void onTabFocused(final Tab focusTab) {
        if (focusTab != null
                && focusTab.isHome()) {
            restoreToolbar(false);
        }
    }

    @Override
    public void setScrollable(boolean showShadow) {
        if (showShadow) {
            LayoutAnimUtil.setBottomMarginDp(nestedScrollParent, 0);
        } else {
            LayoutAnimUtil.setBottomMarginDp(nestedScrollParent, 48);
        }
    }

    /**
     * Counterpart of enterFullScreen: the toolbar and bottom bar come back, the margin drops to 0
     * and the find bar is hidden.
     */
    @Override
    public void exitFullScreen() {
        restoreToolbar(true);
        showBottomBar();
        setScrollable(true);
        hideFindBar();
    }

    public void addFragmentView(View v){
        fragmentContainer.addView(v);
    }

    @Override
    public void onPageStarted() {
        titleBar.onPageStarted();
        if (BrowserApplication.fullScreenMode && !BrowserApplication.barsShown) {
            pageProgressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hidePromo() {
        promoContainer.setVisibility(View.GONE);
    }

    @Override
    public void showErrorPage(String message, int code) {
        // The mask is hidden and the error view takes its day or night theme from the global flag
        // before showing the error for the given code.
        errorMask.setVisibility(View.GONE);
        errorView.setNightOrDay(BrowserApplication.nightModeEnabled);
        errorView.setVisibility(View.VISIBLE);
        errorView.showError(activity, code);
    }

    public BrowserMenuDialog getMenuDialog() {
        return menuDialog;
    }

    /**
     * Returns when the bar is already gone or its top is above the screen. Otherwise it animates
     * the bottom margin from 0 to -48 dp over 10 ms and sets the bar to GONE when the animation
     * ends.
     */
    @Override
    public void hideBottomBar() {
        if (bottomBar != null && bottomBar.getVisibility() == View.GONE) {
            return;
        }
        int[] location = new int[2];
        bottomBar.getLocationOnScreen(location);
        if (location[1] < 0) {
            return;
        }
        ValueAnimator bottomBarAnimator = ValueAnimator.ofInt(0, BrowserUtils.dp2px(48));
        bottomBarAnimator.setDuration(10);
        bottomBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
                layoutParams.bottomMargin = -value;
                bottomBar.setLayoutParams(layoutParams);
            }
        });
        bottomBarAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomBar.setVisibility(View.GONE);
            }
        });
        bottomBarAnimator.start();
    }

    @Override
    public void showErrorView() {
        errorView.setNightOrDay(BrowserApplication.nightModeEnabled);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void goForward(Controller controller) {
        // The controller is passed on as the page info for a new find view.
        showFindView(controller);
    }

    @Override
    public void showFindView(WebPageInfo webPageInfo) {
        // Hides the bottom bar and shows the find container. Any earlier find view is removed
        // first, so only one is shown. Searches go to the current tab's web view, and the view is
        // built with the application context. Its actions come back through onFindAction.
        if (null == bottomBar || null == findBarContainer) {
            return;
        }
        hideBottomBar();
        findBarContainer.setVisibility(View.VISIBLE);
        if (findView != null) {
            findBarContainer.removeAllViews();
        }
        findWebView = getCurrentTab().getWebView();
        findView = new WebFindView(BrowserApplication.appContext, webPageInfo);
        findView.setOnFindAction(this::onFindAction);
        findBarContainer.addView(findView, bottomLayoutParams());
        BrowserApplication.isFinding = true;
    }

    @Override
    public void showErrorMask() {
        errorMask.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToolbar() {
        // Duration 0 shows the top bar at once. Nothing happens while a novel is read.
        if (NovelConfig.isReading) {
            return;
        }
        LayoutAnimUtil.showTopBar(nestedScrollParent, toolbarContainer, 0, browserContext.getCurrentTab(), false);
    }

    @Override
    public void onProgressChanged(final Tab currentActiveTab, final int loadProgress) {
        // Progress from background tabs is ignored.
        if (!currentActiveTab.isInForeground()) {
            return;
        }
        titleBar.onTabUpdated(currentActiveTab);
        updateProgress(currentActiveTab);
    }

    @Override
    public void hideSoftInput(View view) {
        if (view != null) {
            focusView = view;
        }
        if (focusView == null) {
            focusView = inputQuickView;
        }
        if (inputQuickView != null && inputQuickView.getVisibility() == View.VISIBLE) {
            if (inputMethodManager != null) {
                activity.runOnUiThread(() -> hideKeyboard());
            }
        }
    }

    /** Editing ends (取消, Enter on an empty field): the counterpart of showKeyboardFor. */
    @Override
    public void onVideoShown(View view) {
        // Passing null hides the keyboard for the last focused view.
        hideSoftInput(view);
    }

    @Override
    public void resetVideoFullscreen() {
        videoFullscreen = false;
    }

    @Override
    public void closeFindBar() {
        final Tab currentActiveTab = tabManager.getCurrentTab();
        if (currentActiveTab == null) {
            findBar.setVisibility(View.GONE);
            return;
        }
        BrowserWebView browserWebView = currentActiveTab.getWebView();
        if (browserWebView != null) {
            browserWebView.resetState();
        }
        showBottomBar();
        findBar.setVisibility(View.GONE);
    }

    @Override
    public void setToolbarVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            toolbarContainer.setVisibility(View.VISIBLE);
        } else {
            toolbarContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setGoButtonText(String count) {
        titleBar.goButton.setText(count);
    }

    @Override
    public void updateTitle(final Tab currentActiveTab) {
        final WebView currentWebView = currentActiveTab.getWebView();
        if (currentWebView == null) {
            return;
        }

        final String unmodifiableCurrentUrl = currentWebView.getUrl();
        String currentTitle = currentWebView.getTitle();
        if (unmodifiableCurrentUrl == null) {
            return;
        }

        if (android.text.TextUtils.isEmpty(currentTitle)) {
            currentTitle = unmodifiableCurrentUrl;
        }
        if (currentActiveTab.isInForeground()) {
            if (currentActiveTab.getPageInfo().hasError || currentActiveTab.getPageInfo().isBlank) {
                String handledTitle = BrowserUtils.getDisplayTitle(activity, unmodifiableCurrentUrl);
                titleBar.setUrlTitle(handledTitle);
            } else {
                if (unmodifiableCurrentUrl.contains(BrowserUtils.getLocalPageUrl())) {
                    currentTitle = BrowserUtils.getDisplayTitle(activity, currentTitle);
                    titleBar.setUrlTitle(currentTitle);
                } else {
                    titleBar.setUrlTitle(currentTitle);
                }
            }
        }
    }

    /**
     * true clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS and, on Lollipop and later, draws the
     * system bar backgrounds again. false sets fullscreen, no-limits layout and a translucent
     * status bar. onShowCustomView passes false and onHideCustomView passes true.
     */
    public void setFullscreenWindow(boolean isEnable) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if (isEnable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public void setTabScrolled(boolean bottom) {
        // currentTab must be set; this is not checked here.
        currentTab.setScrolledDown(bottom);
    }

    @Override
    public void hideFindBar() {
        if (findBar.getVisibility() == View.VISIBLE) {
            findBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabAdded(final Tab tab, boolean focusOnNewTab) {
        if (!tab.isInForeground()) {
            return;
        }
        titleBar.onTabSelected(tab);
        bottomBar.bindTab(tab, focusOnNewTab);
    }

    @Override
    public void hideErrorView() {
        errorView.setVisibility(View.GONE);
        errorMask.setVisibility(View.GONE);
    }

    @Override
    public void showInputUrl() {
        titleBar.setTitleState(TitleEnum.INPUTURL, 1);
    }

    @Override
    public void updateFindQuery(final boolean isAnimotion, String query) {
        findView.updateQuery(isAnimotion, query);
    }

    /**
     * Reads the currentTab field, unlike getCurrentWebView, and returns null before any tab is
     * active.
     */
    protected BrowserWebView getActiveWebView() {
        return currentTab != null ? currentTab.getWebView() : null;
    }

    @Override
    public void revealBottomBar() {
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateProgress(final Tab tab) {
        int progress = tab.getProgress();
        if (tab.isInForeground()) {
            if (!tab.isProgressLocked()) {
                this.titleBar.setProgress(progress);
            }
            if (BrowserApplication.fullScreenMode && !BrowserApplication.barsShown && AdHelper.isProgressEnabled()) {
                pageProgressView.setProgress(progress);
            } else {
                pageProgressView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void attachFragment(final Tab tab) {
        tab.setFragment(fragmentManager.findFragmentByTag("home" + tab.hashCode()));
    }

    public boolean isWebFragmentVisible() {
        return webFragment.isVisible();
    }

    @Override
    public void findAll(String text) {
        if (findWebView != null) {
            findWebView.findAllAsync(text);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (Jzvd.ᅉ == null) {
            this.activity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.fullscreenContainer.setVisibility(View.GONE);
            this.fullscreenLayout.setVisibility(View.GONE);

            savedWindowBrightness = this.activity.getWindow().getAttributes().screenBrightness;
            if (this.customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            fullscreenContainer.addView(view);
            this.customView = view;

            // fullscreenTouchArea drives brightness and fullscreenTouchArea2 drives volume. Both
            // consume every event and clear the gesture state on ACTION_UP.
            fullscreenTouchArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    brightnessDetector.onTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        resetGestureState();
                    }
                    return true;
                }
            });
            fullscreenTouchArea2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    volumeDetector.onTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        resetGestureState();
                    }
                    return true;
                }
            });

            this.customViewCallback = callback;
            fullscreenContainer.setVisibility(View.VISIBLE);
            fullscreenLayout.setVisibility(View.VISIBLE);
            // The guide shows only on the first fullscreen video, recorded in ConfigPrefs. The
            // adHelper message goes out 5 seconds later.
            if (!ConfigPrefs.isVideoGuide(this.activity)) {
                ConfigPrefs.setVideoGuide(this.activity, true);
                guideOverlay.setVisibility(View.VISIBLE);
                adHelper.sendDelayed(2131361801, 5000L);
            }
            setFullscreenWindow(false);

        } else {
            callback.onCustomViewHidden();
        }
    }

    @Override
    public boolean isVideoFullscreen() {
        return videoFullscreen;
    }

    /**
     * The animator is rebuilt on each call, so the path follows the latest touch point and bottom
     * bar position.
     */
    public void startFlyAnimation() {
        this.prepareFlyAnimation();
        flyIcon.setVisibility(View.VISIBLE);
        flyAnimator.start();
    }

    public void hideToolbar() {
        LayoutAnimUtil.hideTopBar(nestedScrollParent, toolbarContainer, 0);
    }

    @Override
    public void showFindBar() {
        if (BrowserApplication.fullScreenMode) {
            findBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMenu() {
        if (null != menuDialog && !menuDialog.isShowing()) {
            menuDialog.show();
            menuDialog.loadPrefsAndRefresh();
        }
    }

    @Override
    public void lockPage() {
        BrowserWebView browserWebView = getCurrentWebView();
        if (browserWebView == null) {
            return;
        }
        browserWebView.disableScroll();
        hideBottomBar();
    }

    /**
     * Builds both keyboard strips, which are created lazily by showInputQuickView. For a copy
     * button value of at least 3 characters, the first two characters become start and everything
     * from index 3 becomes end, so the character at index 2 is dropped. For example "ab:xyz" gives
     * "ab" and "xyz".
     */
    public void initInputViews() {
        inputQuickView = new InputQuickView(activity);
        topCopyView = new TopCopyView(activity);

        topCopyView.setOnButtonClickListener(new TopCopyView.OnButtonClickListener() {
            @Override
            public void onButtonClick(String value) {
                if (!value.equals("") && value.length() >= 3) {
                    String start = value.substring(0, 2);
                    String end = value.substring(3, value.length());
                    titleBar.handleAction(start, end);
                }
            }
        });
        inputQuickView.setOnButtonClickListener(new InputQuickView.OnButtonClickListener() {
            @Override
            public void onButtonClick(String value) {
                titleBar.insertUrlText(value);
            }
        });
    }

    @Override
    public void setUrlTitle(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.contains(BrowserUtils.getLocalPageUrl())) {
            url = BrowserUtils.getDisplayTitle(activity, url);
            titleBar.setUrlTitle(url);
        } else {
            titleBar.setUrlTitle(url);
        }
    }

    @Override
    public void restorePage() {
        final Tab currentActiveTab = tabManager.getCurrentTab();
        BrowserWebView webView = currentActiveTab.getWebView();
        if (webView != null) {
            webView.enableScroll();
        }
        showBottomBar();
        if (findBar.getVisibility() == View.VISIBLE) {
            findBar.setVisibility(View.GONE);
        }
    }

    /**
     * A non-null view replaces focusView. If no view was ever given, nothing happens. The show is
     * posted to the UI thread.
     */
    public void showSoftInput(View inputView) {
        if (inputView != null) {
            focusView = inputView;
        }
        if (focusView == null) {
            return;
        }
        if (inputMethodManager != null) {
            activity.runOnUiThread(() -> showKeyboard());
        }
    }

    @Override
    public void runOnReaderReady(int smartLoad) {
        webFragment.runOnReaderReady(smartLoad);
    }

    @Override
    public void hideGuide() {
        if (guideOverlay.getVisibility() == View.VISIBLE) {
            guideOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * slowScroll is passed through to LayoutAnimUtil. Nothing happens while a novel is read.
     */
    public void restoreToolbar(boolean slowScroll) {
        if (NovelConfig.isReading) {
            return;
        }
        LayoutAnimUtil.showTopBar(nestedScrollParent, toolbarContainer, 0, browserContext.getCurrentTab(), slowScroll);
    }

    @Override
    public void enterFullScreen() {
        hideToolbar();
        hideBottomBar();
        setScrollable(false);
    }

    @Override
    public void onPageVisible(int value) {
        if ((getCurrentTab().getPageInfo() != null)
                && !(getCurrentTab().getPageInfo().hasError)) {
            errorView.setVisibility(View.GONE);
            errorMask.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshTitleStyle() {
        if (null != titleBar) {
            titleBar.applyTheme();
        }
    }

    /**
     * Each view is removed before it is added again, because adding a view that already has a
     * parent throws and removing a view that is not a child does nothing. The copy strip appears
     * and the container grows to 96 dp only when there is copied text and the clipboard changed.
     * The flag is cleared on every call, so the strip shows once per clipboard change.
     */
    public void showInputQuickView() {
        if (inputQuickView == null || topCopyView == null) {
            this.initInputViews();
        }
        topCopyContainer.removeView(topCopyView);
        boolean isCopyViewSuccess = topCopyView.hasCopyText();
        quickInputContainer.removeView(inputQuickView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        quickInputContainer.addView(inputQuickView, layoutParams);
        if (isCopyViewSuccess && BrowserApplication.clipboardChanged) {
            topCopyContainer.setVisibility(View.VISIBLE);
            // Its own params: RelativeLayout keeps each child's place in them.
            topCopyContainer.addView(topCopyView, new RelativeLayout.LayoutParams(layoutParams));
            LayoutAnimUtil.setHeightDp(quickInputContainer, 96);
        }
        BrowserApplication.clipboardChanged = false;
    }

    /**
     * Releases both strips and drops them, so the next showInputQuickView builds new ones. The
     * container goes back to 48 dp. Nothing happens when the strips were never built.
     */
    public void hideInputQuickView() {
        if (this.inputQuickView != null) {
            inputQuickView.release();
            topCopyView.release();
            quickInputContainer.removeView(this.inputQuickView);
            topCopyContainer.removeView(topCopyView);
            inputQuickView = null;
            topCopyView = null;
            topCopyContainer.setVisibility(View.GONE);
            LayoutAnimUtil.setHeightDp(quickInputContainer, 48);
        }
    }

    @Override
    public void refreshReadStyle() {
        webFragment.refreshReadStyle();
    }

    @Override
    public void onHideCustomView() {
        try {
            this.activity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_USER);
            this.fullscreenContainer.setVisibility(View.GONE);
            this.fullscreenLayout.setVisibility(View.GONE);
            this.customViewCallback.onCustomViewHidden();

            this.fullscreenContainer.setVisibility(View.GONE);
            if (this.customView != null) {
                this.fullscreenContainer.removeView(this.customView);
                this.customView = null;
            }

            WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
            lp.screenBrightness = savedWindowBrightness;
            this.activity.getWindow().setAttributes(lp);
            setFullscreenWindow(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeTabRecord(String tabKey) {
    }

    @Override
    public WebFragment getWebFragment() {
        if (webFragment == null) {
            webFragment = WebFragment.newInstance(browserContext);
        }
        return webFragment;
    }

    /**
     * Runs only when not already in full-screen mode, auto full screen is on and a tab exists. It
     * then applies AdHelper, hides the page progress and find bar, and asks the tab to go full
     * screen.
     */
    public void applyAutoFullScreen() {
        Tab tab = getCurrentTab();
        if (!BrowserApplication.fullScreenMode) {
            if (BrowserApplication.autoFullScreen) {
                if (tab != null) {
                    setScrollable(true);
                    AdHelper.apply(activity);
                    hidePageProgress();
                    tab.applyFullScreen();
                    hideFindBar();
                }
            }
        }
    }

    @Override
    public void openFindBar() {
        final Tab currentActiveTab = tabManager.getCurrentTab();
        if (currentActiveTab == null) {
            return;
        }
        BrowserWebView webView = currentActiveTab.getWebView();
        if (webView != null) {
            webView.enableScroll();
        }
        if (BrowserApplication.isFinding) {
            hideBottomBar();
            findBarContainer.setVisibility(View.VISIBLE);
        } else {
            showBottomBar();
        }
        findBar.setVisibility(View.VISIBLE);
    }

    /**
     * Needs the current tab's web view. A new AdBlockdBottom is added at the bottom of the
     * container on each call.
     */
    public void showAdBlockBar() {
        BrowserWebView currentWebView = getCurrentTab().getWebView();
        if (currentWebView == null) {
            return;
        }
        ImageLoader.resetView(adBlockContainer, 0);
        AdBlockdBottom adBlockdBottom = new AdBlockdBottom(activity, currentWebView);
        adBlockContainer.addView(adBlockdBottom, bottomLayoutParams());
    }

    @Override
    public void showKeyboardFor(EditText view) {
        if (view == null) {
            return;
        }
        inputEditText = view;
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(view, 1);
            }
        };
        handler.postDelayed(runnable, 100);
    }

    @Override
    public void setMatchCount(int current, int total) {
        // The current and total counts are passed to the title bar's onAdBlocked as they are.
        titleBar.onAdBlocked(current, total);
    }

    /**
     * Maps a vertical drag on the brightness touch area to window brightness, using the outer
     * savedBrightness as the level where the drag started.
     */
    private class BrightnessGestureListener extends GestureDetector.SimpleOnGestureListener {
        private Activity activity;

        BrightnessGestureListener(Context context) {
            this.activity = (Activity) context;
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
            // The drag is measured from the down event, not from the previous scroll step, and
            // divided by the display height, so an upward drag gives a positive value. Example:
            // down at 800, now at 400 on a 2000 px display gives 0.2.
            float deltaY = (downEvent.getY() - (int) currentEvent.getRawY())
                    / activity.getWindowManager().getDefaultDisplay().getHeight();
            adjustBrightness(deltaY);
            return super.onScroll(downEvent, currentEvent, distanceX, distanceY);
        }

        private void adjustBrightness(float deltaY) {
            // The window's brightness is read once per drag. Zero or a negative value, where the
            // window follows the system setting, starts from 0.5. The new level is start plus
            // delta, kept between 0.01 and 1.0. Example: 0.5 + 0.2 = 0.7, shown as 70 on the bar.
            if (savedBrightness < 0) {
                savedBrightness = activity.getWindow().getAttributes().screenBrightness;
                if (savedBrightness <= 0.00f) {
                    savedBrightness = 0.5f;
                }
                if (savedBrightness < 0.01f) {
                    savedBrightness = 0.01f;
                }
            }
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.screenBrightness = savedBrightness + deltaY;
            if (lp.screenBrightness > 1.0f) {
                lp.screenBrightness = 1.0f;
            } else if (lp.screenBrightness < 0.01f) {
                lp.screenBrightness = 0.01f;
            }
            activity.getWindow().setAttributes(lp);
            brightnessOverlay.setVisibility(View.VISIBLE);
            brightnessProgress.setProgress((int) (lp.screenBrightness * 100));
        }
    }

    /**
     * Maps a vertical drag on the volume touch area to the music stream volume. The stream's
     * maximum is read once when the listener is built.
     */
    private class VolumeGestureListener extends GestureDetector.SimpleOnGestureListener {
        private int maxVolume;
        private AudioManager audioManager;
        private Activity activity;

        VolumeGestureListener(Context context) {
            this.activity = (Activity) context;
            initVolume();
        }

        private void initVolume() {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
            // Same measure as the brightness gesture: total drag since the down event as a
            // fraction of the display height, positive when moving up.
            float deltaY = (downEvent.getY() - (int) currentEvent.getRawY())
                    / activity.getWindowManager().getDefaultDisplay().getHeight();
            adjustVolume(deltaY);
            return super.onScroll(downEvent, currentEvent, distanceX, distanceY);
        }

        /**
         * The stream volume is read once per drag, then start plus delta times max is truncated
         * and kept between 0 and max. Example: max 15, start 6, delta 0.2 gives 6 + 3 = 9, shown
         * as 100 * 9 / 15 = 60 percent. Flag 0 sets the volume without showing the system volume
         * panel.
         */
        private void adjustVolume(float deltaY) {
            if (savedVolume == -1) {
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (savedVolume < 0) {
                    savedVolume = 0;
                }
            }
            int adjustVolume = (int) (deltaY * maxVolume) + savedVolume;
            if (adjustVolume > maxVolume) {
                adjustVolume = maxVolume;
            } else if (adjustVolume < 0) {
                adjustVolume = 0;
            }
            int percentage = 100 * adjustVolume / maxVolume;
            volumeOverlay.setVisibility(View.VISIBLE);
            volumeProgress.setProgress(percentage);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, adjustVolume, 0);
        }
    }
}
