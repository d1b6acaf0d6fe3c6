/*
 * Builds a browser's top bar as a RelativeLayout that inflates its own layout and switches between
 * an index panel, a URL-entry panel and a search panel, keeping the current TitleEnum in
 * titleMode. Typed text goes from urlEdit or searchEdit through the shared click and key listeners
 * into loadAddress, searchWeb or loadUrl, which normalise the address and hand it to the current
 * Tab from BrowserPageController. The host mirrors page loading by calling onPageStarted,
 * setProgress, onPageFinished and hideLoadingState, which drive the progress view and the
 * stop/reload icons. It also calls onAdBlocked, which animates a blocked-ad counter that
 * hideHandler fades out later. The view fields are looked up during construction in initViews, so
 * these callbacks only work after the constructor returns, and camera access for the scanner goes
 * through EasyPermissions with request code 5002.
 */
package com.cy.browser.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cy.browser.BrowserActivity;
import com.cy.browser.BrowserApplication;
import com.cy.browser.ZxingCaptureActivity;
import com.cy.browser.core.controller.BrowserHost;
import com.cy.browser.core.controller.BrowserPageController;
import com.cy.browser.core.controller.IndexController;
import com.cy.browser.core.controller.Tab;
import com.cy.browser.entity.TitleEnum;
import com.cy.browser.prefs.AppPreferences;
import com.cy.browser.share.ShareUtil;
import com.tormetra.publiccode.prefs.AppInfo;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.utils.LogHelper;
import com.cy.browser.utils.StoragePaths;
import com.cy.browser.utils.ViewUtil;
import com.cy.browser.view.dialog.PermissionDialog;
import com.tormetra.publiccode.noveltranscode.NovelConfig;
import com.tormetra.publiccode.util.ActivityStateChecker;
import com.tormetra.publiccode.util.AppConstants;
import com.tormetra.publiccode.util.ConfigUtil;
import com.tormetra.publiccode.util.CrashUtil;
import com.tormetra.publiccode.util.ScreenUtil;
import com.tormetra.publiccode.util.TimeUtil;
import com.tormetra.publiccode.view.AdBlockDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.cy.browser.R;

import pub.devrel.easypermissions.EasyPermissions;

public class TitleBar extends RelativeLayout implements EasyPermissions.PermissionCallbacks {

    /**
     * The three listener instances are created once in setupViews and shared by several views, so
     * each one switches on the view id or the edit it was given.
     */
    private ClickListener clickListener;
    private UrlFocusListener urlFocusListener;
    private EditKeyListener keyListener;
    /**
     * Public so the host can read or fill the URL-entry field directly; insertUrlText and the
     * paste menu also write to it.
     */
    public EditText urlEdit;
    private Button submitButton;
    private EditText titleEdit;
    private View indexPanel;
    private RelativeLayout urlEditLayout;
    private ImageView clearUrlIcon;
    private ImageView bookmarkIcon;
    private Button actionButton;
    private EditText searchEdit;
    private RelativeLayout searchLayout;
    private View searchPanel;
    private View divider;
    private View scanButton;
    private EditText homeEdit;
    private View suggestionPanel;
    private View urlPanel;
    /**
     * True after showSearchPanel and false again once clearUrlFocus hides the panel; exposed
     * through isSearchActive.
     */
    private boolean searchActive;
    public Button goButton;
    private ImageView siteIcon;
    private ImageView reloadIcon;
    private ImageView adIcon;
    private LinearLayout editLayout;
    private ImageView scanIcon;
    private Button clearButton;
    private RelativeLayout defaultLayout;
    private ClipboardManager clipboardManager;
    private ImageView loadingIcon;
    private PageProgressView progressView;
    /**
     * Last positive count passed to onAdBlocked in mode 1; it is only used to build the "已拦截N广告"
     * label.
     */
    private int blockedCount;
    private RelativeLayout urlContainer;
    private RelativeLayout adBlockLayout;
    private TextView blockedText;
    private Animation loadAnimation;
    /**
     * Computed once in findViews from shouldShowAdBlock; when false, onAdBlocked returns at once,
     * so the ad-block layout and counter never appear.
     */
    private boolean adBlockEnabled;
    private PermissionDialog permissionDialog;
    private BrowserHost browserHost;
    private ImageView adBadge;
    /**
     * Holds the three text fields (urlEdit, titleEdit, searchEdit, in the order the init methods
     * add them) so applyTheme can recolour them in one loop.
     */
    private List<EditText> editTexts = new ArrayList<>();
    /**
     * Holds actionButton, submitButton and clearButton for the same theming loop in applyTheme.
     */
    private List<Button> buttons = new ArrayList<>();
    /**
     * Set when Enter submits a valid URL from urlEdit; the next click on urlEdit consumes it and
     * skips opening the keyboard that one time.
     */
    private boolean pendingSearch = false;
    private Context context;
    private BrowserPageController browserController;
    private FrameLayout contentLayout;
    /**
     * Null until the first setTitleState call that assigns a mode; each case compares against it
     * so repeating the same mode does nothing.
     */
    private TitleEnum titleMode;
    private ImageView stopIcon;
    /**
     * Posted by onAdBlocked with a 1500 ms delay; handleMessage ignores msg.what, stops the
     * loading spin, restores the site icon and fades the blocked-count text out (any direction
     * other than 1 fades out).
     */
    @SuppressLint("HandlerLeak")
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(GONE);
            siteIcon.setBackgroundResource(R.drawable.browser_icon1_image);
            animateBlockedCount(2);
        }
    };

    /**
     * Only context, host and controller are stored; the contentLayout argument is not kept,
     * because initViews looks the field up in the inflated layout instead.
     */
    public TitleBar(Context context, BrowserHost host,
                    BrowserPageController browserController, FrameLayout contentLayout) {

        super(context, null);
        this.context = context;
        this.browserHost = host;
        this.browserController = browserController;
        initViews();
    }

    private void loadAddress(String url) {
        String urlLower = url.toLowerCase();
        if (!urlLower.startsWith("http") && !urlLower.startsWith("file:///")) {
            url = "http://" + url;
        }
        if (urlLower.endsWith("baidu.com") || urlLower.endsWith("baidu.com/")) {
            url = AppPreferences.getInstance().getBaiduSearchUrl(context);
        }
        if (urlLower.endsWith("sogou.com") || urlLower.endsWith("sogou.com/")) {
            url = AppPreferences.getInstance().getSougouSearchUrl(context);
        }
        loadUrl(url);
        finishEditing();
    }

    /**
     * Stop and reload occupy the same place, so exactly one of them is visible at a time;
     * onTabUpdated feeds the tab's loading flag here.
     */
    private void showStopIcon(boolean show) {
        if (show) {
            stopIcon.setVisibility(View.VISIBLE);
            reloadIcon.setVisibility(View.GONE);
        } else {
            stopIcon.setVisibility(View.GONE);
            reloadIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The encoded query is appended to the configured search URL. The result is shown in titleEdit
     * first and then read back from it to load.
     */
    private void searchWeb(String query) {
        titleEdit.setText(AppPreferences.getInstance().getDefaultSearchUrl(context) + Uri.encode(query));
        loadUrl(titleEdit.getText().toString());
    }

    /**
     * Uses ViewUtil's panel animation; clearUrlFocus checks ViewUtil.isAnimating so it does not
     * hide the panel while that animation runs.
     */
    private void showSearchPanel() {
        ViewUtil.showPanel(context, searchPanel, true);
        searchActive = true;
    }

    private boolean isUrlPanelShown() {
        return urlPanel != null && urlPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * The ad-block layout is shown only when all three conditions hold: the "spShowAdBlock"
     * preference is not "0", StoragePaths.isStorageAvailable() returns false, and the stored
     * blocked total is above 100 (101 passes, 100 does not).
     */
    private boolean shouldShowAdBlock() {
        return !ConfigPrefs.getStringOrEmpty(context, "spShowAdBlock")
                .equals("0") && !StoragePaths.isStorageAvailable() &&
                ConfigPrefs.getAdBlockTotal(context) > 100;
    }

    /**
     * Direction 1 fades blockedText from transparent to opaque. Any other value fades it out and,
     * when the fade ends, sets it to GONE so the hidden label takes no space. Both fades last 500
     * ms with an accelerating curve.
     */
    private void animateBlockedCount(int direction) {
        ObjectAnimator anim;
        if (direction == 1) {
            anim = ObjectAnimator.ofFloat(blockedText, "alpha", 0f, 1.0f);
        } else {
            anim = ObjectAnimator.ofFloat(blockedText, "alpha", 1.0f, 0f);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    blockedText.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        anim.setDuration(500L);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.start();
    }

    /**
     * Inflates R.layout.layout_title_bar into this view and finds progressView before setupViews,
     * then picks the content background from the night-mode flag. applyTheme repeats that same
     * background choice later.
     */
    private void initViews() {
        setPadding(0, 0, 0, 0);
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this);
        progressView = findViewById(R.id.progress);
        setupViews();
        contentLayout = findViewById(R.id.fl_content);
        Resources res = getResources();
        if (BrowserApplication.nightModeEnabled) {
            contentLayout.setBackgroundColor(res.getColor(R.color.title_bar_night_bg));
        } else {
            contentLayout.setBackgroundColor(res.getColor(android.R.color.white));
        }
    }

    /**
     * Clears any running rotation first, so repeated calls restart the spin from the beginning
     * instead of stacking animations.
     */
    private void startLoadingAnimation() {
        loadingIcon.clearAnimation();
        loadAnimation = AnimationUtils.loadAnimation(context, R.anim.title_loading_rotate);
        loadingIcon.setAnimation(loadAnimation);
        loadAnimation.start();
    }

    /**
     * When urlEdit has a selection, the text replaces it and the caret moves to the end of the
     * whole field. When it has none, position decides where the text goes: with "abcdef" and
     * position 3 it is inserted before "d", and with a negative position or position 6 or more it
     * is appended. insertUrlText passes the caret as position.
     */
    private void insertText(int position, Editable editable, String text) {
        int start = urlEdit.getSelectionStart();
        int end = urlEdit.getSelectionEnd();
        if (start != end) {
            editable.replace(start, end, text, 0, text.length());
            Editable newEditable = urlEdit.getText();
            if (newEditable instanceof Spannable) {
                Selection.setSelection(newEditable, newEditable.length());
            }
        } else if (position < 0 || position >= editable.length()) {
            editable.append(text);
        } else {
            editable.insert(position, text);
        }
    }

    /**
     * Must run after the listener objects exist, because titleEdit, reloadIcon, goButton and
     * stopIcon are wired to urlFocusListener and clickListener here. The ad-block check at the end
     * needs urlContainer, defaultLayout and adBlockLayout, which are found earlier in this same
     * method.
     */
    private void findViews() {
        urlContainer = findViewById(R.id.ll_url_titlebar);
        indexPanel = findViewById(R.id.index_browser_content_layout);
        titleEdit = findViewById(R.id.title_bar);
        editTexts.add(titleEdit);
        titleEdit.setOnFocusChangeListener(urlFocusListener);
        reloadIcon = findViewById(R.id.reload_icon);
        stopIcon = findViewById(R.id.stop_icon);
        adIcon = findViewById(R.id.ad_btn_titlebar);
        editLayout = findViewById(R.id.ll_url_btn);
        scanIcon = findViewById(R.id.scan_url);
        adIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        reloadIcon.setOnClickListener(clickListener);
        goButton = findViewById(R.id.btn_go);
        adBadge = findViewById(R.id.adBadge);
        siteIcon = findViewById(R.id.siteIcon);
        adBlockLayout = findViewById(R.id.ad_block_layout);
        // Records the current channel code as the red-dot click marker; onAdBlocked compares
        // against it later to decide whether the badge returns.
        adBlockLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowserUtils.showGlobalToast("ad_block_btn_titlebar");
                ConfigPrefs.setAdRedDotClickTime(
                        context,
                        AppInfo.ChannelInfo.getChannelCode());
                // On the first click a value from TimeUtil.randomString(7) is stored and reused on
                // later clicks, so every opening of the dialog compares against the same stored
                // time.
                String endTime = ConfigPrefs.getAdBlockRemainingTime(context);
                String remaining;
                if (TextUtils.isEmpty(endTime)) {
                    remaining = TimeUtil.randomString(7);
                    ConfigPrefs.setAdBlockRemainingTime(context, remaining);
                } else {
                    remaining = endTime;
                }
                String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                // diffParts splits the gap between now and the stored time into four parts, all in
                // the "yyyy-MM-dd HH:mm:ss" format. The dialog is marked unpaid only when the
                // share flag is unset and those parts add up to zero or more.
                long[] diff = TimeUtil.diffParts(currentTime, remaining, "yyyy-MM-dd HH:mm:ss");
                final AdBlockDialog dialog = new AdBlockDialog(context);
                long diffSum = diff[0] + diff[1] + diff[2] + diff[3];
                boolean isAdBlock = ConfigPrefs.isAdBlockShape(context);
                if (!isAdBlock && diffSum >= 0) {
                    dialog.setPaid(false);
                } else {
                    dialog.setPaid(true);
                }
                // The description is shown only when the stored total is strictly above 200.
                if (ConfigPrefs.getAdBlockTotal(context) > 200) {
                    dialog.setShowDescription(true);
                } else {
                    dialog.setShowDescription(false);
                }
                dialog.setTotal(ConfigPrefs.getAdBlockTotal(context));
                dialog.setUsageStats(diff);
                dialog.setListener(new AdBlockDialog.AdBlockListener() {
                    // Mode 1 also sets the share flag, so later dialogs are marked paid. Both
                    // modes mark the red dot clicked, share the app page when
                    // BrowserActivity.wxApi is set, close the dialog and hide the badge.
                    @Override
                    public void onActionSelected(int mode) {
                        if (mode == 1) {
                            ConfigPrefs.setAdBlockShape(context, true);
                            BrowserUtils.showGlobalToast("ad_block_btn_share1");
                        } else {
                            BrowserUtils.showGlobalToast("ad_block_btn_share2");
                        }
                        ConfigPrefs.setAdRedDotClicked(context, true);
                        if (BrowserActivity.wxApi != null) {
                            String title = BrowserUtils.getAppName(context);
                            String url = "http://a.app.qq.com/o/simple.jsp?pkgname=" + context.getPackageName();
                            ShareUtil.shareWebpage((Activity) context, title, url, null, BrowserActivity.wxApi);
                        }
                        dialog.dismiss();
                        adBadge.setVisibility(View.GONE);
                    }
                });
                dialog.show();
            }
        });
        goButton.setOnClickListener(clickListener);
        stopIcon.setOnClickListener(clickListener);
        blockedText = findViewById(R.id.blockef_text);
        loadingIcon = findViewById(R.id.loading_icon);
        defaultLayout = findViewById(R.id.default_layout);
        adBlockEnabled = shouldShowAdBlock();
        if (adBlockEnabled) {
            showAdBlockLayout();
        }
    }

    /**
     * Takes the URL field's raw text; loadAddress does the normalising.
     */
    private void submitUrlText() {
        loadAddress(urlEdit.getText().toString());
    }

    /**
     * An empty query calls onVideoShown(null) instead of loading anything. Either way the search
     * panel is then hidden, and exceptions are only printed, so a failure leaves the panel as it
     * was.
     */
    private void performSearch() {
        try {
            String query = searchEdit.getText().toString();
            if (TextUtils.isEmpty(query)) {
                browserController.onVideoShown(null);
            } else {
                searchWeb(query);
            }
            clearUrlFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listeners are created before the init methods because those methods attach them to
     * views. The paste menu is only installed on API 23 and above, since it relies on
     * setCustomInsertionActionModeCallback.
     */
    private void setupViews() {
        clickListener = new ClickListener();
        urlFocusListener = new UrlFocusListener();
        keyListener = new EditKeyListener();
        initHomeViews();
        initUrlViews();
        findViews();
        initSearchViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setupPasteMenu();
        }
    }

    /**
     * Below API 23 the scanner opens directly. On newer versions, a granted permission opens it.
     * After an earlier denial (the flag set in onPermissionsDenied) the settings dialog is shown
     * instead. Otherwise a rationale dialog is shown and a request is made with code 5002, whose
     * grant reaches onPermissionsGranted.
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (BrowserUtils.checkStoragePermissions(context, AppConstants.CAMERA_PERMISSIONS)) {
                openScanner();
            } else {
                if (ConfigPrefs.isCameraPermission(context)) {
                    showPermissionDialog();
                } else {
                    AppConstants.createPermissionDialog(context, 5002).show();
                    EasyPermissions.requestPermissions(
                            (BrowserActivity) context, "需要相机的权限",
                            5002, AppConstants.CAMERA_PERMISSIONS);
                }
            }
        } else {
            openScanner();
        }
    }

    private void initSearchViews() {
        searchPanel = findViewById(R.id.search_layout);
        searchLayout = findViewById(R.id.search_layout_titlebar);
        searchEdit = findViewById(R.id.search_edit);
        editTexts.add(searchEdit);
        submitButton = findViewById(R.id.search_submit_btn);
        clearButton = findViewById(R.id.search_clear_btn);
        buttons.add(submitButton);
        buttons.add(clearButton);
        submitButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        searchEdit.setOnKeyListener(keyListener);
        // The two buttons swap: any text shows submit, an empty field shows clear. Typing "a"
        // shows submit, and deleting it brings clear back.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                LogHelper.logInfo("Test", "searchEdit==" + content);
                if (content.length() > 0) {
                    clearButton.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Widens urlContainer to the screen width minus 48 dp, for example 1080 − 144 = 936 px at 3x
     * density, and swaps the default layout for the ad-block layout. onAdBlocked calls this again,
     * so it must stay harmless to repeat. Failures are reported through CrashUtil.
     */
    private void showAdBlockLayout() {
        try {
            RelativeLayout.LayoutParams params =
                    (LayoutParams) urlContainer.getLayoutParams();
            params.width = ScreenUtil.getScreenWidth(context) -
                    ScreenUtil.dp2px(context, 48);
            urlContainer.setLayoutParams(params);
            defaultLayout.setVisibility(View.GONE);
            adBlockLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            CrashUtil.reportError(context, e);
        }
    }

    /**
     * Clicking the home search field switches to TitleEnum.HOME, which opens the URL panel with an
     * empty field and the keyboard.
     */
    private void initHomeViews() {
        suggestionPanel = findViewById(R.id.suggestions_panel);
        homeEdit = findViewById(R.id.home_search_tv);
        homeEdit.clearFocus();
        homeEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitleMode(TitleEnum.HOME);
            }
        });
        scanButton = findViewById(R.id.scan_btn);
        scanButton.setOnClickListener(clickListener);
        divider = findViewById(R.id.title_divide_line);
    }

    private void initUrlViews() {
        urlPanel = findViewById(R.id.url_layout);
        urlEdit = findViewById(R.id.main_title_bar);
        editTexts.add(urlEdit);
        urlEditLayout = findViewById(R.id.main_url_top_layout);
        clearUrlIcon = findViewById(R.id.mian_clear_btn);
        bookmarkIcon = findViewById(R.id.main_bookmarks_btn);
        actionButton = findViewById(R.id.main_go_btn);
        buttons.add(actionButton);
        urlEditLayout.setOnClickListener(clickListener);
        clearUrlIcon.setOnClickListener(clickListener);
        actionButton.setOnClickListener(clickListener);
        urlEdit.setOnClickListener(clickListener);
        urlEdit.setOnKeyListener(keyListener);
        // Runs on every edit. The action button reads "go" for a valid URL or "search" for other
        // non-empty text. When the text is empty or equals the current tab's URL it reads
        // "cancel", and the clear icon is hidden only for empty text. Text that differs from a
        // non-null current URL is also passed to onSearchText.
        urlEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String currentUrl = browserController.getCurrentTab().getUrl();
                String text = s.toString();
                if (text.length() > 0 && !text.equals(currentUrl)) {
                    if (BrowserUtils.isValidUrl(text)) {
                        actionButton.setText(R.string.url_action_go);
                    } else {
                        actionButton.setText(R.string.url_action_search);
                    }
                    clearUrlIcon.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setText(R.string.url_action_cancel);
                    if (text.length() == 0) {
                        clearUrlIcon.setVisibility(View.GONE);
                    }
                }
                try {
                    if (currentUrl != null && !currentUrl.equals(text)) {
                        browserController.onSearchText(text);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared tail of every submit path: reloads video state and removes the history view shown
     * while typing.
     */
    private void finishEditing() {
        browserController.reloadVideo();
        browserController.removeHistoryView();
    }

    /**
     * Builds the dialog once and reuses it. Its confirm opens the app's system settings with
     * request code 5002, and it cannot be dismissed by an outside touch or by cancelling.
     */
    private void showPermissionDialog() {
        try {
            if (permissionDialog == null) {
                permissionDialog = new PermissionDialog(context, new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onConfirm() {
                        BrowserUtils.openAppDetailsSettings((Activity) context, 5002);
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onCancel() {
                    }
                }, 3);
            }
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
            permissionDialog.setCancelable(false);
            permissionDialog.setMessage(BrowserUtils.getAppName(context)
                    + "需要相机权限为您提供服务，是否去设置？");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every measure pass resets the web content's top margin to 0, so the bar does not push the
     * page down through that margin.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        browserController.setWebTopMargin(0);
    }

    /**
     * Hands the result to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied
     * on this object.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setProgress(int progress) {
        progressView.setProgress(progress);
    }

    /**
     * Empty or null titles are ignored, so the previous title stays visible instead of being
     * blanked.
     */
    public void setUrlTitle(String title) {
        try {
            if (!TextUtils.isEmpty(title)) {
                titleEdit.setText(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the foreground tab with page info changes the stop/reload icon; background tabs'
     * updates are ignored.
     */
    public void onTabUpdated(Tab tab) {
        if (tab != null && tab.isInForeground() && tab.getPageInfo() != null) {
            showStopIcon(tab.getPageInfo().loading);
        }
    }

    /**
     * Does nothing while a panel animation runs or when the search panel is already hidden.
     * Otherwise it hides the panel, clears searchActive and gives focus back to the current tab's
     * WebView.
     */
    public void clearUrlFocus() {
        try {
            if (!ViewUtil.isAnimating && searchPanel.getVisibility() == View.VISIBLE) {
                ViewUtil.hidePanel(context, searchPanel, true);
                searchActive = false;
                browserController.getCurrentTab().getWebView().requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the visible panels for a mode and returns early when that mode is already current.
     * INDEX is ignored until some mode has been set, so the inflated layout stands at first.
     * INPUTURL prefills urlEdit with the current URL (rewritten by rewriteNewsUrl) and selects it
     * all, and it only opens the keyboard when offsetY is 0. HOME and INPUTURL both cast the
     * controller to IndexController, so they need that type. Any exception is printed and the
     * switch stops part way.
     */
    public void setTitleState(TitleEnum mode, int offsetY) {
        try {
            switch (mode) {
                case INDEX:
                    if (titleMode == null || titleMode == TitleEnum.INDEX) {
                        return;
                    }
                    BrowserApplication.isInputUrlMode = false;
                    titleMode = TitleEnum.INDEX;
                    suggestionPanel.setVisibility(View.GONE);
                    indexPanel.setVisibility(View.VISIBLE);
                    urlPanel.setVisibility(View.GONE);
                    homeEdit.clearFocus();
                    clearUrlFocus();
                    urlEdit.clearFocus();
                    break;
                case HOME:
                    if (titleMode == TitleEnum.HOME) {
                        return;
                    }
                    BrowserApplication.isInputUrlMode = true;
                    titleMode = TitleEnum.INPUTURL;
                    homeEdit.clearFocus();
                    indexPanel.setVisibility(View.GONE);
                    urlPanel.setVisibility(View.VISIBLE);
                    clearUrlFocus();
                    suggestionPanel.setVisibility(View.GONE);
                    urlEdit.requestFocus();
                    urlEdit.setText("");
                    clearUrlIcon.setVisibility(GONE);
                    browserController.showKeyboardFor(urlEdit);
                    ((IndexController) browserController).openSearch();
                    browserController.setToolbarVisibility(View.VISIBLE);
                    break;
                case INPUTURL:
                    if (titleMode == TitleEnum.INPUTURL) {
                        return;
                    }
                    BrowserApplication.isInputUrlMode = true;
                    titleMode = TitleEnum.INPUTURL;
                    homeEdit.clearFocus();
                    urlPanel.setVisibility(View.VISIBLE);
                    clearUrlFocus();
                    suggestionPanel.setVisibility(View.GONE);
                    urlEdit.requestFocus();
                    clearUrlIcon.setVisibility(VISIBLE);
                    String url = browserController.getCurrentTab().getUrl();
                    url = BrowserUtils.rewriteNewsUrl(context, url);
                    urlEdit.setText(url);
                    urlEdit.selectAll();
                    if (offsetY == 0) {
                        browserController.showKeyboardFor(urlEdit);
                    }
                    ((IndexController) browserController).showSearchScreen(offsetY);
                    browserController.setToolbarVisibility(View.VISIBLE);
                    break;
                case WEBSITE:
                    if (titleMode == TitleEnum.WEBSITE) {
                        return;
                    }
                    BrowserApplication.isInputUrlMode = false;
                    titleMode = TitleEnum.WEBSITE;
                    indexPanel.setVisibility(View.VISIBLE);
                    suggestionPanel.setVisibility(View.GONE);
                    clearUrlFocus();
                    urlPanel.setVisibility(View.GONE);
                    browserController.setToolbarVisibility(View.VISIBLE);
                    break;
                case SEARCH:
                    if (titleMode == TitleEnum.SEARCH) {
                        return;
                    }
                    titleMode = TitleEnum.SEARCH;
                    searchPanel.setVisibility(View.VISIBLE);
                    urlPanel.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acts once both edits exist, and then gives urlEdit to onVideoShown.
     */
    public void clearAllFocus() {
        if (urlEdit != null && searchEdit != null) {
            urlEdit.clearFocus();
            searchEdit.clearFocus();
            browserController.onVideoShown(urlEdit);
        }
    }

    public void loadUrl(String url) {
        Tab currentTab = browserController.getCurrentTab();
        try {
            if (url.trim().length() != 0) {
                if (!url.toLowerCase().startsWith("http") &&
                        !url.toLowerCase().startsWith("file:///")) {
                    url = "http://" + url;
                }
            } else {
                url = currentTab.getUrl();
            }
            currentTab.loadUrl(url, null);
        } catch (Exception e) {
        }
    }

    /**
     * Records the denial so the next scan attempt shows the settings dialog instead of asking
     * again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ConfigPrefs.setCameraPermissionState(context, true);
    }

    public void setUrlBarVisible(boolean visible) {
        if (!visible) {
            editLayout.setVisibility(View.GONE);
            scanIcon.setVisibility(View.GONE);
        } else {
            editLayout.setVisibility(View.VISIBLE);
            scanIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title picks the path: "搜索" builds a search URL from targetUrl, "访问" loads it as an
     * address, and any other title does nothing.
     */
    public void handleAction(final String title, final String targetUrl) {
        if ("搜索".equals(title)) {
            searchWeb(targetUrl);
            finishEditing();
        } else if ("访问".equals(title)) {
            browserController.removeHistoryView();
            loadAddress(targetUrl);
        }
    }

    public boolean isSearchActive() {
        return searchActive;
    }

    /**
     * Mode 0 marks the start: it shows the ad-block layout and spins the loading icon. Mode 1 with
     * a positive count may show the red badge, writes and fades in the counter, and re-arms
     * hideHandler so only the latest report hides it 1500 ms later. Mode 1 with zero resets the
     * icons at once, and other modes do nothing.
     */
    public void onAdBlocked(int mode, int count) {
        try {
            if (!adBlockEnabled) {
                return;
            }
            switch (mode) {
                case 0:
                    showAdBlockLayout();
                    siteIcon.setBackgroundResource(R.drawable.browser_icon_image_loading_wai);
                    loadingIcon.setVisibility(View.VISIBLE);
                    startLoadingAnimation();
                    break;
                case 1:
                    if (count > 0) {
                        String clickTime = ConfigPrefs.getAdRedDotClickTime(context);
                        String channelCode = AppInfo.ChannelInfo.getChannelCode();
                        // The badge stays hidden only if the stored marker is empty or matches the
                        // current channel code and the dot was already clicked. A marker from
                        // another channel code shows it again and clears the clicked flag.
                        if (TextUtils.isEmpty(clickTime) || channelCode.equals(clickTime)) {
                            if (!ConfigPrefs.isAdRedDotClicked(context)) {
                                adBadge.setVisibility(View.VISIBLE);
                            }
                        } else {
                            adBadge.setVisibility(View.VISIBLE);
                            ConfigPrefs.setAdRedDotClicked(context, false);
                        }
                        blockedCount = count;
                        blockedText.setText("已拦截" + blockedCount + "广告");
                        blockedText.setVisibility(View.VISIBLE);
                        animateBlockedCount(1);
                        startLoadingAnimation();
                        showAdBlockLayout();
                        hideHandler.removeMessages(0);
                        hideHandler.sendEmptyMessageDelayed(0, 1500L);
                    } else {
                        loadingIcon.clearAnimation();
                        siteIcon.setBackgroundResource(R.drawable.browser_icon1_image);
                        loadingIcon.setVisibility(View.GONE);
                        blockedText.setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashUtil.reportError(context, e);
        }
    }

    /**
     * Sets the mode from the current tab before showing progress, which starts at 2 so the bar is
     * visible immediately.
     */
    public void onPageStarted() {
        showTitleForTab();
        showStopIcon(true);
        progressView.setVisibility(View.VISIBLE);
        progressView.setProgress(2);
    }

    public void setTitleMode(TitleEnum mode) {
        setTitleState(mode, 0);
    }

    /**
     * Resolves the theme's attributes and uses their resourceId, so each attribute must point to a
     * resource rather than an inline value. It recolours the three edits and three buttons in the
     * lists, then sets the backgrounds of the fixed views.
     */
    public void applyTheme() {
        Resources res = getResources();
        TypedValue dialogBg = new TypedValue();
        TypedValue searchTextColor = new TypedValue();
        TypedValue titleBack = new TypedValue();
        TypedValue popupSelector = new TypedValue();
        TypedValue dividerLine = new TypedValue();
        TypedValue searchSubmit = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.dialogbg, dialogBg, true);
        theme.resolveAttribute(R.attr.search_tv_bg, searchTextColor, true);
        theme.resolveAttribute(R.attr.title_back, titleBack, true);
        theme.resolveAttribute(R.attr.popupwindow_selector, popupSelector, true);
        theme.resolveAttribute(R.attr.title_divide_line, dividerLine, true);
        theme.resolveAttribute(R.attr.title_right_btn, searchSubmit, true);
        if (BrowserApplication.nightModeEnabled) {
            contentLayout.setBackgroundColor(res.getColor(R.color.title_bar_night_bg));
        } else {
            contentLayout.setBackgroundColor(res.getColor(android.R.color.white));
        }
        for (EditText edit : editTexts) {
            edit.setTextColor(res.getColor(searchTextColor.resourceId));
        }
        for (Button btn : buttons) {
            btn.setBackgroundResource(popupSelector.resourceId);
            btn.setTextColor(res.getColor(searchTextColor.resourceId));
        }
        searchLayout.setBackgroundResource(titleBack.resourceId);
        urlEditLayout.setBackgroundResource(titleBack.resourceId);
        suggestionPanel.setBackgroundResource(titleBack.resourceId);
        urlContainer.setBackgroundResource(titleBack.resourceId);
        goButton.setBackgroundResource(searchSubmit.resourceId);
        divider.setBackgroundResource(dividerLine.resourceId);
    }

    public void onPageFinished() {
        progressView.complete();
    }

    /**
     * Needs the context to be a BrowserActivity; the scan result comes back to that activity with
     * request code 0.
     */
    public void openScanner() {
        Intent intent = new Intent();
        intent.setClass(context, ZxingCaptureActivity.class);
        ((BrowserActivity) context).startActivityForResult(intent, 0);
    }

    /**
     * A home tab clears the title and shows the index panel. Any other foreground tab switches to
     * WEBSITE unless the URL panel is open, so a user who is typing keeps the entry panel.
     */
    public void onTabSelected(Tab tab) {
        if (tab != null && tab.isInForeground()) {
            if (tab.isHome()) {
                titleEdit.setText("");
                setTitleMode(TitleEnum.INDEX);
            } else if (!isUrlPanelShown()) {
                setTitleMode(TitleEnum.WEBSITE);
            }
        }
    }

    /**
     * The insertion menu appears even when the clipboard is empty, just without items. On paste,
     * text that is neither a web URL nor a valid URL becomes a search: it goes to Baidu when the
     * default search URL contains "baidu.com" and to Sogou otherwise. For example, "hello world"
     * turns into a query URL with "hello%20world".
     */
    public void setupPasteMenu() {
        clipboardManager = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        urlEdit.setCustomInsertionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                if (clipboardManager.getPrimaryClip() != null) {
                    inflater.inflate(R.menu.url_paste, menu);
                }
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() == R.id.action_paste) {
                    String pastedText = BrowserUtils.getClipboardText(context);
                    if (pastedText != null && !pastedText.equals("")) {
                        if (!Patterns.WEB_URL.matcher(pastedText).matches() &&
                                !URLUtil.isValidUrl(pastedText)) {
                            String defaultSearch = AppPreferences.getInstance().getDefaultSearchUrl(context);
                            if (defaultSearch.contains("baidu.com")) {
                                pastedText = "https://www.baidu.com/s?wd=" + Uri.encode(pastedText);
                            } else {
                                pastedText = "https://www.sogou.com/web?query=" + Uri.encode(pastedText);
                            }
                        }
                        loadUrl(pastedText);
                        finishEditing();
                    }
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    /**
     * Reads the current tab from the host rather than the controller, and re-applies INDEX or
     * WEBSITE; a repeated mode is skipped by setTitleState.
     */
    public void showTitleForTab() {
        if (browserHost.getCurrentTab().isHome()) {
            setTitleMode(TitleEnum.INDEX);
        } else {
            setTitleMode(TitleEnum.WEBSITE);
        }
    }

    public void hideLoadingState() {
        showStopIcon(false);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Inserts at the caret, or replaces the selection, following insertText.
     */
    public void insertUrlText(String text) {
        insertText(urlEdit.getSelectionStart(), urlEdit.getEditableText(), text);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        openScanner();
    }

    /**
     * One instance handles every view it is attached to, branching on the view id; ids with no
     * case are ignored.
     */
    class ClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_bar:
                    BrowserApplication.isTitleBarClicked = true;
                    setTitleMode(TitleEnum.INPUTURL);
                    break;
                case R.id.mian_clear_btn:
                    urlEdit.setText("");
                    clearUrlIcon.setVisibility(View.GONE);
                    break;
                case R.id.reload_icon:
                    // Reload is disabled while the novel mode is on.
                    if (NovelConfig.isEnabled) {
                        return;
                    }
                    onPageStarted();
                    browserController.hideErrorView();
                    browserController.getCurrentTab().reload();
                    break;
                case R.id.search_clear_btn:
                    clearUrlFocus();
                    browserController.onVideoShown(searchEdit);
                    break;
                case R.id.scan_btn:
                    checkCameraPermission();
                    break;
                case R.id.main_go_btn:
                    // The action is posted 200 ms later on urlEdit's handler, so it reads the
                    // button text as it stands then, not at tap time.
                    urlEdit.postDelayed(() -> {
                        handleActionButton();
                    }, 200L);
                    break;
                case R.id.main_title_bar:
                    // Consumes the flag set by an Enter submit, so that click does not reopen the
                    // keyboard.
                    if (pendingSearch) {
                        pendingSearch = false;
                    } else {
                        browserController.showKeyboardFor(urlEdit);
                    }
                    break;
                case R.id.btn_go:
                    BrowserUtils.sendGameEvent(context, "clicksearch");
                    showSearchPanel();
                    searchEdit.setText("");
                    searchEdit.setFocusable(true);
                    searchEdit.setFocusableInTouchMode(true);
                    searchEdit.requestFocus();
                    browserController.showKeyboardFor(searchEdit);
                    break;
                case R.id.stop_icon:
                    try {
                        hideLoadingState();
                        browserController.getCurrentTab().getWebView().stopLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.search_submit_btn:
                    // The search counter goes up by one only when neither flag is set. For the
                    // first 30 launches (count below 31) the teaching flag is reset and
                    // videoFullscreen is set; the other submit paths repeat these two steps.
                    if (!ConfigPrefs.isHwComment(context)
                            && !ConfigPrefs.getCancelSearchDialog(context)) {
                        ConfigPrefs.updateSaveSearchNum(context, 1);
                    }
                    if (ConfigUtil.getLaunchCount(context) < 31) {
                        ConfigUtil.setTeachSearchShown(context, false);
                        browserController.videoFullscreen = true;
                    }
                    performSearch();
                    break;
            }
        }

        /**
         * Branches on the exact text now on the button: "取消" closes editing and toggles the host
         * menu, "前往" loads urlEdit as an address, and any other text searches for it. Changing the
         * button's string resources changes which branch runs.
         */
        private void handleActionButton() {
            if (actionButton.getText().toString().equals("取消")) {
                browserController.onVideoShown(urlEdit);
                browserHost.toggleMenu();
                finishEditing();
            } else if (actionButton.getText().toString().equals("前往")) {
                if (!ConfigPrefs.isHwComment(context)
                        && !ConfigPrefs.getCancelSearchDialog(context)) {
                    ConfigPrefs.updateSaveSearchNum(context, 1);
                }
                if (ConfigUtil.getLaunchCount(context) < 31) {
                    ConfigUtil.setTeachSearchShown(context, false);
                    browserController.videoFullscreen = true;
                }
                browserController.removeHistoryView();
                submitUrlText();
            } else {
                if (!ConfigPrefs.isHwComment(context)
                        && !ConfigPrefs.getCancelSearchDialog(context)) {
                    ConfigPrefs.updateSaveSearchNum(context, 1);
                }
                if (ConfigUtil.getLaunchCount(context) < 31) {
                    ConfigUtil.setTeachSearchShown(context, false);
                    browserController.videoFullscreen = true;
                }
                searchWeb(urlEdit.getText().toString());
                finishEditing();
            }
        }
    }

    /**
     * Focus on titleEdit alone enters URL-entry mode, the same as clicking it.
     */
    class UrlFocusListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int id = v.getId();
            if (id == R.id.title_bar && hasFocus) {
                BrowserApplication.isTitleBarClicked = true;
                setTitleMode(TitleEnum.INPUTURL);
            }
        }
    }

    /**
     * Only Enter on key-down does anything; Back and Delete fall through, and returning false
     * leaves each key to the view's default handling.
     */
    class EditKeyListener implements OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            } else if (keyCode == KeyEvent.KEYCODE_ENTER &&
                    event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (v.getId()) {
                    case R.id.search_edit:
                        if (!ConfigPrefs.isHwComment(context)
                                && !ConfigPrefs.getCancelSearchDialog(context)) {
                            ConfigPrefs.updateSaveSearchNum(context, 1);
                        }
                        if (ConfigUtil.getLaunchCount(context) < 31) {
                            ConfigUtil.setTeachSearchShown(context, false);
                            browserController.videoFullscreen = true;
                        }
                        performSearch();
                        break;
                    // Empty input closes editing like the cancel button. A valid URL is loaded as
                    // an address and sets pendingSearch. Other text is sent to the search URL.
                    // Exceptions are printed and the key still returns false.
                    case R.id.main_title_bar:
                        try {
                            String inputText = urlEdit.getText().toString();
                            if (inputText.length() == 0) {
                                browserController.onVideoShown(null);
                                browserHost.toggleMenu();
                                finishEditing();
                            } else {
                                if (!ConfigPrefs.isHwComment(context)
                                        && !ConfigPrefs.getCancelSearchDialog(context)) {
                                    ConfigPrefs.updateSaveSearchNum(context, 1);
                                }
                                if (ConfigUtil.getLaunchCount(context) < 31) {
                                    ConfigUtil.setTeachSearchShown(context, false);
                                    browserController.videoFullscreen = true;
                                }
                                if (BrowserUtils.isValidUrl(inputText)) {
                                    pendingSearch = true;
                                    submitUrlText();
                                } else {
                                    searchWeb(inputText);
                                    finishEditing();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            return false;
        }
    }
}
