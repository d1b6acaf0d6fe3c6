/*
 * Builds the scrolling header of the browser home page: a weather and calendar bar, five shortcut
 * entries, a paged grid of site icons, paged hot search words fetched from the server and a grid
 * of top bookmarks. Almost every tap ends in openUrl, which may rewrite the address before passing
 * it to the HomeFragment callback. Each pager turns a tap on a page into an index in its full list
 * by adding the current page index times the page size, so the page-change listeners must keep
 * those indices current. The constructor must run in order: views are bound, page sizes are
 * chosen, then the network fetch and the icon pages start. The needRefresh flag links
 * reloadAppList to the two reload methods that fetch a new site list from the controller.
 */
package com.cy.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cy.browser.R;
import com.cy.browser.BrowserActivity;
import com.cy.browser.BrowserApplication;
import com.cy.browser.ChoiceCityActivity;
import com.cy.browser.ZxingCaptureActivity;
import com.cy.browser.adapter.HomeGridViewAdapter;
import com.cy.browser.adapter.HotNewsAdapter;
import com.cy.browser.adapter.SortGridViewAdapter;
import com.cy.browser.adapter.ViewPagerAdapter;
import com.cy.browser.core.controller.BrowserUi;
import com.cy.browser.database.BookmarkDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.entity.ResourceItem;
import com.cy.browser.entity.Weather;
import com.cy.browser.fragment.HomeFragment;
import com.cy.browser.prefs.AppPreferences;
import com.cy.browser.push.WeatherNotifier;
import com.tormetra.publiccode.prefs.AppInfo;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.utils.HotItem;
import com.cy.browser.utils.StoragePaths;
import com.cy.browser.view.dialog.PermissionDialog;
import com.cy.browser.view.dialog.TipDialog;
import com.cy.browser.view.mainlable.activity.LableActivity;
import com.tormetra.publiccode.network.http.client.AdClickRedirector;
import com.tormetra.publiccode.util.AppConstants;
import com.tormetra.publiccode.util.ConfigUtil;
import com.tormetra.publiccode.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The constructor's Context is cast to Activity and BrowserActivity in several click and
 * permission paths, so it must be a BrowserActivity. Permission results reach this view through
 * onRequestPermissionsResult and EasyPermissions.
 */
public class HomeListviewHeader extends RelativeLayout implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private Context appContext;
    private RelativeLayout weatherContainer;
    private RelativeLayout cityLayout;
    private RelativeLayout backgroundLayout;
    private TextView cityTextView; // 城市名称
    private TextView descriptionView; // 天气概述
    private TextView aqiTextView; // pm2.5
    private TextView temperatureView; // 温度
    /**
     * Set once in bindViews from the clock at construction. updateWeather uses it to choose a day
     * icon (before 15:00) or a night icon.
     */
    int hourOfDay;
    private ImageView weatherIcon; // 天气图标
    private TextView detailView;
    private TextView tipTextView; // 温馨提醒
    private TextView firstCellView;
    private TextView secondCellView;
    private TextView thirdCellView;
    private TextView dayView; // 日历天
    private TextView lunarTextView; // 日历
    private TextView windView;
    private LinearLayout cityPickerLayout;
    private HorizontalScrollView hotScrollView;
    /**
     * Page of the icon pager now shown. Click handlers add it to in-page positions, and the
     * indicator code uses it to find the dot to clear, so it must stay below appPageCount.
     */
    private int appPageIndex = 0; // 图标页当前索引
    private int appPageCount; // 图标总页数
    private int appsPerPage; // 每页图标个数
    private HeadViewpager appPager;
    private HeadViewpager hotNewsPager; // 热词资讯
    private LinearLayout sortLayout; // 排序图标容器
    private GridView sortGridView; // 排序展示GridView
    private LinearLayout topBarLayout;
    private LinearLayout appIndicator;
    private TextView editView;
    private LinearLayout hotNewsIndicator;
    private int hotNewsPageIndex = 0; // 热词页当前索引
    private int hotNewsPageCount; // 热词/资讯总页数
    private int hotNewsPerPage; // 每页热词条数
    private BrowserUi controller;
    /**
     * Labels of the five shortcut entries, gathered in bindViews so applyTheme can recolour them
     * all at once.
     */
    private List<TextView> entryTextViews = new ArrayList<>(); // 入口TextView列表
    List<View> appPageViews; // 图标子页面
    List<View> hotNewsViews; // 热词/资讯热词子页面
    /**
     * After getSortData runs this is a subList view of the first 50 entries of the totalSortList
     * it was taken from, not a separate list.
     */
    List<HotItem> sortList = new ArrayList<>();
    private List<HotItem> totalSortList = new ArrayList<>();
    private List<ResourceItem> appList; // 所有图标的列表
    /**
     * Prefix for weather icons. updateWeather appends a day or night folder and the file name
     * taken from the Weather picture path.
     */
    String weatherBaseUrl = "http://weather-images.example/hwz/images/weather/bigimg/";
    /**
     * Holds the last built icon URL. If the matching picture field is null, updateWeather loads
     * whatever this already holds.
     */
    String weatherImageUrl = "";
    private LayoutInflater inflater;
    private SortGridViewAdapter sortAdapter;
    private List<String> hotNewsList = new ArrayList<>();
    private RelativeLayout calendarLayout;
    /**
     * Unconstrained width of the city picker row, measured by startOverflowScroll and read by both
     * scroll tasks.
     */
    int contentWidth = 0;
    private Handler scrollHandler = new Handler();
    private PermissionDialog permissionDialog; // 未授予权限时弹窗
    /**
     * Scrolls the hot-city row 3 px right every 50 ms. Example: content 900 px in a 600 px scroll
     * view gives 300 px of overflow, so about 100 steps, roughly 5 s, before it hands off to
     * scrollLeftTask. With no overflow it returns without reposting, which ends the loop.
     */
    private Runnable scrollRightTask = new Runnable() {
        @Override
        public void run() {
            int displayWidth = contentWidth - hotScrollView.getWidth();
            if (displayWidth > 0) {
                hotScrollView.scrollBy(3, 0);
                //判断是否滚动到最右边
                if (hotScrollView.getScrollX() >= displayWidth) {
                    // Clears any pending copy of this task before starting the leftward pass, so
                    // the two directions never run together.
                    scrollHandler.removeCallbacks(scrollRightTask);
                    scrollHandler.post(scrollLeftTask);
                } else {
                    scrollHandler.postDelayed(this, 50);
                }
            }
        }
    };
    /**
     * Mirror of scrollRightTask, 3 px left every 50 ms. It stops at scroll position 0 instead of
     * turning around, so each startOverflowScroll call gives one pass out and one pass back.
     */
    private Runnable scrollLeftTask = new Runnable() {
        @Override
        public void run() {
            int displayWidth = contentWidth - hotScrollView.getWidth();
            if (displayWidth > 0) {
                hotScrollView.scrollBy(-3, 0);
                //判断是否滚动到最左边
                if (hotScrollView.getScrollX() <= 0) {
                    scrollHandler.removeCallbacks(scrollLeftTask);
                } else {
                    scrollHandler.postDelayed(this, 50);
                }
            }
        }
    };
    /**
     * Receives every URL this header opens. openUrl is the only caller.
     */
    private HomeFragment.OnHomeActionListener callback;

    /**
     * Sets up page sizes before getHotNews and before the first icon build, because the hot-word
     * page count and the icon page count both divide by them. The controller is stored after
     * inflateLayout; bindViews does not use it.
     */
    public HomeListviewHeader(Context context, HomeFragment.OnHomeActionListener callback, BrowserUi controller, HomeFragment fragment) {
        super(context);
        appContext = context;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
        // reviewed stores ConfigPrefs.hasReviewed as read here; openUrl is its only reader.
        reviewed = ConfigPrefs.hasReviewed(appContext);
        inflateLayout();
        this.controller = controller;
        sortGridView = findViewById(R.id.sortGridView);
        appPager = findViewById(R.id.app_page);
        sortLayout = findViewById(R.id.ll_sort);
        appIndicator = findViewById(R.id.app_indicator);
        hotNewsPager = findViewById(R.id.hotnews_page);
        this.fragment = fragment;
        // Tablets that have the new-user news setting get 24 icons and 10 hot words per page and
        // taller pagers (300 dp and 170 dp). All others get 12 icons and 6 words with the layout's
        // own heights.
        if (ScreenUtil.isTablet(appContext) && ConfigPrefs.isNewUserNews(appContext)) {
            hotNewsPerPage = 10;
            ViewGroup.LayoutParams params = hotNewsPager.getLayoutParams();
            params.height = ScreenUtil.dp2px(appContext, 170);
            hotNewsPager.setLayoutParams(params);
            appsPerPage = 24;
            ViewGroup.LayoutParams appPagerParams = appPager.getLayoutParams();
            appPagerParams.height = ScreenUtil.dp2px(appContext, 300);
            appPager.setLayoutParams(appPagerParams);
        } else {
            appsPerPage = 12;
            hotNewsPerPage = 6;
        }
        hotNewsIndicator = findViewById(R.id.hotnews_indicator);
        hotNewsViews = new ArrayList<>();
        // Asynchronous. The hot-word pages are built later in parseHotNews, once the server
        // answers.
        getHotNews();
        appList = controller.getSiteList();
        appPageViews = new ArrayList<>();
        // Rounds up so a partial last page still gets a page. Example: 25 sites at 12 per page
        // give ceil(2.08) = 3 pages. An empty list gives 0 pages and no indicator dots.
        appPageCount = (int) Math.ceil(appList.size() * 1.0 / appsPerPage);
        // Stores the page count in a static field on StoragePaths. Every path that rebuilds the
        // icon pages updates it the same way.
        StoragePaths.totalAppPages = appPageCount;
        buildAppPages();
        appPager.setAdapter(new ViewPagerAdapter(appPageViews));
        buildAppIndicators();

        updateBackground();
    }


    /**
     * Takes the first 50 bookmarks only when at least 50 exist. Otherwise sortList keeps its
     * earlier contents, which start out empty.
     */
    private void getSortData() {
        if (totalSortList.size() < 50) {
            return;
        }
        sortList = totalSortList.subList(0, 50);
    }

    /**
     * A missing database leaves totalSortList as it was. The query's "5" argument goes straight to
     * BookmarkDao.
     */
    private void getTotalData() {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        if (database == null) return;
        BookmarkDao bookmarkDao = new BookmarkDao(database, appContext);
        totalSortList = bookmarkDao.getTopBookmarks("5");
        String num = "getTotalData: totalList：：：" + totalSortList.size();
    }

    /**
     * 获取热词资讯
     */
    private void getHotNews() {
        // Request URL is the preferred server domain with query type=27. The response body is
        // handed to parseHotNews from the fetch callback.
        String url = AppPreferences.getInstance().getValidDomain() + "/AppSettings.ashx?type=27";
        AdClickRedirector.fetch(appContext, url, s -> parseHotNews(s));
    }

    /**
     * Builds one six-column RecyclerView per icon page. Each adapter gets the whole appList
     * together with its page number and page size. Each page gets its own click and long-click
     * listener.
     */
    private void buildAppPages() {
        RecyclerView view;
        HomeGridViewAdapter adapter;
        for (int i = 0; i < appPageCount; i++) {
            view = (RecyclerView) inflater.inflate(R.layout.icon_page, appPager, false);
            GridLayoutManager layoutManager = new GridLayoutManager(appContext, 6, GridLayoutManager.VERTICAL, false);
            view.setLayoutManager(layoutManager);
            adapter = new HomeGridViewAdapter(appContext, appList, i, appsPerPage);
            view.setAdapter(adapter);
            appPageViews.add(view);
            view.setVerticalScrollBarEnabled(false);

            adapter.setClickListener(new HomeGridViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        // Adapter positions count within one page. Example: second page
                        // (appPageIndex 1), 12 per page, tapped position 3 gives list index 15.
                        // This depends on onPageSelected keeping appPageIndex current.
                        position = position + appPageIndex * appsPerPage;
                        String url;
                        // The item whose storage path is "添加" also triggers
                        // controller.showHistory. Its file URL is then opened like any other.
                        if (appList.get(position).getStoragePath().equals("添加")) {
                            controller.showHistory();
                        }
                        url = appList.get(position).getFileUrl();
                        openUrl(url);

                        // Launch counts below 31 reset the desktop teaching flag. Counts of
                        // exactly 3, 10 and 30 also show the web dialog after the site opens.
                        if (ConfigUtil.getLaunchCount(appContext) < 31) {
                            ConfigUtil.setTeachDesktopShown(appContext, false);
                        }
                        if (ConfigUtil.getLaunchCount(appContext) == 3
                                || ConfigUtil.getLaunchCount(appContext) == 10
                                || ConfigUtil.getLaunchCount(appContext) == 30) {
                            showWebDialog();
                        }
                    } catch (Exception e) {
                        // Any exception here, including an index past the end of appList, is
                        // printed and ignored, so the tap does nothing.
                        e.printStackTrace();
                    }
                }
            });
            adapter.setLongClickListener(new HomeGridViewAdapter.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(View view, int position) {
                    // Same page offset as the click handler. The size check ignores presses that
                    // map past the end of the list.
                    position = position + appPageIndex * appsPerPage;
                    if (appList == null || position >= appList.size()) {
                        return;
                    }
                    // A long press on any real site opens LableActivity for editing, passing the
                    // page index as a string, the page size and the pager's top edge on screen.
                    // The result returns to the activity with request code 102, and
                    // overridePendingTransition(0, 0) turns off the transition animation.
                    if (!appList.get(position).getStoragePath().equals("添加")) {
                        controller.showHistory();
                        Intent intent = new Intent(appContext, LableActivity.class);
                        intent.putExtra("index", appPageIndex + "");
                        intent.putExtra("size", appsPerPage);
                        intent.putExtra("marginTop", getViewBounds(appPager)[1]);
                        ((Activity) appContext).startActivityForResult(intent, 102);
                        ((Activity) appContext).overridePendingTransition(0, 0);
                    }
                }
            });
        }
    }

    /**
     * 显示相机权限弹窗
     */
    private void showCameraPermissionDialog() {
        // Creates the dialog on first use and reuses it. Only confirm does anything: it opens the
        // app's system settings page with request code 5002. The message is set after show on
        // every call.
        try {
            if (permissionDialog == null) {
                permissionDialog = new PermissionDialog(appContext, new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onConfirm() {
                        BrowserUtils.openAppDetailsSettings(((Activity) appContext), 5002);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDeny() {

                    }
                }, 3);
            }
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
            permissionDialog.setCancelable(false);
            permissionDialog.setMessage(BrowserUtils.getAppName(appContext) + "需要相机权限为您提供服务，是否去设置？");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One GridView per hot-word page. Like the icon pages, each adapter gets the full word list
     * plus its page index and page size.
     */
    private void buildHotNewsPages() {
        for (int i = 0; i < hotNewsPageCount; i++) {
            GridView view = (GridView) inflater.inflate(R.layout.hotnews_page, hotNewsPager, false);
            view.setAdapter(new HotNewsAdapter(appContext, hotNewsList, i, hotNewsPerPage));
            hotNewsViews.add(view);
            view.setVerticalScrollBarEnabled(false);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Example: third page (hotNewsPageIndex 2), 6 per page, tapped position 1
                    // gives word 13. That word is appended to the default search URL as the query.
                    position = position + hotNewsPageIndex * hotNewsPerPage;
                    openUrl(AppPreferences.getInstance().getDefaultSearchUrl(appContext)
                            + hotNewsList.get(position));
                }
            });
        }
    }

    private boolean reviewed;
    private View scanButton;
    private TextView gameTextView;
    private TextView toolTextView;
    private ImageView scanIcon;

    /**
     * Rebuilds the hot-word pages for a theme change and returns to the page that was showing.
     * Detaching the adapter and removing the old views first keeps stale pages out of the pager.
     */
    private void resetHotNewsPager() {
        int pageIndex = hotNewsPager.getCurrentItem();
        hotNewsPager.setAdapter(null);
        hotNewsViews.clear();
        hotNewsPager.removeAllViews();
        setupHotNewsPager();
        hotNewsPager.setCurrentItem(pageIndex);
    }

    /**
     * The width spec uses the largest size a MeasureSpec can hold, so the row measures at its full
     * natural width. The height spec is exactly 0 because only the width is needed. Example:
     * screen 1080 px, weather block 400 px, 60 dp = 180 px at density 3 gives a 500 px limit; a
     * 620 px row starts scrolling.
     */
    private void startOverflowScroll() {
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        cityPickerLayout.measure(widthMeasureSpec, heightMeasureSpec);
        contentWidth = cityPickerLayout.getMeasuredWidth();
        if (contentWidth > ScreenUtil.getScreenWidth(appContext) - weatherContainer.getMeasuredWidth() - BrowserUtils.dp2px(60)) {
            scrollHandler.post(scrollRightTask);
        }
    }

    /**
     * 加载布局文件
     */
    private void inflateLayout() {
        // Inflating with this as the root attaches the layout's children to the header. bindViews
        // needs those children, so it must come after.
        setPadding(0, 0, 0, 0);

        inflater.inflate(R.layout.layout_head_soho, this);
        bindViews();
    }

    /**
     * From API 23 the camera permission is checked at run time. If the stored camera-permission
     * flag is set (onPermissionsDenied sets it), the settings dialog is shown instead of a new
     * request. Otherwise an explanation dialog appears and EasyPermissions requests the permission
     * with code 5002; its result comes back through onPermissionsGranted or onPermissionsDenied.
     * Below API 23 the scanner opens at once.
     */
    private void onScanClick() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (BrowserUtils.checkStoragePermissions(appContext, AppConstants.CAMERA_PERMISSIONS)) {
                startScanner();
            } else {
                if (ConfigPrefs.isCameraPermission(appContext)) {
                    showCameraPermissionDialog();
                } else {
                    AppConstants.createPermissionDialog(appContext, 5002).show();

                    // 获取权限
                    EasyPermissions.requestPermissions(
                            (BrowserActivity) appContext, "需要相机的权限", 5002, AppConstants.CAMERA_PERMISSIONS);
                }
            }
        } else {
            startScanner();
        }
    }

    /**
     * 跳转到指定链接
     *
     * @param url
     */
    private void openUrl(String url) {
        // Rewrites three kinds of address before handing the result to the callback. Film links go
        // to the film URL only when StoragePaths enables it. Calendar links become a search for
        // "万年历" until the review flag is set, read fresh on each call. One exact news URL is
        // replaced while the cached reviewed flag is false. All other URLs pass through unchanged.
        if (url.contains("s=myfilm")) {
            if (StoragePaths.isMyFilmEnabled()) {
                url = AppPreferences.getInstance().getBdFilmUrl(appContext);
            }
        } else if (url.contains("wannianli")) {
            if (!ConfigPrefs.hasReviewed(appContext)) {
                url = AppPreferences.getInstance().getBaiduSearchUrl(appContext) + "万年历";
            }
        } else if (url.equals("https://news.example/newshome?deviceid=")) {
            if (!reviewed) {
                url = "http://m.people.cn/";
            }
        }
        callback.onStateChange(url);
    }


    private void setupHotNewsPager() {
        // The fetch result can arrive after the host activity is gone. This check skips building
        // views in that case.
        if (BrowserUtils.isActivityDead((Activity) appContext)) {
            return;
        }
        // Integer division drops a partial last page. 30 words at 6 per page give 5 pages, but 17
        // words give 2 pages and the last 5 words are never shown. hotNewsPerPage must be set
        // before this runs, which the constructor does before getHotNews.
        hotNewsPageCount = hotNewsList.size() / hotNewsPerPage;
        buildHotNewsPages();
        hotNewsPager.setAdapter(new ViewPagerAdapter(hotNewsViews));
        buildHotNewsIndicators();
    }

    /**
     * parse hot news/
     *
     * @param body hotnews
     */
    private void parseHotNews(String body) {
        // Parses only non-empty bodies that contain "hot". At most 30 words are kept. The list is
        // filled only while hotNewsList is empty, so a later response never adds a second copy of
        // the pages. Only JSONException is caught here.
        try {
            if (!TextUtils.isEmpty(body)) {
                if (body.contains("hot")) {
                    JSONObject json = new JSONObject(body);
                    JSONArray hotArray = json.optJSONArray("hot");
                    List<String> hotList = new ArrayList<>();
                    int max = 30;
                    for (int i = 0; i < hotArray.length() && i < max; i++) {
                        hotList.add(hotArray.optString(i));
                    }
                    if (hotList.size() > 0 && hotNewsList.size() == 0) {
                        hotNewsList.addAll(hotList);
                        setupHotNewsPager();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the thread that created the header. Each message with what 1001 retries
     * loadSortList.
     */
    private Handler sortHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == sortMessageWhat) {
                loadSortList();
            }
            return false;
        }
    });
    /**
     * A compile-time constant, so the handler above can use it even though it is declared later.
     */
    private final int sortMessageWhat = 1001;
    HomeFragment fragment;

    /**
     * 获取书签
     */
    private void loadSortList() {
        getTotalData();
        getSortData();
        if (sortList.size() == 0) {
            sortHandler.sendEmptyMessageDelayed(sortMessageWhat, 500);
            return;
        }
        sortAdapter = new SortGridViewAdapter(appContext, sortList);
        sortGridView.setAdapter(sortAdapter);
        // The home page's ScrollView measures the grid for one row: it gets the height of all its rows
        // (four columns, layout_head_soho), so every bookmark shows and scrolls with the page.
        View cell = sortAdapter.getView(0, null, sortGridView);
        cell.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // (n + 3) / 4 is n / 4 rounded up. Example: 50 bookmarks give 53 / 4 = 13 rows, each as
        // tall as the measured first cell.
        sortGridView.getLayoutParams().height = (sortList.size() + 3) / 4 * cell.getMeasuredHeight();
        sortGridView.requestLayout();
        sortGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions past the list and bookmarks with an empty URL.
                if (sortList.size() > position && !sortList.get(position).getUrl().equals("")) {
                    openUrl(sortList.get(position).getUrl());
                }
            }
        });
    }

    /**
     * 绑定控件和监听器
     */
    private void bindViews() {
        // On tablets with the new-user news setting the top bar is hidden. Otherwise it is drawn
        // at 60% opacity in night mode.
        topBarLayout = findViewById(R.id.top_bar);
        if (ScreenUtil.isTablet(appContext) && ConfigPrefs.isNewUserNews(appContext)) {
            topBarLayout.setVisibility(View.GONE);
        } else {
            if (BrowserApplication.nightModeEnabled) {
                topBarLayout.setAlpha(0.6f);
            } else {
                topBarLayout.setAlpha(1f);
            }
        }
        // Each of the five shortcut entries routes its tap to onClick. Its label goes into
        // entryTextViews.
        findViewById(R.id.taobao_layout).setOnClickListener(this);
        TextView taobaoText = findViewById(R.id.taobao_text);
        entryTextViews.add(taobaoText);
        findViewById(R.id.jingdong_layout).setOnClickListener(this);
        TextView jingdongText = findViewById(R.id.jingdong_text);
        entryTextViews.add(jingdongText);
        findViewById(R.id.game_layout).setOnClickListener(this);
        gameTextView = findViewById(R.id.game_text);
        entryTextViews.add(gameTextView);
        findViewById(R.id.news_layout).setOnClickListener(this);
        TextView newsText = findViewById(R.id.news_text);
        entryTextViews.add(newsText);
        findViewById(R.id.songyou_layout).setOnClickListener(this);
        this.toolTextView = findViewById(R.id.songyou_text);
        entryTextViews.add(toolTextView);
        calendarLayout = findViewById(R.id.calendar_layout);
        calendarLayout.setOnClickListener(this);
        weatherContainer = findViewById(R.id.weather_container);
        weatherContainer.setOnClickListener(this);

        cityLayout = findViewById(R.id.address_container);
        cityLayout.setOnClickListener(this);
        cityTextView = findViewById(R.id.city_name);
        descriptionView = findViewById(R.id.weather_description);
        aqiTextView = findViewById(R.id.daily_weather_aqi);
        temperatureView = findViewById(R.id.daily_weather_temperature);
        // One Calendar read serves the day number, the stored hour and the lunar text. None of
        // them change until the header is rebuilt.
        Calendar calendar = Calendar.getInstance();
        hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        weatherIcon = findViewById(R.id.weather_icon);
        // Uses the same view id as temperatureView, so both fields refer to one TextView.
        detailView = findViewById(R.id.daily_weather_temperature);

        editView = findViewById(R.id.edit);
        editView.setOnClickListener(this);

        // 扫一扫
        scanIcon = findViewById(R.id.scan_icon);
        // Four scan drawables: the search URL containing the host string tested here picks one
        // pair, and night mode picks within the pair. applyTheme and updateScanIcon repeat this
        // choice.
        String defaultSearchUrl = AppPreferences.getInstance().getDefaultSearchUrl(appContext);
        if (defaultSearchUrl.contains("baidu.com")) {
            if (BrowserApplication.nightModeEnabled) {
                scanIcon.setImageResource(R.drawable.scan_icon_baidu_night);
            } else {
                scanIcon.setImageResource(R.drawable.scan_icon_baidu);
            }
        } else {
            if (BrowserApplication.nightModeEnabled) {
                scanIcon.setImageResource(R.drawable.scan_white_night);
            } else {
                scanIcon.setImageResource(R.drawable.scan_white);
            }
        }
        scanIcon.setOnClickListener(this);
        firstCellView = findViewById(R.id.sp_first_cell);
        secondCellView = findViewById(R.id.sp_second_cell);
        thirdCellView = findViewById(R.id.sp_third_cell);

        dayView = findViewById(R.id.calendar_day);
        dayView.setText(day + "");

        scanButton = findViewById(R.id.scan_layout);
        scanButton.setOnClickListener(this);
        lunarTextView = findViewById(R.id.lunar);
        // The text shown comes from AppInfo.ChannelInfo's toString, built from the same Calendar.
        AppInfo.ChannelInfo channelInfo = new AppInfo.ChannelInfo(calendar);
        lunarTextView.setText(channelInfo.toString());
        // Night colours are set here at bind time. applyTheme sets the same colours again when the
        // theme changes.
        if (BrowserApplication.nightModeEnabled) {
            dayView.setTextColor(Color.parseColor("#cccccc"));
            lunarTextView.setTextColor(Color.parseColor("#cccccc"));
            firstCellView.setBackgroundColor(Color.parseColor("#23262B"));
            secondCellView.setBackgroundColor(Color.parseColor("#23262B"));
            thirdCellView.setBackgroundColor(Color.parseColor("#23262B"));
        } else {
            dayView.setTextColor(Color.parseColor("#666666"));
            lunarTextView.setTextColor(Color.parseColor("#666666"));
            firstCellView.setBackgroundColor(Color.parseColor("#F3F3F3"));
            secondCellView.setBackgroundColor(Color.parseColor("#F3F3F3"));
            thirdCellView.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }
        tipTextView = findViewById(R.id.tip_text);
        windView = findViewById(R.id.daily_weather_wind);

        cityPickerLayout = findViewById(R.id.ll_city_picker);
        cityPickerLayout.setOnClickListener(this);
        hotScrollView = findViewById(R.id.hsv_hot_city);
        backgroundLayout = findViewById(R.id.top_bar_layout);
    }

    /**
     * Called from the constructor and from applyTheme. It sets the top background and the scan
     * button background from the current night-mode flag.
     */
    private void updateBackground() {
        int resId;
        if (BrowserApplication.nightModeEnabled) {
            resId = R.drawable.home_bg_night;
        } else {
            resId = R.drawable.home_bg;
        }

        backgroundLayout.setBackgroundResource(resId);
        if (BrowserApplication.nightModeEnabled) {
            scanButton.setBackgroundResource(R.color.night_bg);
        } else {
            scanButton.setBackgroundResource(R.color.white);
        }

    }

    @Override
    public void onClick(View v) { // 当点击视图时，该方法会被调用
        // The first four shortcuts send a named event through showGlobalToast, then open a URL
        // from ConfigPrefs, falling back to the built-in default. The calendar and weather entries
        // build search queries from the default search URL.
        switch (v.getId()) {
            case R.id.taobao_layout:
                BrowserUtils.showGlobalToast("dt_taobao");
                openUrl(ConfigPrefs.getString(appContext, "spitaobaourl",
                        "https://ai.m.taobao.com/"));
                break;
            case R.id.jingdong_layout:
                BrowserUtils.showGlobalToast("dt_jingdong");
                openUrl(ConfigPrefs.getString(appContext, "spjingdongurl",
                        "http://c.duomai.com/track.php?site_id=YOUR_SITE_ID&aid=YOUR_AID&euid=&t=http%3A%2F%2Fm.jd.com%2F"));
                break;
            case R.id.game_layout:
                BrowserUtils.showGlobalToast("dt_youxi");
                openUrl(ConfigPrefs.getString(appContext, "spgameurl",
                        "http://wap.gamersky.com/news/"));
                break;
            case R.id.news_layout:
                BrowserUtils.showGlobalToast("dt_xinwen");
                openUrl(ConfigPrefs.getString(appContext, "spnewsurl",
                        "https://toutiao.eastday.com/?qid=YOUR_QID"));
                break;
            case R.id.songyou_layout:
                openUrl(StoragePaths.getLocalUrl());
                break;
            case R.id.calendar_layout:
                openUrl(AppPreferences.getInstance().getDefaultSearchUrl(appContext) + "日历");
                break;
            case R.id.scan_icon:
                controller.hideToolbar();
                break;
            case R.id.scan_layout: // 扫描
                // 跳转到二维码扫描页面
                onScanClick();
                break;
            case R.id.edit:// 图标编辑
                BrowserApplication.isUpdateChecked = true;
                controller.setNightMode(false);
                break;
            case R.id.address_container:
            case R.id.ll_city_picker:
                // The city picker result returns to the activity with request code 108.
                Intent intent = new Intent(appContext, ChoiceCityActivity.class);
                ((BrowserActivity) appContext).startActivityForResult(intent, 108);
                break;
            case R.id.weather_container:
                // Example: with city text "北京", the query is the default search URL followed by
                // "北京天气".
                StringBuilder url = new StringBuilder();
                url.append(AppPreferences.getInstance().getDefaultSearchUrl(appContext));
                url.append(cityTextView.getText().toString());
                url.append("天气");
                openUrl(url.toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 将处理结果交给EasyPermissions框架
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * When the current list is empty, it sets needRefresh and loads a fresh list through
     * reloadAppListPage. Otherwise it rebuilds the pages from the appList already held. An index
     * of -1 means the last page: 30 sites at 12 per page give 3 pages, so page 2.
     */
    public void reloadAppList(int index, int type) {
        if (appList.size() == 0) {
            needRefresh = true;
            reloadAppListPage(index, type);
            return;
        }
        appPager.setAdapter(null);
        appPageViews.clear();
        appPager.removeAllViews();
        appPageCount = (int) Math.ceil(appList.size() * 1.0 / appsPerPage);
        StoragePaths.totalAppPages = appPageCount;
        buildAppPages();
        appPager.setAdapter(new ViewPagerAdapter(appPageViews));
        int newAppPageIndex = index == -1 ? appPageCount - 1 : index;
        // Must be set before buildAppIndicators, which highlights the dot at appPageIndex.
        appPageIndex = newAppPageIndex;
        buildAppIndicators();
        appPager.setCurrentItem(newAppPageIndex);
    }

    /**
     * Fills the weather bar from one Weather object. Any exception stops the remaining steps,
     * including the icon load and the overflow scroll.
     */
    public void updateWeather(Weather weather) {
        try {
            detailView.setVisibility(VISIBLE);
            cityTextView.setText(weather.area);
            descriptionView.setText(weather.weather);
            windView.setText(weather.tips);
            WeatherNotifier.notifyWeather(weather.area, weather.city);
            int pm2p5Numb = weather.pm;
            // PM value bands: above 300, 200, 150, 100 and 50 each get their own label, and 50 or
            // less gets "优". Example: 120 falls in the above-100 band and shows "轻污120" in the
            // yellow colour.
            if (pm2p5Numb > 300) {
                aqiTextView.setText("严重" + weather.pm);
                aqiTextView.setTextColor(Color.parseColor("#910000"));
            } else if (pm2p5Numb > 200) {
                aqiTextView.setText("重污" + weather.pm);
                aqiTextView.setTextColor(Color.parseColor("#910000"));
            } else if (pm2p5Numb > 150) {
                aqiTextView.setText("中污" + weather.pm);
                aqiTextView.setTextColor(Color.parseColor("#910000"));
            } else if (pm2p5Numb > 100) {
                aqiTextView.setText("轻污" + weather.pm);
                aqiTextView.setTextColor(Color.parseColor("#c9af00"));
            } else if (pm2p5Numb > 50) {
                aqiTextView.setText("良" + weather.pm);
                aqiTextView.setTextColor(Color.parseColor("#1bbe00"));
            } else {
                aqiTextView.setText("优" + weather.pm);
                aqiTextView.setTextColor(Color.parseColor("#1bbe00"));

            }
            if (weather.wendu != null) {
                // Keeps the text after the full-width colon and drops the last two characters.
                // Example: "今日：26°C" gives "26". With no colon, indexOf returns -1, so the text
                // starts at index 0. A string shorter than two characters throws, which the outer
                // catch handles.
                String temperature = weather.wendu.substring(weather.wendu.indexOf("：")+1 , weather.wendu.length() - 2);
                temperatureView.setText(temperature + "°");
            }

            // Before 15:00 the icon file comes from the day folder, otherwise from the night
            // folder. Only the part of the picture path after its last "/" is kept.
            if (hourOfDay < 15) {
                if (weather.picDay != null) {
                    weatherImageUrl = weatherBaseUrl + "nightmode/day/" + weather.picDay.substring(weather.picDay.lastIndexOf("/") + 1, weather.picDay.length());
                }
            } else {
                if (weather.picNight != null) {
                    weatherImageUrl = weatherBaseUrl + "nightmode/night/" + weather.picNight.substring(weather.picNight.lastIndexOf("/") + 1, weather.picNight.length());
                }
            }
            Glide.with(appContext).load(weatherImageUrl).into(weatherIcon);
            // Runs after the city text is set, so the measured row width includes the new city
            // name.
            startOverflowScroll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches only between VISIBLE and INVISIBLE. A pager set to GONE elsewhere is left as it is.
     */
    public void hidePagers() {
        if (appPager.getVisibility() == VISIBLE) {
            appPager.setVisibility(INVISIBLE);
            appIndicator.setVisibility(INVISIBLE);
        }
    }

    /**
     * Adds one dot per page and none for a single page. Zero pages add no dots, and the
     * child-count check then skips the listener. In night mode the selected and normal drawables
     * swap roles: every dot starts as indicator_selected and the current one is set to
     * indicator_normal. setOnPageChangeListener replaces the listener from any earlier build.
     */
    public void buildAppIndicators() {
        appIndicator.removeAllViews();
        if (appPageCount == 1) {
            return;
        }
        for (int i = 0; i < appPageCount; i++) {
            appIndicator.addView(inflater.inflate(R.layout.page_indicator, null));
        }
        // 夜间模式下选中与未选中的圆点样式互换
        if (BrowserApplication.nightModeEnabled) {
            for (int i = 0; i < appIndicator.getChildCount(); i++) {
                appIndicator.getChildAt(i).findViewById(R.id.dot)
                        .setBackgroundResource(R.drawable.indicator_selected);
            }
        }
        if (appIndicator.getChildCount() > 0) {
            appPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                // Restyles the old and new dots, then records the page both here and in the static
                // StoragePaths.currentAppPage.
                public void onPageSelected(int position) {
                    if (BrowserApplication.nightModeEnabled) {
                        appIndicator.getChildAt(appPageIndex).findViewById(R.id.dot)
                                .setBackgroundResource(R.drawable.indicator_selected);
                        appIndicator.getChildAt(position).findViewById(R.id.dot)
                                .setBackgroundResource(R.drawable.indicator_normal);
                    } else {
                        appIndicator.getChildAt(appPageIndex).findViewById(R.id.dot)
                                .setBackgroundResource(R.drawable.indicator_normal);
                        appIndicator.getChildAt(position).findViewById(R.id.dot)
                                .setBackgroundResource(R.drawable.indicator_selected);
                    }
                    appPageIndex = position;
                    StoragePaths.currentAppPage = appPageIndex;
                }
            });
            if (BrowserApplication.nightModeEnabled) {
                appIndicator.getChildAt(appPageIndex).findViewById(R.id.dot)
                        .setBackgroundResource(R.drawable.indicator_normal);
            } else {
                appIndicator.getChildAt(appPageIndex).findViewById(R.id.dot)
                        .setBackgroundResource(R.drawable.indicator_selected);
            }
        }
    }

    /**
     * Returns {screen x, screen y, width, height}. The size comes from a fresh UNSPECIFIED
     * measure, so it is the view's preferred size, not its laid-out size. The long-press handler
     * reads only the y value.
     */
    public int[] getViewBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int[] rect = new int[4];
        rect[0] = location[0];
        rect[1] = location[1];
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rect[2] = view.getMeasuredWidth();
        rect[3] = view.getMeasuredHeight();
        return rect;
    }

    /**
     * 显示两个Layout。
     */
    public void showPagers() {
        if (appPager.getVisibility() == INVISIBLE) {
            appPager.setVisibility(VISIBLE);
            appIndicator.setVisibility(VISIBLE);
        }
    }

    /***
     * 更新本地图标
     */
    public void reloadPendingAppList() {
        // 更新本地列表
        if (needRefresh) {
            appPager.setAdapter(null);
            appPageViews.clear();
            appPager.removeAllViews();
            appList = controller.reloadSiteList(1);
            appPageCount = (int) Math.ceil(appList.size() * 1.0 / appsPerPage);
            StoragePaths.totalAppPages = appPageCount;
            buildAppPages();
            appPager.setAdapter(new ViewPagerAdapter(appPageViews));
            appPageIndex = 0;
            buildAppIndicators();
            appPager.setCurrentItem(0);
            needRefresh = false;
        }
    }

    /**
     * Set by reloadAppList when the site list is empty. reloadAppListPage and reloadPendingAppList
     * clear it after rebuilding.
     */
    public boolean needRefresh = false;

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        // Records the denial so the next scan tap shows the settings dialog instead of another
        // request.
        if (!ConfigPrefs.isCameraPermission(appContext)) {
            ConfigPrefs.setCameraPermissionState(appContext, true);
        }
    }

    /**
     * Tablets with the new-user news setting hide the bookmark section. Otherwise loadSortList
     * runs, and may keep retrying on its 500 ms timer.
     */
    public void updateAppSection() {
        if (ScreenUtil.isTablet(appContext) && ConfigPrefs.isNewUserNews(appContext)) {
            secondCellView.setVisibility(View.GONE);
            sortLayout.setVisibility(View.GONE);
        } else {
            sortLayout.setVisibility(VISIBLE);
            loadSortList();
        }
    }

    /**
     * Same dot scheme as the icon pager, but with no night-mode swap. hotNewsPageIndex survives
     * resetHotNewsPager, so it must stay below the new page count.
     */
    public void buildHotNewsIndicators() {
        hotNewsIndicator.removeAllViews();
        if (hotNewsPageCount == 1) {
            return;
        }
        for (int i = 0; i < hotNewsPageCount; i++) {
            hotNewsIndicator.addView(inflater.inflate(R.layout.page_indicator, null));
        }
        if (hotNewsIndicator.getChildCount() > 0) {
            hotNewsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageSelected(int position) {
                    hotNewsIndicator.getChildAt(hotNewsPageIndex).findViewById(R.id.dot).setBackgroundResource(R.drawable.indicator_normal);
                    hotNewsIndicator.getChildAt(position).findViewById(R.id.dot).setBackgroundResource(R.drawable.indicator_selected);
                    hotNewsPageIndex = position;
                }
            });
            hotNewsIndicator.getChildAt(hotNewsPageIndex).findViewById(R.id.dot).setBackgroundResource(R.drawable.indicator_selected);
        }
    }

    /**
     * Position 1 selects the same icon pair that bindViews uses when the search URL matches its
     * host string. Any other position selects the plain pair.
     */
    public void updateScanIcon(int position) {
        if (position == 1) {
            if (BrowserApplication.nightModeEnabled) {
                scanIcon.setImageResource(R.drawable.scan_icon_baidu_night);
            } else {
                scanIcon.setImageResource(R.drawable.scan_icon_baidu);
            }
        } else {
            if (BrowserApplication.nightModeEnabled) {
                scanIcon.setImageResource(R.drawable.scan_white_night);
            } else {
                scanIcon.setImageResource(R.drawable.scan_white);
            }
        }
    }

    /***
     * 更新本地图标
     */
    public void reloadAppListPage(int index, int type) {
        if (needRefresh) {
            appPager.setAdapter(null);
            appPageViews.clear();
            appPager.removeAllViews();
            appList = controller.reloadSiteList(type);
            appPageCount = (int) Math.ceil(appList.size() * 1.0 / appsPerPage);
            StoragePaths.totalAppPages = appPageCount;
            buildAppPages();
            appPager.setAdapter(new ViewPagerAdapter(appPageViews));
            int newAppPageIndex = index == -1 ? appPageCount - 1 : index;
            appPageIndex = newAppPageIndex;
            buildAppIndicators();
            appPager.setCurrentItem(newAppPageIndex);
            needRefresh = false;
        }
    }

    /**
     * 跳转到扫码页面
     */
    public void startScanner() {
        Intent intent = new Intent();
        intent.setClass(appContext, ZxingCaptureActivity.class);
        ((BrowserActivity) appContext).startActivityForResult(intent, 0);
    }

    /**
     * Builds a type 9 TipDialog and keeps it in webDialog so other code can reach it. Each showing
     * also sends a tracking event.
     */
    public void showWebDialog() {
        TipDialog.TipDialogBuilder builder = new TipDialog.TipDialogBuilder(appContext);
        builder.setType(9);
        webDialog = builder.create();
        webDialog.show();
        BrowserUtils.sendGameEvent(appContext, "webdialog_show_subassembly");
    }

    public TipDialog webDialog;

    /**
     * Reapplies the theme to the header: backgrounds from bgRes and iconRes, entry label colours
     * from deskRes and the bookmark grid background from bookRes. It rebuilds the icon pages on
     * the first page, then the hot-word pages. Night-mode colours, the scan icon and the
     * backgrounds are chosen again from the current flag.
     */
    public void applyTheme(TypedValue edgeRes, TypedValue bgRes, TypedValue iconRes, TypedValue deskRes, TypedValue bookDeskRes, TypedValue bookRes, TypedValue textRes) {
        Resources resources = getResources();
        cityLayout.setBackgroundResource(bgRes.resourceId);   // 城市
        weatherContainer.setBackgroundResource(bgRes.resourceId);
        editView.setBackgroundResource(iconRes.resourceId);   // 编辑
        scanIcon.setBackgroundResource(iconRes.resourceId);
        for (TextView textView : entryTextViews) {  // 文字颜色
            textView.setTextColor(resources.getColor(deskRes.resourceId));
        }
        reloadAppList(0, 1);

        String defaultSearchUrl = AppPreferences.getInstance().getDefaultSearchUrl(appContext);
        if (defaultSearchUrl.contains("baidu.com")) {
            if (BrowserApplication.nightModeEnabled) {

                scanIcon.setImageResource(R.drawable.scan_icon_baidu_night);
            } else {
                scanIcon.setImageResource(R.drawable.scan_icon_baidu);
            }
        } else {
            if (BrowserApplication.nightModeEnabled) {
                scanIcon.setImageResource(R.drawable.scan_white_night);

            } else {
                scanIcon.setImageResource(R.drawable.scan_white);
            }
        }

        if (BrowserApplication.nightModeEnabled) {
            topBarLayout.setAlpha(0.6f);
            dayView.setTextColor(Color.parseColor("#cccccc"));
            lunarTextView.setTextColor(Color.parseColor("#cccccc"));
            firstCellView.setBackgroundColor(Color.parseColor("#23262B"));
            secondCellView.setBackgroundColor(Color.parseColor("#23262B"));
            thirdCellView.setBackgroundColor(Color.parseColor("#23262B"));
        } else {
            topBarLayout.setAlpha(1f);
            dayView.setTextColor(Color.parseColor("#666666"));
            lunarTextView.setTextColor(Color.parseColor("#666666"));
            firstCellView.setBackgroundColor(Color.parseColor("#F3F3F3"));
            secondCellView.setBackgroundColor(Color.parseColor("#F3F3F3"));
            thirdCellView.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }
        updateBackground();

        TypedValue tv = new TypedValue();
        // The calendar background comes from the current theme's calendar attribute, not from the
        // parameters.
        appContext.getTheme().resolveAttribute(R.attr.calendar, tv, true);
        calendarLayout.setBackgroundResource(tv.resourceId);

        sortGridView.setBackgroundResource(bookRes.resourceId);
        if (sortAdapter != null) {
            sortAdapter.notifyDataSetChanged();
        }
        resetHotNewsPager();
    }

    /**
     * Returns the field itself, so callers share the list this header reads when handling taps.
     */
    public List<ResourceItem> getAppList() {
        return appList;
    }

    /**
     * Any granted result opens the scanner, whatever the request code.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        startScanner();
    }

    public void release() {

    }
}
