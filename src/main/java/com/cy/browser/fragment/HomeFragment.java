/*
 * Home tab of the browser: it lays out a header view with app shortcuts, search and weather, and
 * merges ad items from three sources into one list. The fragment builds the header in
 * onViewCreated and places it in one of two scroll views, depending on a stored flag and storage
 * availability. String events from EventBus and lifecycle callbacks drive the header. A main
 * Handler receives news batches (what 100), may wait up to 2 s for the ad sources to report done,
 * and then delivers the batch (what 600). That delivery rebuilds the combined ad list in a fixed
 * order set by AdConfig.
 */
package com.cy.browser.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cy.browser.AdHelper;
import com.cy.browser.BrowserApplication;
import com.cy.browser.MyRecyclerview;
import com.cy.browser.core.controller.BrowserUi;
import com.cy.browser.core.controller.Tab;
import com.cy.browser.entity.Weather;
import com.cy.browser.prefs.AppPreferences;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.utils.StoragePaths;
import com.cy.browser.view.HomeListviewHeader;
import com.cy.browser.view.headerScrollView.HeaderScrollView;
import com.tormetra.publiccode.util.AdConfig;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.cy.browser.R;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends StatisticFragment {
  ImageView logoView;
  HomeListviewHeader listviewHeader;
  public MyRecyclerview recyclerView;
  public ScrollView scrollView;
  public ScrollView adScrollView;
  /**
   * Static, so every HomeFragment shares the controller and tab from the most recent newInstance
   * call.
   */
  private static BrowserUi controller;
  private static Tab currentTab;
  private SharedPreferences labelPrefs;
  HeaderScrollView headerView;
  private OnHomeActionListener listener;
  private HomeRecyclerAdapter adapter;
  int gridColumnWidth;
  int listColumnWidth;
  private int retryCount = 0;
  boolean firstLoad = true;
  private int loadCount = 0;
  /**
   * Accumulates every delivered news batch. Nothing in this class clears it.
   */
  private ArrayList<Parcelable> newsList = new ArrayList();
  private int pageNumber = 1;
  private boolean timedOut = false;
  private boolean waitForTimer = false;
  private List plainAdList = new ArrayList<>();
  private List<NativeExpressADView> nativeAdList = new ArrayList<NativeExpressADView>();
  private List<TTNativeExpressAd> ttAdList = new ArrayList<TTNativeExpressAd>();

  /**
   * Receives each rebuilt combinedList. It is never cleared here, so it grows across rebuilds.
   */
  private ArrayList mergedList = new ArrayList();

  /**
   * Done flags for the three ad sources, polled by the timer in message 100. ttDone starts true,
   * so only the native and plain sources are waited on unless something resets it.
   */
  private boolean nativeDone = false;
  private boolean ttDone = true;
  private boolean plainDone = false;

  private boolean isLoading = false;

  private boolean paused = false;


  private final int mode0 = 0, mode1 = 1, mode2 = 2, mode3 = 3, mode4 = 4, mode5 = 5, mode6 = 6, mode7 = 7;

  /**
   * Delivers a news batch to the handler as message 600, so that any thread, including the timer
   * thread, can hand off work that touches views. The cast requires tempNewsList to be an
   * ArrayList of Parcelables at runtime, or it throws ClassCastException.
   */
  private void postNews(boolean isTimeOut, Collection<?> tempNewsList) {
    Bundle data = new Bundle();
    data.putBoolean("isTimeOut", isTimeOut);
    data.putParcelableArrayList("tempNewsList", (ArrayList<? extends Parcelable>) tempNewsList);
    Message msg = handler.obtainMessage();
    msg.what = 600;
    msg.obj = data;
    handler.sendMessage(msg);
  }

  private abstract class HomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  }

  private String logTag = "homefragment";
  private ArrayList combinedList = new ArrayList<>();

  /**
   * The controller and tab go into static fields, not fragment arguments, so they are not restored
   * with the fragment's saved state.
   */
  public static HomeFragment newInstance(BrowserUi uiController, final Tab tab) {
    HomeFragment fragment = new HomeFragment();
    controller = uiController;
    currentTab = tab;
    return fragment;
  }

  public interface OnHomeActionListener {
    void onStateChange(String state);
  }

  private boolean busy = false;
  private boolean networkOk = false;

  /**
   * Sticky subscription: the last posted String is delivered on registration as well as on later
   * posts. A null or unknown event does nothing. "show_new" acts only on the first run, with the
   * reviewed flag set and storage available.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void changeUpLoadViewState(String event) {
    if (event == null)
      return;
    if (event.equals("show_view")) {
      listviewHeader.showPagers();
      BrowserApplication.isAgreementShown = true;
    } else if (event.equals("hide_view")) {
      listviewHeader.hidePagers();
      BrowserApplication.isAgreementShown = false;
    } else if (event.equals("refreshLable")) {
      markLabelChanged();
      listviewHeader.reloadAppListPage(-1, 1);
    } else if (event.equals("show_new")) {
      if (AppPreferences.getInstance().getRunNumber() <= 1 && networkOk && StoragePaths.isStorageAvailable(context)) {
        handler.sendEmptyMessage(200);
      }
    }
  }

  private boolean hidden = false;
  private boolean prepared = false;

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // On the initial launch the tab list is shown and the download-ready flag is cleared before
    // the header is filled.
    if (BrowserApplication.isInitLaunch) {
      controller.showTabs();
      BrowserApplication.isDownloadReady = false;
    }
    Weather weatherInfo = controller.getWeatherInfo();
    if (weatherInfo != null) {
      listviewHeader.updateWeather(weatherInfo);
    }
    Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
    // Uses the shorter display side so the column widths match in both orientations. Example: 1080
    // px wide at density 3, dp2px(46) = 138, list width = (1080-138)/4 = 235, grid width = 314.
    int width = display.getWidth() > display.getHeight() ? display.getHeight() : display.getWidth();
    listColumnWidth = (width - BrowserUtils.dp2px(46)) / 4;
    gridColumnWidth = (width - BrowserUtils.dp2px(46)) / 3;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // If the activity does not implement OnHomeActionListener, listener stays null and is passed
    // to HomeListviewHeader as null.
    try {
      listener = (OnHomeActionListener) activity;
    } catch (ClassCastException ignored) {
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Registration here is paired with unregister in onDestroy.
    EventBus.getDefault().register(this);
    return inflater.inflate(R.layout.tab_home, container, false);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    if (handler != null) {
      // Drops pending retry and delivery messages so no handler code runs after destruction.
      handler.removeCallbacksAndMessages(null);
    }
  }

  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      // Any exception from the tab, WebView or stopLoading chain is printed and ignored, so the
      // rest of the show logic still runs.
      try {
        controller.getTabManager().getCurrentTab().getWebView().stopLoading();
      } catch (Exception e) {
        e.printStackTrace();
      }
      controller.onTabOpened(currentTab);
      updateHeader(-1);
      if (BrowserApplication.isInitLaunch) {
        controller.showLoading();
        controller.setToolbarVisible(true);
        AdHelper.refreshAds(context);
        controller.hideWebView();
        BrowserApplication.isDownloadReady = false;
      }
      // Search mode 1 when the default search URL contains "baidu.com", otherwise 2. onResume
      // repeats the same check.
      if (AppPreferences.getInstance().getDefaultSearchUrl(context).contains("baidu.com")) {
        setSearchMode(1);
      } else {
        setSearchMode(2);
      }
    }
  }

  @Override public void onResume() {
    super.onResume();
    if (AppPreferences.getInstance().getDefaultSearchUrl(context).contains("baidu.com")) {
      setSearchMode(1);
    } else {
      setSearchMode(2);
    }
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    labelPrefs = context.getSharedPreferences("LableisChanged", Context.MODE_PRIVATE);
    // The reviewed flag chooses the layout in setupContentView and gates "show_new".
    networkOk = ConfigPrefs.hasReviewed(context);
    recyclerView = view.findViewById(R.id.home_app_recycler);
    logoView = view.findViewById(R.id.home_logo);
    scrollView = view.findViewById(R.id.home_scrollView);
    adScrollView = view.findViewById(R.id.home_ad_scrollView);
    headerView = view.findViewById(R.id.home_header);
    // Must be created before setupContentView, which adds this header to a scroll view.
    listviewHeader = new HomeListviewHeader(context, listener, controller, this);
    setupContentView();
  }

  public void dismissDialog() {
    // A showing dialog is dismissed and the field nulled before showWebDialog runs, so a new
    // dialog replaces it. If no dialog is showing, nothing happens.
    if (listviewHeader.webDialog != null && listviewHeader.webDialog.isShowing()) {
      listviewHeader.webDialog.dismiss();
      listviewHeader.webDialog = null;
      listviewHeader.showWebDialog();
    }
  }

  public void setupContentView() {
    // With the flag set and storage available, the header goes into adScrollView. Otherwise the
    // logo and header are hidden and the plain scrollView hosts it.
    if (networkOk && StoragePaths.isStorageAvailable(context)) {
      adScrollView.addView(listviewHeader);
      handler.sendEmptyMessage(200);
    } else {
      logoView.setVisibility(View.GONE);
      headerView.setVisibility(View.GONE);
      scrollView.setVisibility(View.VISIBLE);
      scrollView.addView(listviewHeader);
      listviewHeader.updateAppSection();
    }
    // An empty app list starts the 1110 retry loop after 1 s.
    if (listviewHeader.getAppList().size() == 0) {
      handler.sendEmptyMessageDelayed(1110, 1000);
    }
  }

  public void applyTheme() {
    final TypedValue selector = new TypedValue();
    final TypedValue mainBg = new TypedValue();
    final TypedValue listviewBg = new TypedValue();
    final TypedValue sugBg = new TypedValue();
    final TypedValue otherText = new TypedValue();
    final TypedValue dividerBg = new TypedValue();
    final TypedValue titleColor = new TypedValue();
    Resources.Theme theme = context.getTheme();
    theme.resolveAttribute(R.attr.main_selector, selector, true);
    theme.resolveAttribute(R.attr.mainbg, mainBg, true);
    theme.resolveAttribute(R.attr.listviewbg, listviewBg, true);
    theme.resolveAttribute(R.attr.sug_bg, sugBg, true);
    theme.resolveAttribute(R.attr.tv_setting, otherText, true);
    theme.resolveAttribute(R.attr.divideLine, dividerBg, true);
    theme.resolveAttribute(R.attr.divideLine, dividerBg, true);
    theme.resolveAttribute(R.attr.tv_title_color, titleColor, true);
    // Only resourceId is used here. The header receives the full TypedValues.
    recyclerView.setBackgroundResource(listviewBg.resourceId);
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    listviewHeader.applyTheme(mainBg, selector, sugBg, otherText, dividerBg, listviewBg, titleColor);
    // Weather is redrawn after the theme is applied to the header.
    Weather weatherInfo = controller.getWeatherInfo();
    if (weatherInfo != null) {
      listviewHeader.updateWeather(weatherInfo);
    }
  }

  public void setSearchMode(int mode) {
    listviewHeader.updateScanIcon(mode);
  }

  public void reloadHeader() {
    listviewHeader.reloadAppList(0, 1);
  }

  public void markLabelChanged() {
    listviewHeader.needRefresh = true;
  }

  public void scrollHeaderToTop() {
    if (headerView != null) {
      headerView.scrollTo(0, 0);
    }
  }

  public void scrollToTop() {
    try {
      if (headerView != null) {
        headerView.scrollTo(0, 0);
      }
      if (recyclerView != null) {
        recyclerView.scrollToPosition(0);
      }
      scrollView.scrollTo(0, 0);
      adScrollView.scrollTo(0, 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void refreshNetwork() {
    // The pending app list is reloaded before the flag is re-read; release runs only when the flag
    // is now true.
    listviewHeader.reloadPendingAppList();
    networkOk = ConfigPrefs.hasReviewed(context);
    if (networkOk) {
      listviewHeader.release();
    }
  }

  public void updateHeader(int pos) {
    listviewHeader.reloadAppListPage(pos, 1);
  }

  public void updateWeather(Weather weather) {
    listviewHeader.updateWeather(weather);
  }

  public boolean isAdAllowed() {
    return false;
  }

  private long startTime = 0L;
  private long endTime = 0L;
  private int elapsed = 0;
  /**
   * Bound to the looper of the thread that constructs the fragment. Codes: 100 is a news batch
   * arriving, 600 a final delivery, 601 a rebuild only, and 1110 an app list retry.
   */
  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  int defaultCount = 5;

  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 601:
          rebuildCombined();
          break;
        case 600:
          Bundle data = (Bundle) msg.obj;
          // Appends the batch, records whether it came by timeout, then rebuilds ads and reloads
          // the app list.
          newsList.addAll(data.getParcelableArrayList("tempNewsList"));
          firstLoad = false;
          timedOut = data.getBoolean("isTimeOut");
          rebuildCombined();
          listviewHeader.reloadAppList(0, 1);
          break;
        case 1110:
          // Retries at most 10 times, 1 s apart, and stops as soon as the app list is non-empty.
          if (listviewHeader.getAppList().size() == 0 && retryCount < 10) {
            listviewHeader.reloadAppList(0, 2);
            handler.sendEmptyMessageDelayed(1110, 1000);
            retryCount++;
          }
          break;
        case 100:
          if (context != null) {
            // A finishing activity drops the batch without delivering it.
            if (((Activity) context).isFinishing()) {
              return;
            }
            Collection<?> tempNewsList = (Collection<?>) msg.obj;
            if (waitForTimer) {
              waitForTimer = false;
              // Example: endTime - startTime = 500 gives a 1500 ms budget. The timer adds 30 per
              // tick, and at elapsed 1530 it delivers with isTimeOut true. If all three done flags
              // are set earlier, it delivers with false. elapsed is a shared field, reset to 0 for
              // the next batch.
              long remaining = endTime - startTime;

              if (2000 - remaining <= 0) {
                postNews(true, tempNewsList);
              } else {
                // Poll every 30 ms until all ad sources are done or the 2 s budget runs out
                final Timer timer = new Timer();
                final long finalRemaining = 2000 - remaining;
                timer.schedule(new TimerTask() {
                  @Override
                  public void run() {
                    timedOut = false;
                    elapsed = elapsed + 30;
                    if (elapsed > finalRemaining) {
                      cancel();
                      timer.cancel();
                      elapsed = 0;
                      postNews(true, tempNewsList);
                      return;
                    }
                    if (nativeDone && ttDone && plainDone) {
                      cancel();
                      timer.cancel();
                      postNews(false, tempNewsList);
                      elapsed = 0;
                    }
                  }
                }, 0, 30);
              }
            } else {
              postNews(true, tempNewsList);
            }
          }
          break;
      }
    }
  };

  /**
   * Fills three slots per round, one from each source. A source fills the slot whose position (1,
   * 2 or 3) equals its AdConfig order; plain takes whatever slot is left. Example with adList of
   * size 2, nativeOrder 1 and ttOrder 2: n0, t0, p0, n1, t1, p1. Every source list needs at least
   * adList.size() items. Items are inserted at index i counted from the start of combinedList.
   */
  private void interleaveAds(List adList) {
    for (int i = 0; i < adList.size() * 3; i++) {
      int mode = i % 3;
      if (mode == 0) {
        if (AdConfig.nativeOrder == 1) {
          combinedList.add(i, nativeAdList.get(i / 3));
        } else if (AdConfig.ttOrder == 1) {
          combinedList.add(i, ttAdList.get(i / 3));
        } else {
          combinedList.add(i, plainAdList.get(i / 3));
        }
      } else if (mode == 1) {
        if (AdConfig.nativeOrder == 2) {
          combinedList.add(i, nativeAdList.get((i - 1) / 3));
        } else if (AdConfig.ttOrder == 2) {
          combinedList.add(i, ttAdList.get((i - 1) / 3));
        } else {
          combinedList.add(i, plainAdList.get((i - 1) / 3));
        }
      } else {
        if (AdConfig.nativeOrder == 3) {
          combinedList.add(i, nativeAdList.get((i - 2) / 3));
        } else if (AdConfig.ttOrder == 3) {
          combinedList.add(i, ttAdList.get((i - 2) / 3));
        } else {
          combinedList.add(i, plainAdList.get((i - 2) / 3));
        }
      }
    }
  }

  /**
   * The shorter list is alternated with the same count from the longer one, and the rest of the
   * longer list is appended. Example: native [n0], plain [p0, p1, p2], normal true gives n0, p0,
   * p1, p2. In the last branch the lists swap and normal flips, so the same source still comes
   * first.
   */
  private void mergeAdLists(List adList1, List adList2, boolean normal) {
    if (adList1.size() < adList2.size()) {
      alternateAds(adList1, adList2, normal);
      combinedList.addAll(adList2.subList(adList1.size(), adList2.size()));
    } else if (adList1.size() == adList2.size()) {
      alternateAds(adList1, adList2, normal);
    } else {
      alternateAds(adList2, adList1, !normal);
      combinedList.addAll(adList1.subList(adList2.size(), adList1.size()));
    }
  }

  private void alternateAds(List adList1, List adList2, boolean normal) {
    // Alternates the two lists starting with adList1 when normal is true, otherwise with adList2.
    // With two items each and normal true, the result is a0, b0, a1, b1. adList1 is the shorter
    // list (mergeAdLists passes it first), so the loop takes as many from each.
    for (int i = 0; i < adList1.size() * 2; i++) {
      if (i % 2 == 0) {
        if (normal) {
          combinedList.add(i, adList1.get(i / 2));
        } else {
          combinedList.add(i, adList2.get(i / 2));
        }
      } else {
        if (normal) {
          combinedList.add(i, adList2.get((i - 1) / 2));
        } else {
          combinedList.add(i, adList1.get((i - 1) / 2));
        }
      }
    }
  }

  private void rebuildCombined() {
    // Starts from an empty combinedList, so the branches' index-based inserts begin at 0. With no
    // ads at all, no branch matches and combinedList stays empty.
    combinedList.clear();
    boolean hasNativeAd = nativeAdList.size() > 0;
    boolean hasPlainAd = plainAdList.size() > 0;
    boolean hasTTAd = ttAdList.size() > 0;
    if (hasNativeAd && !hasPlainAd && !hasTTAd) {
      combinedList.addAll(nativeAdList);
    } else if (hasPlainAd && !hasNativeAd && !hasTTAd) {
      combinedList.addAll(plainAdList);
    } else if (hasTTAd && !hasPlainAd && !hasNativeAd) {
      combinedList.addAll(ttAdList);
    } else if (hasNativeAd && hasPlainAd && !hasTTAd) {
      // normal is true when the first list's AdConfig order is lower, so that source leads each
      // pair.
      mergeAdLists(nativeAdList, plainAdList, AdConfig.nativeOrder < AdConfig.plainOrder);
    } else if (hasNativeAd && !hasPlainAd && hasTTAd) {
      mergeAdLists(nativeAdList, ttAdList, AdConfig.nativeOrder < AdConfig.ttOrder);
    } else if (!hasNativeAd && hasPlainAd && hasTTAd) {
      mergeAdLists(plainAdList, ttAdList, AdConfig.plainOrder < AdConfig.ttOrder);
    } else if ((hasNativeAd && hasPlainAd && hasTTAd)) {
      mergeThreeAds();
    }
    mergedList.addAll(combinedList);

    // Source lists are emptied after merging, so each batch of ads is used once.
    nativeAdList.clear();
    plainAdList.clear();
    ttAdList.clear();

    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }

    // Clears the busy flag once the rebuild finishes.
    busy = false;
  }

  private void mergeThreeAds() {
    // Example: sizes native 1, plain 3, TT 2. interleaveAds uses n0, p0 and t0, then p1, p2 and t1
    // are merged by mergeAdLists. Strict comparisons send ties for the shortest to the final
    // branch.
    if (nativeAdList.size() < plainAdList.size() && nativeAdList.size() < ttAdList.size()) {
      interleaveAds(nativeAdList);
      List plainRest = plainAdList.subList(nativeAdList.size(), plainAdList.size());
      List ttRest = ttAdList.subList(nativeAdList.size(), ttAdList.size());
      mergeAdLists(plainRest, ttRest, AdConfig.plainOrder < AdConfig.ttOrder);
    } else if (plainAdList.size() < nativeAdList.size() && plainAdList.size() < ttAdList.size()) {
      interleaveAds(plainAdList);
      List nativeRest = nativeAdList.subList(plainAdList.size(), nativeAdList.size());
      List ttRest = ttAdList.subList(plainAdList.size(), ttAdList.size());
      mergeAdLists(nativeRest, ttRest, AdConfig.nativeOrder < AdConfig.ttOrder);
    } else if (ttAdList.size() < nativeAdList.size() && ttAdList.size() < plainAdList.size()) {
      interleaveAds(ttAdList);
      List nativeRest = nativeAdList.subList(ttAdList.size(), nativeAdList.size());
      List plainRest = plainAdList.subList(ttAdList.size(), plainAdList.size());
      mergeAdLists(nativeRest, plainRest, AdConfig.nativeOrder < AdConfig.plainOrder);
    } else {
      // No list is strictly the shortest: all three are interleaved up to the smallest size, and
      // the leftovers of a larger third list follow.
      int shortest = Math.min(nativeAdList.size(), Math.min(plainAdList.size(), ttAdList.size()));
      interleaveAds(nativeAdList.subList(0, shortest));
      combinedList.addAll(nativeAdList.subList(shortest, nativeAdList.size()));
      combinedList.addAll(plainAdList.subList(shortest, plainAdList.size()));
      combinedList.addAll(ttAdList.subList(shortest, ttAdList.size()));
    }
  }
}
