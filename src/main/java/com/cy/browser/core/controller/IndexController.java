/*
 * Runs the phone browser screen on top of BrowserPageController: Back handling, the tab overview,
 * the search and history screens, day/night switching, the long-press context menu and an in-page
 * video player. Playback starts when onSaveState gets a bundle holding "videoUrl". It builds or
 * reuses a MyJzvdStd through playVideo and places it either inline over the web view or in a
 * floating overlay window. setMenuEnabled later removes it and restores the bottom buttons.
 * Download events reach downloadListener, registered in the constructor, and feed
 * updateDownloadState and the DownloadDao in taskStore. A download state only reaches the player
 * when the event URL equals the currentVideoUrl that playVideo recorded.
 */
package com.cy.browser.core.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.cy.browser.AddFavoriteActivity;
import com.cy.browser.BrowserApplication;
import com.cy.browser.FeedBackActivity;
import com.cy.browser.ZxingResultActivity;
import com.cy.browser.event.ResourceItem;
import com.cy.browser.fragment.HomeFragment;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.utils.ImageDownloader;
import com.cy.browser.utils.PlayStats;
import com.cy.browser.utils.PlayerState;
import com.cy.browser.utils.StoragePaths;
import com.cy.browser.utils.StorageUtils;
import com.cy.browser.utils.ViewVisibilityUtil;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.view.HistoryView;
import com.cy.browser.view.NavScreen;
import com.cy.browser.view.NewSearchScreen;
import com.cy.browser.view.costom.ShareData;
import com.cy.browser.view.dialog.BrowserMenuDialog;
import com.cy.browser.view.dialog.ExitDialog;
import com.cy.browser.view.popup.ContextMenuPopup;
import com.cy.browser.webViewVideo.MyJzvdStd;
import com.cy.browser.webViewVideo.VideoHistoryDao;
import com.cy.browser.webViewVideo.VideoScreenHelper;
import com.tormetra.publiccode.network.http.client.AdClickRedirector;
import com.tormetra.publiccode.noveltranscode.NovelConfig;
import com.tormetra.publiccode.util.ConfigUtil;
import com.tormetra.publiccode.util.CrashUtil;
import com.tormetra.publiccode.util.ScreenUtil;
import com.tormetra.publiccode.util.ThemeHelper;
import com.tormetra.publiccode.view.ScriptShareUtils;
import com.media.cache.model.VideoTaskItem;
import com.media.cache.u1438_2;
import com.media.cache.u1fec.ue99_2;

import java.net.URLEncoder;
import java.util.UUID;

import com.cy.browser.R;

import common.downloader.base.db.DatabaseHelper;
import common.downloader.base.db.DownloadDao;

public class IndexController extends BrowserPageController {
  /**
   * Kept apart from the base class's copy so the player (given it in playVideo), Back handling
   * (toggleMenu) and notifyHost can reach it.
   */
  private final BrowserHost host;
  /**
   * Holds 0 or 1 for the two-press exit in onKeyUp: the first Back at a root page sets 1 and the
   * second resets it to 0. refreshDownloads also resets it.
   */
  private int backPressCount = 0;
  /**
   * The player placed by onSaveState through playVideo, or null when none is shown. onSaveState
   * nulls it before replacing it, and setMenuEnabled nulls it on teardown. Most users check for
   * null; minimizeVideo needs it set.
   */
  private MyJzvdStd videoPlayer;
  private NavScreen navScreen;
  /**
   * True from animateNavOut's start until its end callback; selectTab ignores every call while it
   * is set.
   */
  private boolean navAnimating;
  /**
   * True while the search text is non-empty (set in onSearchText); refreshHistoryView only
   * re-layers the history view then.
   */
  private boolean historyShown = false;

  private HistoryView historyView;

  /**
   * The last popup built by showImageMenu. It stays null until the first menu, so loadPage's catch
   * absorbs the exception thrown before then.
   */
  private ContextMenuPopup suggestionPopup;


  /**
   * Built lazily by showMediaDialog; the dialog's callback clears it, so the next show builds a
   * new dialog.
   */
  private ExitDialog mediaDialog;
  /**
   * A random file name with an extension chosen in showImageMenu, later used by onSaveImage; it is
   * empty until the first image menu.
   */
  private String imageFileName = "";
  /**
   * Together with orientation 1, makes onSaveState enter fullscreen; onSaveState clears it once
   * the player setup gets past that point.
   */
  private boolean pendingAutoFullscreen = false;

  /**
   * The URL last handed to playVideo; updateDownloadState ignores events for any other URL.
   */
  private String currentVideoUrl = "";

  /**
   * The download task table. It stays null when DatabaseHelper yields no database, and every use
   * here checks for that. showHomeButton can reopen it.
   */
  private DownloadDao taskStore;

  /**
   * The last bundle given to onSaveState; hideCustomView passes it to onSaveState again.
   */
  private Bundle pendingBundle;


  /**
   * Refreshed from ConfigUtil in onSaveState and setMenuEnabled. True puts the player in a
   * WindowManager overlay inside a LinearLayout; false puts it inline in the web view's parent.
   */
  private Boolean isWindowMode = false;
  /**
   * Built on the first showSearchScreen call, then only shown, hidden and refreshed.
   */
  private NewSearchScreen searchScreen;
  /**
   * The index last applied by selectTab, after -1 has been resolved to the current index.
   */
  private int currentTabIndex;
  /**
   * Set true when restoreState opens the tab overview and false at the start of every selectTab;
   * while true, bindTabView detaches the current tab's view first.
   */
  private boolean navVisible = false;


  /**
   * Binds the bottom bar to this controller and registers the download listener and the
   * forward-button click. If DatabaseHelper returns no database, taskStore stays null and download
   * features fall back to the error state 6.
   */
  public IndexController(Activity activity, BrowserHost host) {
    super(activity, host);
    bottomBar.setPhoneUI(this);
    this.host = host;
    initListeners();
    SQLiteDatabase db = DatabaseHelper.getInstance(this.activity).getDatabase();
    if (db != null) {
      taskStore = new DownloadDao(db, this.activity);
    }
  }


  /**
   * Shows the exit dialog so that a touch outside does not dismiss it. Errors while building or
   * showing it are printed, not thrown.
   */
  public void showMediaDialog() {
    try {
      if (mediaDialog == null) {
        mediaDialog = new ExitDialog(activity, browserContext, () -> clearMediaDialog());
      }
      mediaDialog.setCanceledOnTouchOutside(false);
      mediaDialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Switches to the given tab rather than removing it. A tab other than the current one is opened
   * in browserContext and selected by its index; the current tab selects -1, which selectTab
   * resolves to the current index. selectTab only acts while the tab overview shows, so outside it
   * the switch rests on openTab alone. The index and tab count are then saved in ConfigPrefs.
   * Example: tabs [A, B] with A current; closeTab(B) calls openTab(B) and selectTab(1, ...) and
   * saves position 1 and count 2.
   */
  private void closeTab(Tab tab) {
    int index = getTabs().indexOf(tab);
    if (tab != getCurrentTab()) {
      browserContext.openTab(tab);
      selectTab(index, false, true);
    } else {
      selectTab(-1, false, true);
    }
    ConfigPrefs.setCurrentPosition(activity, index);
    ConfigPrefs.setTabCount(activity, getTabs().getCount());
  }


  /**
   * While the overview is open, the current tab's view is detached first. A tab without a web view
   * is skipped; otherwise its web view takes the toolbar container.
   */
  private void bindTabView(Tab tab) {
    if (navVisible) {
      detachTabView(currentTab);
    }
    BrowserWebView current = tab.getWebView();
    if (current == null) {
      return;
    }
    current.attachToolbar(toolbarContainer, this);
  }


  /**
   * Returns at once on API 31 and later. Otherwise it shows a full-width, undimmed dialog whose
   * seek bar drives the night mask live.
   */
  private void showBrightnessDialog() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)return;//only below api 31
    final AlertDialog dialog = new AlertDialog.Builder(activity).create();
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
    final Window window = dialog.getWindow();
    WindowManager manager = activity.getWindowManager();
    Display display = manager.getDefaultDisplay();
    WindowManager.LayoutParams params = window.getAttributes();
    params.width = (int) (display.getWidth() * 1.0);
    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    window.setAttributes(params);
    window.setDimAmount(0.0f);
    window.setGravity(Gravity.CENTER_VERTICAL);
    window.setContentView(R.layout.screen_brightness);
    final TextView percentText = window.findViewById(R.id.brightness_percentage);
    SeekBar seekBar = window.findViewById(R.id.brightness_seekba);
    // The stored value is both the seek bar's start position and the source of the percent label.
    int brightness = ConfigPrefs.getNightBrightness(activity);
    percentText.setText(brightnessToPercent(brightness) + "%");
    seekBar.setProgress(brightness);
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        percentText.setText(brightnessToPercent(progress) + "%");
        // Mask alpha is 169 minus the progress, in hex, followed by opaque black RGB. Progress 0
        // gives "#a9000000" and 153 gives "#10000000", so a lower progress means a darker mask.
        nightModeHelper.setMaskColor("#" + Integer.toHexString(16 + 153 - progress)+ "000000");
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
    // The value is saved only through the cancel path, e.g. a touch outside or Back; the mask has
    // already changed during dragging.
    dialog.setOnCancelListener(cancelled -> saveBrightness(seekBar, cancelled));
  }

  /**
   * An empty result shows a failure toast. A URL-like result loads in a tab, and any other text
   * opens ZxingResultActivity with the text as "qrcode_result".
   */
  private void handleQrResult(String result) {
    if (TextUtils.isEmpty(result)) {
      Toast.makeText(activity, "Scan failed!", Toast.LENGTH_SHORT).show();
    } else {
      Intent resultIntent = new Intent();
      Bundle bundle = new Bundle();
      bundle.putString("result", result);
      resultIntent.putExtras(bundle);
      // 这是扫描网址的
      if (result.startsWith("http://") || result.startsWith("https://") || result.startsWith("www.")) {
        // The prefix check ignores case. The link hands off to BrowserUtils.openWeChat only when
        // the package checked by isPackageInstalled is present; otherwise it loads like any URL.
        if (result.toLowerCase().startsWith("http://weixin.qq.com/r/")){
          if(BrowserUtils.isPackageInstalled(activity,"com.tencent.mm")){
            BrowserUtils.openWeChat(activity);
            return;
          }
        }
        browserContext.loadInTab(null, result);
      } else {   // 这是扫描文字的
        Intent intent = new Intent();
        intent.setClass(activity, ZxingResultActivity.class);
        intent.putExtra("qrcode_result", result);
        ScreenUtil.startActivity(activity, intent);
      }
    }
  }

  /**
   * Re-themes every visible piece after nightModeEnabled changes: the bottom bar, the menu dialog,
   * the title bar, the search screen, each tab and its home fragment, and the error view. A
   * mode-change report is then sent.
   */
  public void refreshTheme() {
    TypedValue mainbg = new TypedValue();
    TypedValue dialog_selector = new TypedValue();
    // The activity's theme is set at creation: a day/night switch since then sets it again here.
    activity.setTheme(BrowserApplication.nightModeEnabled ? R.style.AppTheme_nightMode : R.style.AppTheme);
    Resources.Theme theme = activity.getTheme();
    theme.resolveAttribute(R.attr.mainbg, mainbg,true);
    theme.resolveAttribute(R.attr.dialog_selector, dialog_selector,true);
    // 切换主题, 要同步更新底部按钮
    bottomBar.updateTheme();
    BrowserMenuDialog browserMenuDialog = getMenuDialog();
    if(browserMenuDialog != null){
      browserMenuDialog.applyThemeValue(dialog_selector);
    }
    // 顶部按钮也要跟着变
    titleBar.applyTheme();
    if (searchScreen != null) {
      searchScreen.applyTheme(mainbg);
    }
    // The activity must be a FragmentActivity, or this cast throws.
    FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
    for (int i = 0; i < getTabs().getCount(); i++) {
      getTabs().getTab(i).updateTheme();
      // Home fragments are tagged "home" plus the tab's hashCode; a tab with no such fragment only
      // gets its own updateTheme.
      HomeFragment fragment = (HomeFragment) fragmentManager.findFragmentByTag("home" + getTabs().getTab(i).hashCode());
      if (fragment != null) {
        fragment.applyTheme();
      }
    }
    errorView.setNightOrDay(BrowserApplication.nightModeEnabled);

    try {
      // A failed report is printed and has no effect on the theme already applied.
      AdClickRedirector.send(activity,ScreenUtil.reportBaseUrl+ "clickChangeModel?browsertype="+activity.getPackageName());
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Prepares the player for url inside webView. The web view's existing player is reused, so each
   * web view has at most one; a new one is created and stored on the web view only when none
   * exists.
   */
  private void playVideo(String url, String title, int orientation, BrowserWebView webView) {
    try {
      JZDataSource jzDataSource = new JZDataSource(url, title);
      videoPlayer = webView.getMyJzvdStd();
      if (videoPlayer == null) {
        videoPlayer = new MyJzvdStd(activity,host);
        videoPlayer.setUI(this);
        webView.setMyJzvdStd(videoPlayer);
      }
      videoPlayer.setLeftSuspendAutoPlaying(1);
      videoPlayer.setCurrentUrl(webView.getUrl());
      currentVideoUrl = url;
      Jzvd.Ῥ = false;
      videoPlayer.setUp(jzDataSource, 0, PlayerState.getMediaInterface());
      // Same mapping as updateDownloadState: a stored -2 is shown as 0, as is an unavailable store.
      int downloadState = taskStore == null ? -2 : taskStore.getTaskState(url);
      if (downloadState == -2) {
        downloadState = 0;
      }
      if (videoPlayer != null) {
        videoPlayer.setDownloadState(downloadState);
      }
      // The forward button stays hidden while a player is set up; setMenuEnabled and minimizeVideo
      // show it again.
      forwardButton.setVisibility(View.INVISIBLE);
    } catch (Exception ex) {
      // Failures are reported through CrashUtil rather than rethrown, so callers go on with
      // whatever videoPlayer now holds.
      CrashUtil.reportError(activity, ex);
    }
  }

  /**
   * errorFrame hosts navScreen. Over 370 ms with deceleration, the overview slides from half the
   * screen width to x 0 while the frame fades from 0.3 to full. Example: a stored width of 1080
   * moves x from 540 to 0.
   */
  private void animateNavIn() {
    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(errorFrame, "alpha", 0.3f,1f);
    ObjectAnimator translationX = ObjectAnimator.ofFloat(navScreen, "x",ConfigPrefs.getSysWidth(activity)/2,0);

    AnimatorSet animatorSet = new AnimatorSet();     //组合动画
    animatorSet.setDuration(370);         //设置动画时间
    animatorSet.setInterpolator(new DecelerateInterpolator());//设置机械运动属性
    animatorSet.playTogether(objectAnimator, translationX);
    animatorSet.start();  //启动动画
  }


  /**
   * Wraps the toggle so an exception from a click is printed rather than thrown.
   */
  private void onVideoButtonClick(View v) {
    try {
      toggleVideoPlayer();
    }catch (Exception e){
      e.printStackTrace();
    }
  }


  /**
   * Saves the seek bar's final progress; the mask already shows it.
   */
  private void saveBrightness(SeekBar seekBar, DialogInterface dialog) {
    int brightness = seekBar.getProgress();
    ConfigPrefs.setNightBrightness(activity, brightness);
  }

  private void clearMediaDialog() {
    mediaDialog = null;
  }

  private boolean isNavShowing() {
    return navScreen != null && navScreen.getVisibility() == View.VISIBLE;
  }

  /**
   * Maps the 0 to 153 seek range to a percent with integer division: 153 gives 100 and 76 gives
   * 49.
   */
  private int brightnessToPercent(int brightness) {
    return brightness * 100 / 153;
  }

  private void initListeners() {
    // Registers downloadListener through u1438_2.䋎(), so download callbacks arrive from the
    // constructor onward.
    u1438_2.䋎().䌃(downloadListener);
    forwardButton.setOnClickListener(v -> onVideoButtonClick(v));
  }

  /**
   * The reverse of animateNavIn, linear over 370 ms: the overview slides to half width and fades
   * out while the frame fades out too.
   */
  private void animateNavOut() {
    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(errorFrame, "alpha", 1f, 0f);
    ObjectAnimator translationX = ObjectAnimator.ofFloat(navScreen, "x",0,ConfigPrefs.getSysWidth(activity)/2);
    ObjectAnimator translationAlpha = ObjectAnimator.ofFloat(navScreen, "alpha",1f,0f);
    AnimatorSet animatorSet = new AnimatorSet();     //组合动画
    animatorSet.setDuration(370);         //设置动画时间
    animatorSet.setInterpolator(new LinearInterpolator());//设置机械运动属性
    animatorSet.playTogether(translationAlpha,translationX,objectAnimator);
    // Only when the animation ends are the overview and frame set GONE and navAnimating cleared.
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        navAnimating = false;
        navScreen.setVisibility(View.GONE);
        errorFrame.setVisibility(View.GONE);
      }
    });
    animatorSet.start();  //启动动画
    // Set right after start(); the end callback runs later and clears it.
    navAnimating = true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Permission results go to the title bar, which made the request.
    titleBar.onRequestPermissionsResult(requestCode,permissions,grantResults);
  }

  @Override
  public void onResume() {
    super.onResume();
    // isUpdateChecked mirrors whether the search screen is visible; it is left unchanged when the
    // screen was never built.
    if (searchScreen != null) {
      BrowserApplication.isUpdateChecked = searchScreen.getVisibility() == View.VISIBLE;
    }

  }

  @Override
  public void removeHistoryView() {
    // The view is removed and forgotten only when the container exists; otherwise the field keeps
    // the view.
    if (historyView != null) {
      if (quickInputContainer != null) {
        quickInputContainer.removeView(historyView);
        historyView = null;
      }
    }
  }

  /**
   * Applies a download event to the player only when a player, the item and the store exist and
   * the item URL equals currentVideoUrl. A task the store reports as -2 is shown as state 0;
   * otherwise the item's own state is shown. Example: the store gives -2 for the current URL, so
   * the player shows 0 whatever the item says.
   */
  public void updateDownloadState(VideoTaskItem taskItem) {
    if (videoPlayer != null && taskItem != null &&
            taskStore != null && !TextUtils.isEmpty(currentVideoUrl) && currentVideoUrl.equals(taskItem.getUrl())) {
      if (taskStore != null && taskStore.getTaskState(taskItem.getUrl()) == -2) {
        videoPlayer.setDownloadState(0);
        return;
      }
      videoPlayer.setDownloadState(taskItem.getTaskState());
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    switch (keyCode){
      case KeyEvent.KEYCODE_BACK:
        try {
          // The player's own handleBack runs first, then Jzvd.backPress. Exceptions here are
          // printed and the remaining steps still run.
          Jzvd jzvd = Jzvd.CURRENT_JZVD;
          if (jzvd != null && jzvd instanceof MyJzvdStd && ((MyJzvdStd) jzvd).handleBack()) {
            return true;
          } else if (Jzvd.backPress()) {
            return true;
          }
        }catch (Exception e){
          e.printStackTrace();
        }
        if (hasCustomView()) {
          onHideCustomView();
          return true;
        }
        if (isNavShowing()) {
          // Selecting the current tab is what closes the overview.
          selectTab(tabManager.getCurrentIndex(), false, true);
          return true;
        }
        if (isSearchShowing()) {
          // Toggles the host menu and then hides the search screen through reloadVideo.
          host.toggleMenu();
          reloadVideo();
          return true;
        }
        if(titleBar != null && titleBar.isSearchActive()){
          titleBar.clearUrlFocus();
          return true;
        }
        if (VideoScreenHelper.isVideoShowing(activity)) {
          // A shown video is switched with switchScreen(1, true) instead of leaving the page.
          fullscreenVideo();
          return true;
        }
        if(NovelConfig.isReading){
          // Back while NovelConfig.isReading only turns swiping back on.
          browserContext.setSwipeEnabled(true);
          return true;
        }
        Tab tab = getCurrentTab();
        // canGoBack holds isAtRoot, so true means the tab is at its root page; an open sub page is
        // closed before any exit flow.
        boolean canGoBack = tab.isAtRoot();
        if (tab.hasSubPage() && canGoBack) {
          tab.closeSubPage();
          return true;
        }
        if (canGoBack) {
          // The exit flow: with the no-notice setting the exit dialog opens at once. Otherwise the
          // first press shows a toast and queues a delayed message (2000 ms), and the second
          // queues another message (100 ms) and resets the counter.
          if (ConfigPrefs.isSettingNoNotice(activity)) {
            showMediaDialog();
          } else if (backPressCount == 0) {
            BrowserUtils.showToast(activity.getString(R.string.click_back_second_time_exit_browser));
            backPressCount = 1;
            adHelper.sendDelayed(R.string.ad_dialog_back_movie_tip_key, 2000);
          } else {
            adHelper.sendDelayed(R.string.ad_dialog_back_key, 100);
            backPressCount = 0;
          }
        } else {
          // The first Back after 选择文字 (onSelectText sets isFirstLaunch) only ends the selection; the next goes back.
          if (!BrowserApplication.isFirstLaunch)
            tab.goBack();
          BrowserApplication.isFirstLaunch = false;
          // When isMiuiChecked is set, setStatusBarHeight(4) runs after each history step.
          if(BrowserApplication.isMiuiChecked){
            setStatusBarHeight(4);
          }
        }
        return true;
    }
    return false;
  }

  @Override
  public void loadPage(String url) {
    try {
      if (!TextUtils.isEmpty(url)) {
        suggestionPopup.updateLink(url);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Opens the search screen on page 0.
   */
  public void openSearch() {
      showSearchScreen(0);
  }


  /**
   * Reloads the ad-block rules with the given context.
   */
  public void attachContext(Context context) {
    browserContext.updateAdblockRules(context);
  }

  /**
   * Closes the tab overview and activates a tab. Nothing but navVisible changes unless the
   * overview is showing and not animating.
   */
  public void selectTab(int index, boolean isNewWindow, boolean allowSwipe) {
    navVisible = false;
    if (!isNavShowing() || navAnimating) {
      return;
    }
    // -1 stands for the tab manager's current index.
    if (index == -1) {
      index = tabManager.getCurrentIndex();
    }
    Tab tab = browserContext.getTabManager().getTab(index);
    // With isNewWindow true and an existing tab, activation and closing are skipped; the swipe,
    // index and onResume steps still run.
    if (tab == null || !isNewWindow) {
      if (tab != null) {
        setActiveTab(tab);
        bindTabView(tab);
      } else if (tabManager.getCount() > 0) {
        setActiveTab(tabManager.getCurrentTab());
        bindTabView(tabManager.getCurrentTab());
      }
      webContainer.setVisibility(View.VISIBLE);
      animateNavOut();
      // Shows the web fragment again, which restoreState hid.
      webFragment.getParentFragmentManager().beginTransaction().show(webFragment).commit();
    }
    if (allowSwipe) {
      browserContext.setSwipeEnabled(false);
    }
    currentTabIndex = index;
    // Run so isUpdateChecked tracks the search screen after the switch.
    onResume();
  }

  /**
   * With no player, loads the play URL stored in the video history for the current tab's URL. With
   * a player, expands it with an animation.
   */
  public void toggleVideoPlayer() {
    MyJzvdStd videoPlayer = this.videoPlayer;
    if (videoPlayer == null) {
      try {
        // The history lookup and load errors are printed; the button state changes only when the
        // load call returns.
        SQLiteDatabase db = com.cy.browser.webViewVideo.db.VideoDbHelper.getInstance().getDatabase();
        VideoHistoryDao videoHistoryDao = new VideoHistoryDao(db, BrowserApplication.getInstance());
        String playUrl = videoHistoryDao.getPlayUrl( browserContext.getCurrentTab().getUrl());
        browserContext.getCurrentTab().loadVideo(playUrl);
        PlayerState.isPlayerShown = true;
        forwardButton.setVisibility(View.INVISIBLE);
        forwardButton.setClickable(false);
      } catch (Exception exception) {
        exception.printStackTrace();
      }
      return;
    }
    // Deactivates the player before the expand animation; the end callback marks it shown and
    // disables the forward button.
    videoPlayer.setPlayerActive(false);
    View parent = (View) this.videoPlayer.getParent();
    ViewVisibilityUtil.expandPlayer(this.videoPlayer, parent, backButton, new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        PlayerState.isPlayerShown = true;
        forwardButton.setVisibility(View.INVISIBLE);
        forwardButton.setClickable(false);
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
  }

  @Override
  public void setRefreshing(boolean refreshing) {
    titleBar.setUrlBarVisible(refreshing);
  }

  /**
   * Hands the context on to the host.
   */
  public void notifyHost(Context context) {
    host.attachContext(context);
  }

  @Override
  public void restoreState() {
    navVisible = true;
    navScreen = new NavScreen(activity, browserContext, this);
    errorFrame.removeAllViews();
    errorFrame.addView(navScreen,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    errorFrame.setVisibility(View.VISIBLE);
    // The thumbnail is taken while the page is still shown, before the fragment is hidden below.
    currentTab.captureThumbnail();
    // The page hides under the overview and shows again as selectTab closes it: WebFragment.onHiddenChanged brings back a tab's reader.
    webFragment.getParentFragmentManager().beginTransaction().hide(webFragment).commit();
    errorFrame.bringToFront();
    // A semi-transparent black backdrop behind the overview.
    errorFrame.setBackgroundColor(Color.parseColor("#c3000000"));
    animateNavIn();
  }

  public boolean isSearchShowing() {
    return searchScreen != null && searchScreen.getVisibility() == View.VISIBLE;
  }


  @Override
  public void onSelectedIndex(int index) {
    if (videoPlayer != null && videoPlayer.state == 4 && index == 0) {
      StoragePaths.showNotice(activity, "正在使用流量播放");
    }
  }

  @Override
  public void showNavigation() {
    if (currentTab != null) {
      Intent intent = new Intent(activity, AddFavoriteActivity.class);
      String title = currentTab.getPageInfo().title;
      String url = currentTab.getPageInfo().url;
      intent.putExtra("collecttype", 2);
      intent.putExtra("title", title);
      intent.putExtra("url", url);
      intent.putExtra("parentfileid", 0);
      intent.putExtra("createfoldername", "收藏");
      ScreenUtil.startActivity(activity, intent);
    }
  }

  @Override
  public void onFocusChanged() {
    if (videoPlayer != null) {
      videoPlayer.pausePlayback();
    }
  }

  @Override
  public void onTabClosed(Tab tab) {
    BrowserWebView current = tab.getWebView();
    if (current == null) {
      return;
    }
    current.attachToolbar(toolbarContainer, this);
  }


  public void fullscreenVideo() {
    // Switches the player with switchScreen(1, true); it does nothing without a player.
    MyJzvdStd videoPlayer = this.videoPlayer;
    if (videoPlayer != null) {
      videoPlayer.switchScreen(1, true);
    }
  }

  @Override
  public void onSaveState(Bundle outState) {
    // Returns before the bundle is kept, so hideCustomView has nothing new to replay.
    if(BrowserApplication.isPrivacyAccepted){
      return;
    }
    // Kept so hideCustomView can play it again, e.g. in the floating window once leave is given.
    pendingBundle = outState;
    WindowManager windowManager;
    // 判断样式是小窗还是页内
    ConfigUtil.loadFloatConfig(activity);
    isWindowMode = ConfigUtil.isFloatWindow(activity);

    // 非WIFI网络时提示正在使用流量播放
    Boolean networkState = BrowserUtils.detectNetworkType(activity);
    // detectNetworkType may return null; only an explicit false shows the notice.
    if (networkState != null && !networkState) {
      StoragePaths.showNotice(activity, "正在使用流量播放");
    }
    ConfigPrefs.setMyVideoPlayerNoStory(activity, true);
    // Portrait is forced here; setMenuEnabled later restores the stored orientation.
    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    try {

      if (!ConfigPrefs.isHwComment(activity) && !ConfigPrefs.getCancelPlayerDialog(activity)) {
        ConfigPrefs.updateSaveWatchTvNum(activity, 1);
      }
      String videoUrl = outState.getString("videoUrl");
      // A missing "videoUrl" throws here and lands in the outer catch, which clears isPlayerShown.
      // mp3 URLs skip video mode and the back-button image.
      if (bottomBar != null && !videoUrl.contains("mp3")) {
        bottomBar.isVideoMode = true;
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.video_icon_bkplay);
      }
      windowManager = (WindowManager) BrowserApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
      try {
        if (videoPlayer != null) {
          // A player already on this URL is kept as is, and the method returns after the earlier
          // steps.
          if (videoPlayer.jzDataSource.getCurrentUrl().toString().equals(videoUrl)) {
            return;
          }
          // The old player is detached the way it was mounted: its LinearLayout leaves the window
          // manager, or the player leaves its inline parent.
          if (isWindowMode) {
            LinearLayout viewhead = (LinearLayout) videoPlayer.getParent();
            viewhead.removeAllViews();
            windowManager.removeView(viewhead);
          } else {
            ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
          }
          videoPlayer = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      int width = ScreenUtil.getScreenWidth(activity);
      // A 16:9 height from the screen width, e.g. a width of 1080 gives 607.
      int height = width * 9 / 16;
      BrowserWebView webView = browserContext.getCurrentTab().webView;
      int orientation = BrowserUtils.getOrientation(activity);

      playVideo(videoUrl, webView.getTitle(), orientation, webView);
      // && binds tighter than ||: fullscreen comes with orientation 2, or with orientation 1 when
      // pendingAutoFullscreen is set.
      if (orientation == 2 || orientation == 1 && pendingAutoFullscreen) {
        videoPlayer.enterFullscreen();
      }

      if (outState.getBoolean("autoPlay")) {
        // Auto-play starts at once and records one play for the page URL.
        videoPlayer.startVideo();
        PlayStats.record(activity, 1, webView.getUrl());
      }

      pendingAutoFullscreen = false;

      if (isWindowMode) {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        // 类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
          mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mParams.format = 1;
        // 不能抢占聚焦点
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        mParams.gravity = Gravity.TOP;
        // Size and position come from the saved float settings.
        mParams.width = ConfigUtil.getFloatWidth(activity);
        mParams.height = ConfigUtil.getFloatHeight(activity);
        mParams.x = ConfigUtil.getFloatX(activity);
        mParams.y = ConfigUtil.getFloatY(activity);
        LinearLayout viewhead = new LinearLayout(activity);
        viewhead.addView(videoPlayer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The player gets the params and manager before its holder is added as a window.
        videoPlayer.attachWindow(mParams, windowManager);
        windowManager.addView(viewhead, mParams);
      } else {
        // Inline mode needs the web view's parent to be a FrameLayout; the holder sits at 0,0 with
        // the 16:9 size.
        FrameLayout parent = (FrameLayout) webView.getParent();
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(width, height, 0, 0);
        LinearLayout viewhead = new LinearLayout(activity);
        viewhead.addView(videoPlayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.addView(viewhead, params);
        webView.setTag("0");
        PlayerState.isPlayerShown = true;
        // The holder starts GONE so showPlayer can reveal it.
        viewhead.setVisibility(View.GONE);
        ViewVisibilityUtil.showPlayer(viewhead);
      }

      // A stored finish state forces fullscreen once and is then cleared.
      if (ConfigPrefs.getActivityFinishState(activity)) {
        videoPlayer.enterFullscreen();
        ConfigPrefs.setActivityFinishState(activity, false);
      }
      CrashUtil.onEvent(activity, "video_playvideo");
    } catch (Exception e) {
      // Any failure leaves the player marked as not shown.
      PlayerState.isPlayerShown = false;
      e.printStackTrace();
    }
  }

  /**
   * Re-inserts the history view just below the container's last child. Example: [search, history]
   * becomes [search], then insert at 1 - 1 = 0 gives [history, search]. With no other child the
   * index is -1, which ViewGroup treats as append.
   */
  public void refreshHistoryView() {
    if (historyShown) {//历史记录界面正在显示
      if (historyView != null) {
        quickInputContainer.removeView(historyView);
        quickInputContainer.addView(historyView, quickInputContainer.getChildCount() - 1, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      }
    }
  }

  @Override
  public void showBrowserMenu() {
    if (ConfigPrefs.isShowDownloadNotice(activity) || ConfigPrefs.isShowImgNotice(activity)) {
      bottomBar.showDownloadDot(true);
    } else {
      bottomBar.showDownloadDot(false);
    }
    if (BrowserApplication.isLowEndDevice) {
      bottomBar.setLowEndMode(true);
    } else {
      bottomBar.setLowEndMode(false);
    }
  }

  public void searchUrl(String url) {
    // Hides the search screen before loading the URL in a tab.
    reloadVideo();
    browserContext.loadInTab(null, url);
  }


  @Override
  public void setMenuEnabled(boolean enable) {
    try {
      isWindowMode = ConfigUtil.isFloatWindow(activity);

      if (videoPlayer != null) {
        String recentlyurl ="";
        try{
          recentlyurl =  getCurrentTab().webView.getUrl();
        }catch (Exception e){
          e.printStackTrace();
        }
        final String finalRecentlyurl = recentlyurl;
        ScriptShareUtils.show(activity, recentlyurl, 1, new ScriptShareUtils.OnConfirmListener() {
          @Override
          public void onConfirm() {
            Intent intent = new Intent(activity, FeedBackActivity.class);
            intent.putExtra("recentlyurl", finalRecentlyurl);
            activity.startActivity(intent);
          }

        });
        // The orientation reset and restore script below run immediately, before this animation
        // ends.
        if (enable && !isWindowMode) {
          videoPlayer.setPlayerActive(false);
          MyJzvdStd.restoreWebView(getCurrentTab().webView);
          ViewVisibilityUtil.shrinkPlayer(videoPlayer, (View) videoPlayer.getParent(), backButton, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
              // A failed removal is printed; the finally block still resets the shown flag, the
              // buttons and the player field.
              try {
                ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
              } catch (Exception exception) {
                exception.printStackTrace();
              } finally {
                PlayerState.isPlayerShown = false;
                // With the video button setting, mp3 sources show the forward button and other
                // sources show the back button with the play image; without it both buttons are
                // hidden.
                if (videoPlayer != null && ConfigUtil.isShowVideoButton(activity)) {
                  if (videoPlayer.jzDataSource.getCurrentUrl().toString().contains("mp3")) {
                    forwardButton.setVisibility(View.VISIBLE);
                    forwardButton.setClickable(true);
                  } else {
                    backButton.setVisibility(View.VISIBLE);
                    backButton.setImageResource(R.drawable.video_play_bottom_bt);
                    backButton.setClickable(true);
                  }
                } else {
                  backButton.setVisibility(View.GONE);
                  forwardButton.setVisibility(View.GONE);
                }
                videoPlayer = null;
              }
            }


            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
          });
        } else {
          // The floating player's LinearLayout holder is emptied and removed from the window
          // manager.
          if (isWindowMode) {
            videoPlayer.setPlayerActive(false);
            MyJzvdStd.restoreWebView(getCurrentTab().webView);
            PlayerState.isPlayerShown = false;
            LinearLayout viewhead = (LinearLayout) videoPlayer.getParent();
            viewhead.removeAllViews();
            WindowManager windowManager = (WindowManager) BrowserApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(viewhead);
          } else {
            MyJzvdStd.restoreWebView(getCurrentTab().webView);
            PlayerState.isPlayerShown = false;
            ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
          }

          SQLiteDatabase db = com.cy.browser.webViewVideo.db.VideoDbHelper.getInstance().getDatabase();
          VideoHistoryDao videoHistoryDao = new VideoHistoryDao(db, BrowserApplication.getInstance());
          String playUrl = videoHistoryDao.getPlayUrl( browserContext.getCurrentTab().getUrl());
          // The bottom button comes back only when the player's URL equals the history play URL
          // for the current page, privacy is not accepted and the button setting is on.
          if (videoPlayer != null && videoPlayer.jzDataSource.getCurrentUrl().equals(playUrl) && !BrowserApplication.isPrivacyAccepted
                  && ConfigUtil.isShowVideoButton(activity)) {
            if (videoPlayer.jzDataSource.getCurrentUrl().toString().contains("mp3")) {
              forwardButton.setVisibility(View.VISIBLE);
              forwardButton.setClickable(true);
            } else {
              backButton.setVisibility(View.VISIBLE);
              backButton.setImageResource(R.drawable.video_play_bottom_bt);
              backButton.setClickable(true);
            }
          } else {
            if (videoPlayer != null&& videoPlayer.jzDataSource.getCurrentUrl().equals(playUrl)&& !BrowserApplication.isPrivacyAccepted) {
              // The image is set even though the button is hidden just below.
              backButton.setImageResource(R.drawable.video_play_bottom_bt);
            }
            backButton.setVisibility(View.GONE);
            forwardButton.setVisibility(View.GONE);
          }
          videoPlayer = null;
        }
        // Both paths then clear the player-open flag, restore the stored orientation and run the
        // page restore script.
        ConfigPrefs.setMyVideoPlayerNoStory(activity, false);
        BrowserUtils.setScreenOrientation(activity, ConfigPrefs.getOriStatus(activity));
        getCurrentTab().webView.runJavascript(ScreenUtil.restoreScript);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Does nothing while the search screen shows. The first call builds the screen on page i; later
   * calls reuse it, select page i and refresh it.
   */
  public void showSearchScreen(int i) {
    if (isSearchShowing()) {
      return;
    }
    if (searchScreen == null) {
      searchScreen = new NewSearchScreen(activity, browserContext, this, i);
      quickInputContainer.addView(searchScreen,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
      quickInputContainer.bringToFront();
      quickInputContainer.setVisibility(View.VISIBLE);
    } else {
      searchScreen.setVisibility(View.VISIBLE);
      searchScreen.setVpSelectItem(i);
      searchScreen.refresh();
      quickInputContainer.setVisibility(View.VISIBLE);
      quickInputContainer.bringToFront();
    }
    if (historyView != null) {
      // An empty URL box drops any history view, so reopening search starts without stale results.
      if (titleBar.urlEdit.getText().toString() == null || "".equals(titleBar.urlEdit.getText().toString())) {
        quickInputContainer.removeView(historyView);
        historyView = null;
      }
    }
  }

  @Override
  public void hideBookmarks() {
    if (suggestionPopup != null) {
      suggestionPopup.dismissMenu();
    }
  }

  @Override
  public void clearHistory() {
    float eventX = BrowserWebView.touchX;
    float eventY = BrowserWebView.touchY;
    final ImageView imageView = new ImageView(activity);
    imageView.setImageResource(R.drawable.video_to_highview_new_flow);
    int imageViewWidth = BrowserUtils.dp2px(35);
    int imageViewHeight = BrowserUtils.dp2px(35);
    int bottomSpace;
    // The bottom gap is 120 dp with a visible toolbar and 75 dp without; isInitLaunch overrides
    // both with 15 dp.
    if (toolbarContainer != null && toolbarContainer.getVisibility() == View.VISIBLE) {
      bottomSpace = 120;
    } else {
      bottomSpace = 75;
    }
    if (BrowserApplication.isInitLaunch) {
      bottomSpace = 15;
    }
    int dp15 = BrowserUtils.dp2px(bottomSpace);

    FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(imageViewWidth, imageViewHeight);  //控制控件显示的位置
    // The icon's bottom edge sits at the touch y and its left edge a third of its width left of
    // the touch x.
    iconParams.setMargins((int) eventX - imageViewWidth / 3, (int) eventY - imageViewHeight, StoragePaths.screenWidth - (int) eventX, StoragePaths.screenHeight - (int) eventY);
    webContainer.addView(imageView, iconParams);


    // The first horizontal leg covers 2/5 of the way right. Example: width 1080, touch x 540, icon
    // 105 px gives (1080 - 540 - 21) * 2 / 5 = 207.
    int endX = (StoragePaths.screenWidth - (int) eventX - imageViewWidth / 5) * 2 / 5;
    AnimatorSet animatorSet = new AnimatorSet();

    // The first vertical leg covers 2/5 of the drop. Example: height 2000, touch y 1000, gap 200
    // px gives 320.
    ObjectAnimator moveUp = ObjectAnimator.ofFloat(imageView, "translationY", 0, (StoragePaths.screenHeight - (int) eventY - dp15) * 2 / 5);
    moveUp.setInterpolator(new LinearInterpolator());
    moveUp.setDuration(250);

    ObjectAnimator moveRightX = ObjectAnimator.ofFloat(imageView, "translationX", 0, endX);
    moveRightX.setInterpolator(new LinearInterpolator());
    moveRightX.setDuration(250);

    ObjectAnimator moveDownY = ObjectAnimator.ofFloat(imageView, "translationY", (StoragePaths.screenHeight - (int) eventY - dp15) * 2 / 5, StoragePaths.screenHeight - (int) eventY - dp15 - 10);
    moveDownY.setInterpolator(new LinearInterpolator());
    moveDownY.setDuration(300);

    // The second leg ends with the icon 8 dp from the right edge.
    ObjectAnimator moveX2 = ObjectAnimator.ofFloat(imageView, "translationX", endX, StoragePaths.screenWidth - (int) eventX - imageViewWidth - ScreenUtil.dp2px(activity, 8));
    moveX2.setInterpolator(new LinearInterpolator());
    moveX2.setDuration(300);

    ObjectAnimator bounceUp1 = ObjectAnimator.ofFloat(imageView, "translationY", StoragePaths.screenHeight - (int) eventY - dp15 - 10, StoragePaths.screenHeight - (int) eventY - dp15 - 10);
    bounceUp1.setInterpolator(new LinearInterpolator());
    bounceUp1.setDuration(1500);

    ObjectAnimator bounceUp2 = ObjectAnimator.ofFloat(imageView, "translationY", StoragePaths.screenHeight - (int) eventY - dp15 - 10, StoragePaths.screenHeight - (int) eventY - dp15 + 110);
    bounceUp2.setInterpolator(new LinearInterpolator());
    bounceUp2.setDuration(600);

    ObjectAnimator bounceDown1 = ObjectAnimator.ofFloat(imageView, "translationY", StoragePaths.screenHeight - (int) eventY - dp15 - 10, StoragePaths.screenHeight - (int) eventY - dp15 - 60);
    bounceDown1.setInterpolator(new LinearInterpolator());
    bounceDown1.setDuration(100);

    ObjectAnimator bounceDown2 = ObjectAnimator.ofFloat(imageView, "translationY", StoragePaths.screenHeight - (int) eventY - dp15 - 60, StoragePaths.screenHeight - (int) eventY - dp15 - 10);
    bounceDown2.setInterpolator(new LinearInterpolator());
    bounceDown2.setDuration(100);


    // The icon is removed from webContainer only when the last leg ends.
    bounceUp2.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        webContainer.removeView(imageView);
      }
    });
    ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 0.7f);
    ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 0.7f);
    scaleYAnim.setInterpolator(new LinearInterpolator());
    scaleXAnim.setInterpolator(new LinearInterpolator());
    scaleYAnim.setDuration(100);
    scaleXAnim.setDuration(100);

    ObjectAnimator scaleXBackAnim = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 1.2f);
    ObjectAnimator scaleYBackAnim = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 1.2f);
    scaleXBackAnim.setInterpolator(new LinearInterpolator());
    scaleYBackAnim.setInterpolator(new LinearInterpolator());
    scaleXBackAnim.setDuration(100);
    scaleYBackAnim.setDuration(100);

    // After a 500 ms delay the legs run in sequence: move 250 ms, move 300 ms, two 100 ms bounces,
    // a 1500 ms hold with a scale-up, then a 600 ms drop. The total is 3350 ms.
    animatorSet.setStartDelay(500);
    animatorSet.play(moveUp).with(moveRightX);
    animatorSet.play(moveDownY).with(moveX2).after(moveUp);
    animatorSet.play(bounceDown1).after(moveDownY);
    animatorSet.play(bounceDown2).after(bounceDown1);
    animatorSet.play(scaleXBackAnim).with(scaleYBackAnim).with(bounceUp1).after(bounceDown2);
    animatorSet.play(bounceUp2).after(bounceUp1);
    animatorSet.start();
  }

  /**
   * Needs a player; with none, the first line throws. It deactivates and shrinks the player, then
   * shows the forward button when the animation ends.
   */
  public void minimizeVideo() {
    videoPlayer.setPlayerActive(false);
    ViewVisibilityUtil.shrinkPlayer(videoPlayer, (View) videoPlayer.getParent(), backButton, new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        PlayerState.isPlayerShown = false;
        forwardButton.setVisibility(View.VISIBLE);
        forwardButton.setClickable(true);
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
  }

  @Override
  public void hideCustomView() {
    if (pendingBundle != null) {
      onSaveState(pendingBundle);
    }

  }

  public void refreshTitleBar(){
    // Re-applies the theme to the title bar only.
    titleBar.applyTheme();
  }

  @Override
  public void handleDownloadEvent(ResourceItem resourceItem) {
    switch (resourceItem.getType()) {
      case "ClickWaitWifiDownload":
        if (activity == null || taskStore == null) {
          if (videoPlayer != null) {
            videoPlayer.setDownloadState(6);
          }
          return;
        }
        VideoTaskItem videoTaskItem = resourceItem.getTaskItem();
        BrowserUtils.showToastDelayed(activity, "缓存任务已创建，将在接入WIFI后缓存", 4000);
        Boolean netType = BrowserUtils.detectNetworkType(activity);
        // The connection type is 0 when detectNetworkType returns true and 1 when it returns
        // false; null leaves it unchanged.
        if (netType != null) {
          videoTaskItem.setConnectType(netType ? 0 : 1);
        }
        // The task is stored with state 7 and not handed to the downloader.
        videoTaskItem.setTaskState(7);
        taskStore.insert(videoTaskItem);
        ConfigPrefs.setShowDownloadNotice(activity, true);
        showBrowserMenu();
        break;
      case "ClickDownload":
        try {
          if (activity == null || taskStore == null) {
            if (videoPlayer != null) {
              videoPlayer.setDownloadState(6);
            }
            return;
          }
          VideoTaskItem clickVideoTaskItem = resourceItem.getTaskItem();
          // Source 0 plays the flying-icon animation from the touch point.
          if (resourceItem.getSource() == 0) {
            clearHistory();
          }
          Boolean netType2 = BrowserUtils.detectNetworkType(activity);
          if (netType2 != null) {
            clickVideoTaskItem.setConnectType(netType2 ? 0 : 1);
          }
          ConfigPrefs.setShowDownloadNotice(activity, true);
          showBrowserMenu();
          taskStore.insert(clickVideoTaskItem);
          // The task is stored first and then handed to u1438_2.䋎().ј.
          u1438_2.䋎().ј(clickVideoTaskItem);
          if (videoPlayer != null) {
            videoPlayer.setDownloadState(3);
          }
        } catch (Exception ex) {
          if (activity != null) {
            Toast.makeText(activity, "缓存失败，请重新缓存", Toast.LENGTH_SHORT).show();
            if (videoPlayer != null) {
              videoPlayer.setDownloadState(6);
            }
          }
        }
        break;
    }
  }

  public TabManager getTabs() {
    return tabManager;
  }

  @Override
  public MyJzvdStd getVideoPlayer() {
    if (videoPlayer != null) {
      return videoPlayer;
    }
    return null;
  }

  @Override
  public void onSearchText(String text) {
    super.onSearchText(text);
    if (text == null || "".equals(text)) {
      historyShown = false;
      if (historyView != null) {
        removeHistoryView();
      }
    } else {
      historyShown = true;
      if (historyView == null) {
        historyView = new HistoryView(activity,this);
      }
      historyView.filter(text);
      refreshHistoryView();
    }
  }

  @Override
  public void refreshDownloads() {
    backPressCount = 0;
  }

  @Override
  public void reloadVideo() {
    try {
      searchScreen.setVisibility(View.GONE);
      searchScreen.reset();
      quickInputContainer.setVisibility(View.GONE);
      titleBar.showTitleForTab();
      getActiveWebView().requestFocus();
    } catch (Exception ignored) {

    }
  }

  public void releaseAllVideos() {
    // Releases every Jzvd player, but only when this controller holds one.
    try {
      if (videoPlayer != null) {
        Jzvd.releaseAllVideos();
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }

  }

  @Override
  public void showImageMenu(final View view, String imageUrl, final String linkUrl, int isLongClick, ShareData shareData) {

    // The extension is picked by substring and defaults to .jpg. With a null imageUrl, the
    // previous file name is kept.
    if (imageUrl != null) {
      // Matches substrings anywhere in the URL, so "a.gif?x.png" gives .gif.
      if (imageUrl.contains(".gif")) {
        imageFileName = UUID.randomUUID().toString() + ".gif";
      } else if (imageUrl.contains(".png")) {
        imageFileName = UUID.randomUUID().toString() + ".png";
      } else {
        imageFileName = UUID.randomUUID().toString() + ".jpg";
      }
    }
    String host = getCurrentTab().getUrl();
    // With isLongClick 2 and ads off, no menu appears, although imageFileName has already changed.
    if (isLongClick == 2 && !ConfigPrefs.isShowAd(activity)) {
      return;
    }
    ContextMenuPopup currentPopup = new ContextMenuPopup(activity,5,-2,-2,imageUrl != null,isLongClick,linkUrl,host);
    suggestionPopup = currentPopup;
    currentPopup.setImageUrl(imageUrl);
    currentPopup.setOnMenuClickListener(new ContextMenuPopup.OnMenuClickListener() {
      @Override
      public void onOpenInBackground() {
        // Runs on the UI thread. When the tab limit is reached, only the page progress is hidden.
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (getTabs().canAddTab()) {
              getTabs().createTab(linkUrl,false);
              startFlyAnimation();
            } else {
              hidePageProgress();
            }

          }
        });
      }

      @Override
      public void onSaveImage() {
        // Saving needs an available SD card; the file goes to imageDir plus imageFileName.
        if (!StorageUtils.isSdCardAvailable()) {
          Toast.makeText(activity, activity.getString(R.string.circle_center_creat), Toast.LENGTH_SHORT).show();
          return;
        }
        ImageDownloader.download(adHelper,currentTab.webView.getUrl(),imageUrl, StoragePaths.imageDir +imageFileName);
      }

      @Override
      public void onShare() {
        shareData.share(Boolean.FALSE);
      }

      @Override
      public void onCopyLink() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("Label", linkUrl);
        cm.setPrimaryClip(mClipData);
        Toast.makeText(activity, activity.getString(R.string.already_copy_tip), Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onSelectText() {
        // Makes the next Back in onKeyUp end the selection instead of going back.
        BrowserApplication.isFirstLaunch = true;
        BrowserWebView webView = getCurrentTab().getWebView();
        IndexController.this.hideMenuBar();
        webView.startSelectText();
        IndexController.this.showSelectBar();
      }

      @Override
      public void onQrCodeResult(final String linkUrl) {
        handleQrResult(linkUrl);
      }

      @Override
      public void onOpenInNewTab() {
        // Posted to the main looper. The new tab is then switched to through closeTab; at the
        // limit, the progress is hidden and the overview is closed on the current tab.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
          @Override
          public void run() {
            if (getTabs().canAddTab()) {
              Tab currentTab = getTabs().createTab(linkUrl,false);
              closeTab(currentTab);
              updateTabCount();
            } else {
              hidePageProgress();
              IndexController.this.selectTab(-1, false, true);
            }

          }
        });

      }
    });
    // The touch point is read after the listener is set; a failed show is printed.
    float eventX = BrowserWebView.touchX;
    float eventY = BrowserWebView.touchY;
    try {
      suggestionPopup.showAtLocation(view, Gravity.NO_GRAVITY, (int) eventX, (int) eventY);
    } catch (Exception exception) {
      exception.printStackTrace();
    }

  }

  @Override
  public void showHomeButton() {
    SQLiteDatabase db = DatabaseHelper.getInstance(activity).getDatabase();
    if (db != null) {
      taskStore = new DownloadDao(db, activity);
    }
  }

  @Override
  public void attachWebView(WebView webView) {
    BrowserWebView current = (BrowserWebView) webView;
    current.attachToolbar(toolbarContainer, this);
  }

  @Override
  public void showWeatherCity(String themeMode) {
    // 日间还是夜间模式
    if ("day".equals(themeMode)) {
      activity.setTheme(R.style.AppTheme);
      nightModeHelper.disable();
      pageContainer.setBackgroundColor(Color.WHITE);
      BrowserApplication.nightModeEnabled = false;
    } else if ("night".equals(themeMode)) {
      activity.setTheme(R.style.AppTheme_nightMode);
      nightModeHelper.enable();
      showBrightnessDialog();
      pageContainer.setBackgroundColor(Color.BLACK);
      BrowserApplication.nightModeEnabled = true;
    }

    ThemeHelper.applyNightMode(activity, BrowserApplication.nightModeEnabled);

    // 刷新搜索界面、首页等的主题
    refreshTheme();
  }

  @Override
  public void closeWebView() {
    if (searchScreen != null) {
      searchScreen.refresh();
    }
  }


  @Override
  public void refreshWebView() {
    showMediaDialog();
  }


  /**
   * Each callback forwards the task to updateDownloadState, to taskStore.update, or to both. Store
   * writes are skipped while taskStore is null.
   */
  private ue99_2 downloadListener = new ue99_2() {
    @Override
    public void ᅉ(VideoTaskItem taskItem) {
      updateDownloadState(taskItem);
      if (taskStore != null) {
        taskStore.update(taskItem);
      }
    }

    @Override
    public void Ῥ(VideoTaskItem taskItem) {
      if (taskStore != null) {
        taskStore.update(taskItem);
      }
    }

    @Override
    public void 䋎(VideoTaskItem taskItem) {

    }

    @Override
    public void 㿣(VideoTaskItem taskItem) {
      if (taskStore != null) {
        taskStore.update(taskItem);
      }
    }

    @Override
    public void 㧤(VideoTaskItem taskItem) {

    }

    @Override
    public void 䁒(VideoTaskItem taskItem) {
      updateDownloadState(taskItem);
    }

    @Override
    public void 㗻(VideoTaskItem taskItem) {

    }

    @Override
    public void ኸ(VideoTaskItem taskItem) {
      if (taskStore != null) {
        taskStore.update(taskItem);
      }
    }

    @Override
    public void 䌃(VideoTaskItem item) {
      updateDownloadState(item);
      try {
        AdClickRedirector.send(activity,
                ScreenUtil.reportBaseUrl + "videodownfail?browsertype=" + activity.getPackageName()
                        + "&videourl=" + URLEncoder.encode(item.getUrl(), "utf-8")
                        + "&weburl=" + URLEncoder.encode(browserContext.getCurrentTab().webView.getUrl(), "utf-8"));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void ᐸ(VideoTaskItem item) {
      updateDownloadState(item);
    }

    @Override
    public void ນ(VideoTaskItem item) {
      updateDownloadState(item);
      if (taskStore != null) {
        taskStore.update(item);
      }
    }

    @Override
    public void 㭜(VideoTaskItem item) {
      updateDownloadState(item);
    }

  };

}
