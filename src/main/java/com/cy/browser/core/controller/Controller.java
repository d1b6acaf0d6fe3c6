package com.cy.browser.core.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cy.browser.AdHelper;
import com.cy.browser.BookmarkHistoryActivity;
import com.cy.browser.BrowserActivity;
import com.cy.browser.BrowserApplication;
import com.cy.browser.DownloadManagerActivity;
import com.cy.browser.SetDefaultActivity;
import com.cy.browser.ads.AdLoader;
import com.cy.browser.prefs.AppPreferences;
import com.cy.browser.database.BookmarkDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.entity.PageRecord;
import com.cy.browser.entity.ResourceItem;
import com.cy.browser.entity.Weather;
import com.cy.browser.fragment.HomeFragment;
import com.cy.browser.fragment.WebFragment;
import com.cy.browser.listener.TabEventListener;
import com.cy.browser.menu.MenuConfigImpl;
import com.cy.browser.menu.MenuHelper;
import com.cy.browser.entity.MenuItem2;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.utils.DownloadHolder;
import com.cy.browser.utils.FileChooserUtils;
import com.cy.browser.utils.HttpUtils;
import com.cy.browser.utils.ServiceUtils;
import com.cy.browser.utils.StoragePaths;
import com.cy.browser.utils.StorageUtils;
import com.cy.browser.theme.ThemeObserver;
import com.cy.browser.utils.ThemeHelper;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.view.dialog.BrowserMenuDialog;
import com.cy.browser.view.dialog.ConfirmDialog2;
import com.cy.browser.view.mainlable.activity.LableActivity;
import com.cy.browser.webViewVideo.MyJzvdStd;
import com.cy.browser.yuedu.page.PageView;
import com.cy.browser.yuedu.service.ReadAloudService;
import com.ld.app.yiliubagame.GameListActivity;
import com.ld.app.yiliubagame.PlayActivity;
import com.tormetra.publiccode.bean.chapter.ChapterEntity;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.interfaces.WebPageInfo;
import com.tormetra.publiccode.network.http.request.HttpRequester;
import com.tormetra.publiccode.noveltranscode.FictionBean;
import com.tormetra.publiccode.noveltranscode.NovelConfig;
import com.tormetra.publiccode.noveltranscode.ReaderMode;
import com.tormetra.publiccode.util.AbiUtils;
import com.tormetra.publiccode.util.ActivityStateChecker;
import com.tormetra.publiccode.util.AdUrlBuilder;
import com.tormetra.publiccode.util.AppConstants;
import com.tormetra.publiccode.util.ConfigUtil;
import com.tormetra.publiccode.util.MyCompanyDataReportUtil;
import com.tormetra.publiccode.util.PathConstants;
import com.tormetra.publiccode.util.ScreenUtil;
import com.tormetra.publiccode.view.BaseDialog;
import com.media.cache.model.VideoTaskItem;
import com.tc.lib.core.DownloadService;
import com.tc.lib.entity.DownloadEntity;

import common.io.file.util.FileCopier;
import common.downloader.base.db.DatabaseHelper;
import common.downloader.base.db.DownloadDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.cy.browser.R;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implementing all of these callback interfaces on one object lets tabs, menus, theme changes and
 * EasyPermissions results all reach the same tab, DAO and dialog state.
 */
public class Controller
        implements BrowserUi, BrowserHost, WebPageInfo, ActivityEvents,
        TabEventListener, EasyPermissions.PermissionCallbacks, ThemeObserver {

    /**
     * Permission request code that onRequestPermissionsResult sends to the UI listener;
     * onActivityResult separately matches the literal 5002 to re-check storage permissions.
     */
    private final int REQ_STORAGE_PERMISSION = 5002;

    /**
     * Handler message codes. 5003 and 5004 are also matched as permission request codes in
     * onRequestPermissionsResult, so changing their values changes which permission results reach
     * the current tab.
     */
    private final int MSG_REFRESH_LABEL = 5003;
    private final int MSG_SHOW_TIP = 5004;
    private final int MSG_SHOW_SEARCH = 5005;
    private final int MSG_REFRESH_UI = 5006;

    /**
     * Together with pendingShow this coalesces bursts of connectivity broadcasts in deliverIntent:
     * only the newest intent is kept, and at most one callback is queued until runIntentCallback
     * clears the flag.
     */
    private Intent pendingIntent;
    private boolean pendingShow;
    /**
     * Set through setUiListener after construction; methods such as layoutRunnable, showHome and
     * the download paths call it directly, so it must be assigned before they run.
     */
    private BrowserUiListener uiListener;
    private BaseDialog fileDialog;
    private BaseDialog menuDialog;
    private BrowserWebView webView;
    /**
     * True between onPause and the next onResume.
     */
    private boolean paused;
    /**
     * Reader overlay created by showReaderPage; getCurrentView falls back to this reference when
     * the web view holds no child.
     */
    private PageView pageView;
    private TabManager tabManager;
    private Activity activity;
    private BaseDialog downloadDialog;
    /**
     * Null until onServiceConnected runs. startDownload and resumeDownload catch the resulting
     * exception and show the retry toast, while the network and media receivers test it before
     * pausing or resuming.
     */
    private DownloadService.DownloadBinder downloadBinder;
    /**
     * Menu configuration built in the constructor from this controller and the TabManager,
     * returned by getMenuConfig.
     */
    private MenuItem2 menuConfig;
    /**
     * Bound in the constructor and again by startDownload when the service is not running; every
     * successful connection stores the binder and then re-scans stored tasks through
     * resumeDownloads.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // If the cast fails the previous binder is kept, and resumeDownloads still runs
                // afterwards.
                downloadBinder = (DownloadService.DownloadBinder) service;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on each connection, so a rebind also restarts eligible queued tasks.
            resumeDownloads();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private BookmarkDao bookmarkDao;
    private DownloadDao downloadDao;
    private MediaStateReceiver mediaReceiver;
    private NetworkStateReceiver networkReceiver;
    /**
     * Posted by postLayout from the constructor's decor-view post; it dereferences uiListener when
     * it runs.
     */
    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            uiListener.refreshLayout();
        }

    };
    /**
     * Handles the app-internal actions registered in registerReceivers. The two full-screen
     * actions are registered as the package name plus a suffix, while their cases below compare
     * against a fixed prefix, so those cases match only when the package name equals that prefix.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                // Queues an update download without starting it: the entity is only stored in the
                // DAO and the download notice and browser menu are shown.
                case "com.popapk.update":
                    String strUrl = intent.getStringExtra("url");
                    DownloadEntity download = new DownloadEntity(strUrl);
                    BrowserUtils.showToastDelayed(activity, "下载任务已创建，将在接入WIFI后下载", 3000L);
                    Boolean connectType = BrowserUtils.detectNetworkType(activity);
                    download.FileName = strUrl.substring(strUrl.lastIndexOf("/") + 1);
                    // connectType becomes 1 whenever the network type is known, whether it is
                    // Wi-Fi or not; it is left at its default only when detectNetworkType returns
                    // null.
                    if (connectType != null) {
                        download.connectType = 1;
                    }
                    downloadDao.add(download);
                    ConfigPrefs.setShowDownloadNotice(activity, true);
                    uiListener.showBrowserMenu();
                    break;
                // Setting forceDownload lets the following dialog click skip the duplicate-name
                // check; the flag is cleared only in the file-exists branch of onConfirmDownload
                // and onWifiDownloadClick. The file-existence checks still apply.
                case "com.popapkPlugin.down_app":
                    String appUrl = intent.getStringExtra("url");
                    if (appUrl != null && !"".equals(appUrl)) {
                        forceDownload = true;
                        startDownloadUrl(appUrl);
                    }
                    break;
                // Reloads the header of every tab's home fragment through showHistory, then marks
                // the current tab's fragment changed. Home fragments are tagged "home" plus the
                // tab's hashCode, which is how each lookup in this class finds them.
                case "com.tormetra.label.refresh":
                    showHistory();
                    HomeFragment labelFragment = (HomeFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("home" + getCurrentTab().hashCode());
                    if (labelFragment != null) {
                        labelFragment.markLabelChanged();
                    }
                    break;
                // Leaving full-screen video restores the toolbar and scrolling, pauses ads, hides
                // weather and clears the shown video view.
                case "com.jx.fastbrowser.quitFull":
                    uiListener.showToolbar();
                    uiListener.setScrollable(true);
                    AdHelper.pauseAds(activity);
                    uiListener.hideWeather();
                    BrowserApplication.isDownloadReady = true;
                    uiListener.onVideoShown(null);
                    break;
                case "com.jx.fastbrowser.HideTitlBar":
                    uiListener.refreshTitleBar();
                    break;
                // Re-download request: resumeDownload with type 1 adds the entity to the DAO again
                // and broadcasts refresh type 3.
                case "download_file_redownload_fast":
                    DownloadEntity downloadEntity = (DownloadEntity) intent.getSerializableExtra("downloadEntity");
                    resumeDownload(downloadEntity, Boolean.TRUE, 1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Setup order matters: the DAOs exist before DownloadHolder and TabManager, TabManager exists
     * before MenuConfigImpl, which takes it, and receivers are registered before any download can
     * start.
     */
    public Controller(Activity activity) {
        this.activity = activity;

        // Either database may be null; each DAO is only built when its database opened, and later
        // code checks the DAO fields for null.
        SQLiteDatabase bookmarkDb = DatabaseManager.getInstance().getDatabase();
        SQLiteDatabase downloadDb = DatabaseHelper.getInstance(this.activity).getDatabase();
        if (bookmarkDb != null) {
            this.bookmarkDao = new BookmarkDao(bookmarkDb, BrowserApplication.getInstance());
        }
        if (downloadDb != null) {
            this.downloadDao = new DownloadDao(downloadDb, BrowserApplication.getInstance());
        }
        // Publishes the download DAO, which may be null here, for code that reaches it through
        // DownloadHolder; reloadDatabases publishes a fresh one.
        DownloadHolder.setDownloadDao(downloadDao);
        this.tabManager = new TabManager(this);
        this.menuConfig = new MenuConfigImpl(activity, this, this.tabManager);
        MenuHelper.attach(this, this.activity);
        // The intent targets the application context but the binding belongs to the activity,
        // which onDestroy unbinds.
        this.activity.bindService(new Intent(BrowserApplication.getInstance(), DownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        registerReceivers(this.activity);

        // The decor-view post defers refreshLayout until after the constructor returns;
        // layoutRunnable dereferences uiListener, so setUiListener has to be called before that
        // message runs.
        this.activity.getWindow().getDecorView().post(() -> postLayout());

        // onDestroy unregisters this observer; refreshTheme null-checks uiListener because a theme
        // change can arrive before setUiListener.
        ThemeHelper.getInstance().register(this);

        // handler and siteList are field initializers, which Java runs before this constructor
        // body, so loadHomeSites and a cached-weather parse can already use them.
        loadHomeSites();
        loadWeather();
        computeScreenSize();

        NovelConfig.init(this.activity);

        // Resets the shared StoragePaths.initialized flag each time a Controller is built.
        StoragePaths.initialized = false;
    }

    /**
     * Derives a 16:9 image box from the screen width minus a 30dp margin. Example: width 1080 at
     * density 3 gives 1080 - 90 = 990 wide and 990 * 9 / 16 = 556 high after integer division.
     */
    private void computeScreenSize() {
        // 屏幕宽度
        int screenWidth = StoragePaths.screenWidth;
        // 图片宽度
        int imgWidth = screenWidth - BrowserUtils.dp2px(30);
        // 图片高度
        int imgHeight = imgWidth * 9 / 16;

        // A zero or too-small screen width yields a non-positive height, so the previously stored
        // sizes are kept.
        if (imgHeight > 0) {
            StoragePaths.imageHeight = imgHeight;
            StoragePaths.imageWidth = imgWidth;
        }

    }

    /**
     * Builds the bottom download-confirmation dialog. It returns early without network, when a
     * download dialog is already showing, or when the network type is unknown, the DAO is missing
     * or the activity is finishing; clicks then go to the handlers wired at the end.
     */
    private void showDownloadDialog(String url, String defaultFileName, long contentLength, boolean fromUi) {
        if (!StorageUtils.isNetworkConnected()) {
            Toast.makeText
                    (activity, activity.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Blocks a second dialog while one is visible; showSearch uses the same check to suppress
        // search.
        if (isDialogShowing()) {
            return;
        }
        // Despite the name this only asks the UI listener to dismiss its toast; the download
        // dialog itself is not touched.
        dismissDialog();
        if (this.activity == null) {
            return;
        }
        // Three-way result used throughout this class: true is taken as Wi-Fi (the auto-resume
        // paths require true), false as another connection, null as no usable type.
        Boolean netWorkType = BrowserUtils.detectNetworkType(getActivity());
        downloadDialog = new BaseDialog(this.activity, R.style.MyDialogStyle);
        downloadDialog.setCancelable(false);
        // downloadDialog has already been replaced at this point, so returning here leaves an
        // unshown dialog in the field and isDialogShowing reports false.
        if (netWorkType == null || this.downloadDao == null || this.activity == null || this.activity.isFinishing()) {
            return;
        }

        //这里是弹出提示框
        downloadDialog.show();
        Window window = downloadDialog.getWindow();
        Display d = this.activity.getWindowManager().getDefaultDisplay();
        //設定大小
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (d.getWidth() * 1.0);
        // Wi-Fi gets the shorter 213dp layout; other networks get 278dp to fit the traffic warning
        // and the extra link.
        p.height = netWorkType ? BrowserUtils.dp2px(213) : BrowserUtils.dp2px(278);
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.downloadconfirm_layout);
        window.setWindowAnimations(R.style.mystyle);
        TextView name = window.findViewById(R.id.name);
        TextView size = window.findViewById(R.id.size);
        TextView tv = window.findViewById(R.id.Tv_msg);

        RelativeLayout wifiTips = window.findViewById(R.id.rl_wifitips);
        Button btnDownloadD = window.findViewById(R.id.btnDownloadD);
        Button cancel = window.findViewById(R.id.btnCancel);
        TextView cancelDownloadAfter = window.findViewById(R.id.cancel_download_after);
        cancelDownloadAfter.setOnClickListener(view -> cancelDownloadDialog(fromUi, view));

        // Sizes of zero or less show the unknown label; e.g. contentLength 0 yields a warning with
        // the traffic clause left out.
        String sizeStr = contentLength <= 0 ? "未知" : StorageUtils.formatSize(contentLength);
        size.setText(sizeStr);
        // Only visible on non-Wi-Fi, where the tip row is shown; with a known size it names the
        // traffic cost, e.g. "下载会耗费12.3MB流量，" from formatSize.
        tv.setText("当前为非WIFI网络，" + (sizeStr.equals("未知") ? "" : "下载会耗费" + sizeStr + "流量，") + "确认下载吗？");
        // Parsing and re-stringifying the URL gives the entity the same string form the duplicate
        // and file checks later use with FileName.
        final DownloadEntity download = new DownloadEntity(Uri.parse(url).toString());
        download.downloadType = 0;
        name.setText(defaultFileName);

        download.FileName = defaultFileName;
        // Marks a duplicate when any type-0 entry already has exactly this file name
        // (case-sensitive equals); the result is kept in duplicateDownload for the click handlers,
        // which run after this method returns.
        ArrayList<DownloadEntity> apkList = downloadDao.queryByType(0);
        duplicateDownload = false;
        for (int i = 0; i < apkList.size(); i++) {
            if (apkList.get(i).FileName.equals(download.FileName)) {
                duplicateDownload = true;
                break;
            }
        }
        // On Wi-Fi btnDownloadD only closes the dialog; on other networks it queues the task for
        // Wi-Fi through onWifiDownloadClick.
        if (netWorkType) {
            wifiTips.setVisibility(View.GONE);
            cancelDownloadAfter.setVisibility(View.GONE);
            btnDownloadD.setOnClickListener(view -> {
                dismissConfirm(fromUi, view);
            });
        } else {
            wifiTips.setVisibility(View.VISIBLE);
            cancelDownloadAfter.setVisibility(View.VISIBLE);
            btnDownloadD.setText("等待WIFI时下载");
            btnDownloadD.setOnClickListener(view -> {
                onWifiDownloadClick(download, fromUi, view);
            });
        }
        // The button with id btnCancel is the one that starts the download through
        // onConfirmDownload, on both network types.
        cancel.setOnClickListener(view -> {
            onConfirmDownload(download, fromUi, view);
        });
    }

    /**
     * Second step of the city lookup chain: fetchCityFromIp falls back here, this tries
     * fetchCityFromSohu, and that in turn falls back to fetchCityName.
     */
    private void onIpQueryFailed(String response) {
        fetchCityFromSohu();
    }

    /**
     * Bottom sheet for choosing the default search engine; a check mark shows the current engine
     * and each row's click handler switches it and closes this dialog.
     */
    private void showMainMenu() {
        // 这里是弹出提示框
        menuDialog = new BaseDialog(this.activity, R.style.MyDialogStyle);
        menuDialog.setCancelable(true);
        menuDialog.show();
        Window window = menuDialog.getWindow();
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 1.0);
        p.height = BrowserUtils.dp2px(141);
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.menu_search_engine);

        ImageView baidu = window.findViewById(R.id.iv_search_selected_baidu);
        ImageView sougou = window.findViewById(R.id.iv_search_selected_sougou);
        RelativeLayout nightMode = window.findViewById(R.id.rl_night);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        // The night overlay is shown only when the "browser_model" preference is "night"; the
        // default is "day".
        if (prefs.getString("browser_model", "day").equals("night")) {
            nightMode.setVisibility(View.VISIBLE);
        } else {
            nightMode.setVisibility(View.GONE);
        }
        // The check mark follows the saved default search URL: any URL containing "baidu.com"
        // marks the first engine, every other URL marks the second.
        if (AppPreferences.getInstance().getDefaultSearchUrl(this.activity).contains("baidu.com")) {
            baidu.setVisibility(View.VISIBLE);
            sougou.setVisibility(View.GONE);
        } else {
            baidu.setVisibility(View.GONE);
            sougou.setVisibility(View.VISIBLE);
        }
        // The cast requires the hosting activity to be a FragmentActivity; the same cast is used
        // wherever a home fragment is looked up.
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        RelativeLayout checkBaidu = window.findViewById(R.id.rl_search_serach_baidu);
        checkBaidu.setOnClickListener(view -> selectBaidu(baidu, sougou, fm, view));
        RelativeLayout cancelSgSearch = window.findViewById(R.id.rl_search_serach_sougou);
        cancelSgSearch.setOnClickListener(view -> selectSogou(baidu, sougou, fm, view));
    }

    /**
     * Starts a download immediately through the bound service. Any exception, including a missing
     * binder before the service connects, ends in a retry toast instead of a crash.
     */
    private void startDownload(DownloadEntity download) {
        Boolean connectType;
        try {
            if (activity == null) {
                return;
            }
            // Runs before the task is handed over, on every start attempt.
            uiListener.clearHistory();
            connectType = BrowserUtils.detectNetworkType(activity);
            if (connectType != null) {
                // Same mapping as onWifiDownloadClick: Wi-Fi becomes 0, another network 1, and an
                // unknown type leaves the entity's value unchanged.
                download.connectType = connectType ? 0 : 1;
            }
            // The task is submitted before the running check below, so the service must already be
            // bound for this line to succeed.
            downloadBinder.getService().startTask(download, activity);
            // When the service is not running it is bound and started so it keeps running; O and
            // later require startForegroundService for a background start.
            if (!ServiceUtils.isServiceRunning(activity.getApplicationContext(), DownloadService.class.getName())) {
                Intent intent = new Intent(activity.getApplicationContext(), DownloadService.class);
                activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(intent);
                } else {
                    activity.startService(intent);
                }
            }
            // Type-2 downloads skip the download notice and menu refresh; resumeDownload uses the
            // same rule.
            if (download.downloadType != 2) {
                ConfigPrefs.setShowDownloadNotice(activity, true);
                uiListener.showBrowserMenu();
            }
        } catch (Exception e) {
            if (activity != null) {
                Toast.makeText(activity, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadUrlInTab(Tab tab, String url) {
        tab.loadUrl(url, null);
    }

    /**
     * OK button of the file dialog: opens the file, then drops the dialog reference so
     * showFileDialog builds a fresh one next time.
     */
    private void openDownloadedFile(File file, View view) {
        StorageUtils.openFile(this.activity, file);
        fileDialog.dismiss();
        fileDialog = null;
    }

    /**
     * Programmatic downloads have no disposition and length 0, so the dialog's size shows as
     * unknown.
     */
    private void startDownloadUrl(String startUrl) {
        onDownloadStart(startUrl, null, null, null, 0L);
    }

    /**
     * Success callback of fetchCityFromSohu: an empty reply moves on to fetchCityName, otherwise
     * the reply is stored as the chosen city.
     */
    private void onCityLoaded(String response) {
        if (TextUtils.isEmpty(response)) {
            fetchCityName();
            return;
        }
        ConfigPrefs.setCurrentChoiceCity(this.activity, response);
    }

    /**
     * Pauses a task and records it. Anything that is not a DownloadEntity is treated as a
     * VideoTaskItem; either way a type-2 refresh broadcast follows.
     */
    private void pauseDownload(Object object) {
        if (object instanceof DownloadEntity) {
            DownloadEntity download = (DownloadEntity) object;
            downloadBinder.getService().pauseTask(download, activity);
            // Stores the entity's current pause flag together with Boolean.TRUE as the connection
            // value.
            downloadDao.updateDownloadState(download.ifPause, download.Url, Boolean.TRUE);
        } else {
            // Video tasks are set to state 7, the same state resumeDownloads writes for video
            // tasks kept waiting off Wi-Fi.
            VideoTaskItem download = (VideoTaskItem) object;
            com.media.cache.u1438_2.䋎().ᘭ(download);
            download.setTaskState(7);
            downloadDao.updateVideoState(download.getIfPause(), download.getUrl(), Boolean.TRUE);
        }

        // Refresh type 2 marks a pause; resumeDownload sends 1 for resumed tasks and 3 for
        // re-added ones.
        broadcastRefresh(object, 2);
    }

    /**
     * "Download later" link: closes the dialog; when it was opened from a page the tab's dialog
     * state is reset so it can prompt again. onDownloadStart, the only shown caller of
     * showDownloadDialog, passes true.
     */
    private void cancelDownloadDialog(boolean fromUi, View view) {
        downloadDialog.cancel();
        if (fromUi) {
            getCurrentTab().resetDialogState();
        }
    }

    /**
     * Sets up tabs on first launch or share: only when no tab is current does it restore or create
     * tabs and route the intent; the go-button label is refreshed in every case.
     */
    private void handleLaunchIntent(Intent intent) {
        // An index of -1 means no current tab, i.e. tabs have not been created yet; otherwise only
        // the steps after this block run.
        if (tabManager.getCurrentIndex() == -1) {
            // Restoring needs both an empty TabManager and the restore-webview preference;
            // otherwise a single default tab is created.
            if (tabManager.getCount() == 0 && ConfigPrefs.isRestoreWebview(this.activity)) {
                String webUrls = ConfigPrefs.getWebUrls(this.activity);
                String tabRestore = webUrls.substring(1);
                String[] tabRestoreUrl = tabRestore.split("\\^");
                // Tabs are only restored when onStart has saved since the last launch (canRestore)
                // and the entry count equals the saved tab count; any mismatch falls back to one
                // default tab.
                if (ConfigPrefs.isCanRestore(this.activity) && tabRestoreUrl.length == ConfigPrefs.getTabCount(this.activity)) {
                    for (int i = 0; i < tabRestoreUrl.length; i++) {
                        String restoreUrl = tabRestoreUrl[i];
                        if (ConfigPrefs.getCurrentPosition(this.activity) == i) {
                            ConfigPrefs.setCurrentPosition(this.activity, i);
                            Tab current = newTabDefault();
                            if (restoreUrl == null || restoreUrl.equals("null") || restoreUrl.equals("") || restoreUrl.startsWith("file://")) {
                                continue;
                            }
                            current.loadUrl(restoreUrl);
                        } else {
                            // Entries other than the current one go through createDefaultTab;
                            // empty or "null" entries are skipped entirely, so fewer tabs than
                            // entries can result.
                            if (restoreUrl == null || restoreUrl.equals("null") || restoreUrl.equals("")) {
                                continue;
                            }
                            // A tab saved on its home page (file://…/custompage.html) comes back as a home page.
                            addDefaultTab(restoreUrl.startsWith("file://") ? null : restoreUrl);
                        }
                    }
                    // Records the number of saved entries, which includes any that were skipped as
                    // empty.
                    ConfigPrefs.setTabCount(this.activity, tabRestoreUrl.length);
                } else {
                    // Fresh start: one default tab at position 0 and a tab count of 1 keep the
                    // next restore check consistent.
                    newTabDefault();
                    ConfigPrefs.setCurrentPosition(this.activity, 0);
                    ConfigPrefs.setTabCount(this.activity, 1);
                }
            } else {
                newTabDefault();
                ConfigPrefs.setCurrentPosition(this.activity, 0);
                ConfigPrefs.setTabCount(this.activity, 1);
            }

            // Reopens the bookmark DAO so it uses the current database after tab setup.
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db != null) {
                this.bookmarkDao = new BookmarkDao(db, BrowserApplication.getInstance());
            }

            // Routes the launch intent. A "url" extra is checked for a push id, then for a game
            // URL, the search-screen and the two history markers, and otherwise loaded in the
            // current tab; with no extra the data URI is loaded.
            if (intent != null) {
                String strUrl = intent.getStringExtra("url");
                if (strUrl != null) {
                    handlePushNewsId(strUrl);
                    // Game URLs open the game list activity, passing the isShortCut extra (default
                    // 0).
                    if (StoragePaths.isGameUrl(strUrl)) {
                        openGameList(strUrl, intent.getIntExtra("isShortCut", 0));
                    } else if (strUrl.contains("showSearchScreen")) {
                        handler.sendEmptyMessageDelayed(MSG_SHOW_SEARCH, 1000L);
                    } else if (strUrl.contains("showCollectHistory")) {
                        Intent intents = new Intent(this.activity, BookmarkHistoryActivity.class);
                        intents.putExtra("position", 0);
                        this.activity.startActivity(intents);
                    } else if (strUrl.contains("showBookMarktHistory")) {
                        Intent intents = new Intent(this.activity, BookmarkHistoryActivity.class);
                        intents.putExtra("position", 1);
                        this.activity.startActivity(intents);
                    } else {
                        Tab current = tabManager.getCurrentTab();
                        current.loadUrl(strUrl, null);
                    }
                } else {
                    strUrl = intent.getDataString();
                    if (strUrl != null) {
                        Tab current = tabManager.getCurrentTab();
                        current.loadUrl(strUrl, null);
                    } else {
                        // With no URL at all, a saved game screen is reopened when the activity
                        // index preference is 3 (game list) or 4 (play) and no tabs were saved;
                        // the index defaults to "-1".
                        int activityIndex = Integer.parseInt(AppPreferences.getInstance().getPreference("activityindex", "-1"));
                        if (ConfigPrefs.getTabCount(this.activity) == 0 && activityIndex != -1
                                && ConfigPrefs.isRestoreWebview(this.activity)
                                && (activityIndex == 3 || activityIndex == 4)) {
                            String topOneUrl = AppPreferences.getInstance().getPreference("gamerestoreurl", "");
                            if (!topOneUrl.equals("")) {
                                Intent topOne = null;
                                if (activityIndex == 3) {
                                    topOne = new Intent(activity, GameListActivity.class);
                                    topOne.putExtra("gamelistsurl", topOneUrl);
                                } else {
                                    topOne = new Intent(activity, PlayActivity.class);
                                    topOne.putExtra("url", topOneUrl);
                                }
                                ScreenUtil.startActivity(this.activity, topOne);
                            }
                        }
                    }
                }
                // Game SDK launches only act on gameType "2", which opens the game list as a
                // shortcut (flag 1); null, empty and "1" do nothing.
                if (intent.getStringExtra("gamesdk") != null) {
                    String gameType = intent.getStringExtra("gameType");
                    String gameUrl = intent.getStringExtra("gameUrl");
                    if (gameType != null && !gameType.equals("") && !gameType.equals("1")) {
                        if (gameType.equals("2")) {
                            openGameList(gameUrl, 1);
                        }
                    }

                }
            }
        }
        // Cleared after each launch so the next restore happens only if onStart saves tab URLs
        // again first.
        ConfigPrefs.setCanRestore(this.activity, false);

        // Keeps the go-button label in line with the saved engine, using the same check as
        // showMainMenu and onResume.
        if (AppPreferences.getInstance().getDefaultSearchUrl(this.activity).contains("baidu.com")) {
            uiListener.setGoButtonText("百度");
        } else {
            uiListener.setGoButtonText("搜狗");

        }
    }

    /**
     * Bottom dialog offering to open a downloaded package file, with its icon and label when
     * StorageUtils can read them; in night mode a dimming layer is added over the dialog's decor
     * view.
     */
    private void showFileDialog(File file) {
        //这里是弹出提示框
        fileDialog = new BaseDialog(this.activity, R.style.MyDialogStyle);
        // Not cancelable, so only the two buttons close it, and both clear fileDialog.
        fileDialog.setCancelable(false);
        fileDialog.show();
        Window window = fileDialog.getWindow();
        Display d = this.activity.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 1.0);
        window.setAttributes(p);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.apkdownload_tip4);
        Drawable icon = StorageUtils.getFileIcon(this.activity, file.getPath());
        String label = StorageUtils.getFileLabel(this.activity, file.getPath());
        TextView name = window.findViewById(R.id.TvName);
        ImageView apkIcon = window.findViewById(R.id.iv_downloicon);
        if (icon != null) {
            apkIcon.setImageDrawable(icon);
        }
        if (label != null) {
            name.setText(label);
        }
        window.findViewById(R.id.BtnCancle).setOnClickListener(view -> onFileDialogClose(view));
        window.findViewById(R.id.BtnOk).setOnClickListener(view -> openDownloadedFile(file, view));
        RelativeLayout rl = new RelativeLayout(this.activity);
        // ARGB colour: alpha 0xB3 is 179 of 255, about 70% opaque over the dialog.
        rl.setBackgroundColor(Color.parseColor("#B3141416"));
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup vg = (ViewGroup) window.getDecorView();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        if (prefs.getString("browser_model", "day").equals("night")) {
            vg.addView(rl, rlp);
        }
    }

    /**
     * Runs layoutRunnable on the handler's thread instead of directly inside the decor-view post.
     */
    private void postLayout() {
        handler.post(layoutRunnable);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by checkFeedback's worker thread after the server reports waiting feedback.
                case 104:
                    uiListener.showBrowserMenu();
                    break;
                case 100:
                    Bundle data = (Bundle) msg.obj;
                    // Message 100 expects a Bundle with string "index" and "json". Example: index
                    // "2" and json "[...]" produce the script buildLable('[...]',2); and script
                    // errors are swallowed.
                    int index = Integer.parseInt(data.getString("index"));
                    String json = "buildLable('" + data.getString("json") + "'," + index + ");";
                    try {
                        getCurrentTab().getWebView().runJavascript(json);
                    } catch (Exception e) {
                    }
                    break;
                // Opens the label editor for a result with request code 102, which
                // onActivityResult handles by updating the home fragment header.
                case 101:
                    Bundle result = (Bundle) msg.obj;
                    Intent intent = new Intent(activity, LableActivity.class);
                    intent.putExtra("index", result.getString("index"));
                    intent.putExtra("size", result.getInt("size"));
                    activity.startActivityForResult(intent, 102);
                    activity.overridePendingTransition(0, 0);
                    break;
                // Sent by parseWeather after a successful parse; it hands the parsed Weather to
                // the current tab's home fragment when one exists.
                case 1001:
                    HomeFragment fragment = (HomeFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("home" + getCurrentTab().hashCode());
                    if (fragment != null) {
                        fragment.updateWeather(weather);
                    }
                    break;

                // Both refresh codes send the same local broadcast, with empty name and path and
                // file type 5002.
                case MSG_REFRESH_LABEL:
                case MSG_REFRESH_UI:
                    Intent pushIntent = new Intent("MY_NEW_LIFEFORM");
                    pushIntent.putExtra("filename", "");
                    pushIntent.putExtra("filepath", "");
                    pushIntent.putExtra("filetype", 5002);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(pushIntent);
                    break;
                // Posted 1300ms after a successful rules or library download, 1000ms after the
                // refresh broadcast.
                case MSG_SHOW_TIP:
                    getTabManager().getCurrentTab().showSearchScreen();
                    break;
                // Triggered by the showSearchScreen launch marker; it puts the stored webView into
                // search mode when one has been captured, marks the update check done and
                // reapplies the browser mode.
                case MSG_SHOW_SEARCH:
                    if (webView != null) {
                        webView.setSearchMode(true);
                    }
                    BrowserApplication.isUpdateChecked = true;
                    setNightMode(true);
                    break;
                default:
                    break;
            }


        }
    };

    /**
     * Last step of the city chain: a non-empty reply is stored as the chosen city, and nothing is
     * retried after this.
     */
    private void fetchCityName() {
        HttpRequester.fetch(activity, AppPreferences.getInstance().getValidDomain() + "/AppSettings.ashx?type=1919", (response) -> onCityResponse(response));
    }

    private void handlePushNewsId(String launchUrl) {
        if (launchUrl.contains("&hwzpushnewsid=")) {
            int index = launchUrl.indexOf("&hwzpushnewsid=");
            String pushNewsId = launchUrl.substring(index + "&hwzpushnewsid=".length());
            String url = AppPreferences.getInstance().getValidDomain() + "/AppSettings.ashx?type=7&PushQueueID=" + pushNewsId;
            HttpRequester.open(this.activity, url);
        }
    }

    private void addDefaultTab(String url) {
        tabManager.createDefaultTab(url);
    }

    /**
     * Fills siteList with the home-page site tiles: the DAO is opened lazily, an empty table is
     * seeded from preference-provided sites or else from the built-in JSON, existing rows are
     * updated from preferences, and an "add" tile is appended.
     */
    private void loadHomeSites() {
        if (bookmarkDao == null) {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db != null) {
                bookmarkDao = new BookmarkDao(db, BrowserApplication.getInstance());
            }
        }
        // Without a database there is nothing to load and siteList is left as it was, so
        // getSiteList will try again on its next call.
        if (bookmarkDao == null) {
            return;
        }
        ArrayList<ResourceItem> siteDownList = this.bookmarkDao.queryAll();
        ArrayList<ResourceItem> siteIntentList = loadSiteLinks();

        // First run: preference sites are inserted and read back; if preferences have none, the
        // built-in list is used in memory only and is not written to the table.
        if (siteDownList.size() == 0) {
            if (siteIntentList.size() > 0) {
                bookmarkDao.insertAll(siteIntentList);
                siteDownList = bookmarkDao.queryAll();
            } else {
                // Built-in defaults as parallel arrays keyed siteid, url, title, key and img;
                // parseSiteLinks pairs them by index over the title array.
                siteDownList.addAll(parseSiteLinks("{\"siteid\":[\"260\",\"265\",\"588\",\"603\",\"574\",\"589\",\"606\",\"636\",\"593\",\"486\",\"105\",\"587\",\"463\",\"348\",\"577\",\"664\",\"580\",\"484\",\"483\"],\"url\":[\"https://m.baidu.com/\",\"https://wap.sogou.com/?bid=SOGOU_PARTNER_ID\",\"http://m.sohu.com/\",\"https://xw.qq.com/index.htm\",\"https://news.sina.cn\",\"http://3g.163.com/\",\"http://i.ifeng.com/\",\"http://as.nav-vendor.example/websites/newwebsites.aspx\",\"http://wap.eastmoney.com/\",\"https://www.tmall.com/\",\"http://jump.luna.58.com/i/28xs\",\"https://m.autohome.com.cn/\",\"http://m.jd.com/\",\"http://m.iqiyi.com\",\"https://sports.sina.cn\",\"http://m.budejie.com/\",\"https://m.suning.com/\",\"http://i.meituan.com/\",\"http://www.amazon.cn/\"],\"title\":[\"百度\",\"搜狗\",\"搜狐\",\"腾讯\",\"新浪\",\"网易\",\"凤凰网\",\"网址全\",\"东财\",\"天猫\",\"同城\",\"车之家\",\"京东\",\"爱奇艺\",\"体育\",\"呜笑话\",\"苏宁\",\"美团\",\"亚马逊\"],\"key\":[\"baidu\",\"sina\",\"qq\",\"sohu\",\"163\",\"ifeng\",\"youku\",\"iqiyi\",\"tmall\",\"jd\",\"vip\",\"caipiao\",\"tuniu\",\"58\",\"dongcai\",\"dongman\",\"chuanqi\",\"koudaiyao\",\"pata\"],\"img\":[\"20180919200659_4228\",\"20180919175232_5820\",\"20180919200840_3841\",\"20180919201534_5506\",\"20180919201704_11086\",\"20180919202002_5967\",\"20180919202042_7247\",\"20180919202130_1999\",\"20180919202202_3458\",\"tmall\",\"20180919202328_8584\",\"20180919202418_2401\",\"20180919202505_1980\",\"20180919202532_4200\",\"20180919202619_18889\",\"20180919202651_1750\",\"suning\",\"meituan\",\"amazon\"]}"));
            }
        } else {
            // Existing rows are refreshed from the preference sites only when at least one stored
            // row has a key (mime type); the loop stops at the first such row, so nameList holds
            // at most one entry.
            if (siteIntentList.size() > 0) {
                List<String> nameList = new ArrayList<>();
                for (int l = 0; l < siteDownList.size(); l++) {
                    if (siteDownList.get(l).getMimeType() != null) {
                        nameList.add(siteDownList.get(l).getMimeType());
                        break;
                    }
                }
                if (nameList.size() > 0) {
                    for (int i = 0; i < siteIntentList.size(); i++) {
                        String storagePath = siteIntentList.get(i).getStoragePath();
                        String link = siteIntentList.get(i).getFileUrl();
                        String icon = siteIntentList.get(i).getFileName();
                        String name = siteIntentList.get(i).getMimeType();
                        int type = siteIntentList.get(i).getType();

                        // Each preference site overwrites the stored row through update, passing
                        // url, title, image, key and site id in that order.
                        bookmarkDao.update(link, storagePath, icon, name, type);
                    }
                    siteDownList = bookmarkDao.queryAll();
                }
            }
        }
        // Both the seeded and the refreshed lists end here, where the "add" tile is appended.
        appendAddLink(siteDownList);
    }

    private void onCityFetchFailed(String response) {
        fetchCityName();
    }

    /**
     * Switches to the second engine: saves its search URL, records that the user changed engine,
     * relabels the go button, sets search mode 2 on the current home fragment (selectBaidu uses 1)
     * and closes the menu.
     */
    private void selectSogou(ImageView baidu, ImageView sougou, FragmentManager fm, View view) {
        baidu.setVisibility(View.GONE);
        sougou.setVisibility(View.VISIBLE);
        AppPreferences.getInstance().setDefaultSearchUrl(this.activity, AppPreferences.getInstance().getSougouSearchUrl(this.activity));
        AppPreferences.getInstance().setHasChangeSearchEngine(this.activity, true);
        uiListener.setGoButtonText("搜狗");
        HomeFragment fragment = (HomeFragment) fm.findFragmentByTag("home" + getCurrentTab().hashCode());
        if (fragment != null) {
            fragment.setSearchMode(2);
        }
        menuDialog.cancel();
    }

    /**
     * "Download on Wi-Fi" handler for non-Wi-Fi networks. If the file already exists, or the name
     * is a duplicate and no forced download is pending, the exists dialog is shown and
     * forceDownload is cleared; otherwise the task is only stored in the DAO for later.
     */
    private void onWifiDownloadClick(DownloadEntity download, boolean fromUi, View view) {
        downloadDialog.cancel();
        Boolean connectType = BrowserUtils.detectNetworkType(activity);
        // 判断是否存在想要下载的文件
        if (StorageUtils.fileExists(StoragePaths.rootPath + StoragePaths.appDir + File.separator + StoragePaths.downloadSubDir + File.separator + download.FileName)
                || StorageUtils.fileExists(BrowserApplication.storagePath + StoragePaths.downloadFileDir + download.FileName) || (duplicateDownload && !forceDownload)) {
            // The two checks above look in the app's download directory under rootPath and in the
            // application storage download directory.
            forceDownload = false;
            ConfirmDialog2 confirmDialog = new ConfirmDialog2(activity, new ConfirmDialog2.ConfirmListener() {
                @Override
                public void ok() {
                }

                @Override
                public void onCancel() {

                }
            }, R.style.dialog);
            confirmDialog.setMessage(activity.getString(R.string.download_file_exists));
            confirmDialog.setSubtitle("");
            confirmDialog.setConfirmText("确认");
            confirmDialog.setCancelable(true);
            confirmDialog.show();
        } else {
            // Page-initiated downloads get a 4-second delayed toast explaining the Wi-Fi wait;
            // others get the standard download toast.
            if (fromUi) {
                BrowserUtils.showToastDelayed(activity, "下载任务已创建，将在接入WIFI后下载", 4000L);
            } else {
                BrowserUtils.showDownloadToast(activity);
            }
            if (connectType != null) {
                // Wi-Fi maps to 0 and other networks to 1; an unknown type leaves the entity's
                // value unchanged.
                download.connectType = !connectType ? 1 : 0;
            }
            // Only stored, not submitted to the service here.
            downloadDao.add(download);
            ConfigPrefs.setShowDownloadNotice(activity, true);
            uiListener.showBrowserMenu();
        }
        if (fromUi) {
            getCurrentTab().resetDialogState();
        }
    }

    /**
     * Parses the weather reply into a new Weather: results[0] supplies city, pm25 and
     * weather_data[0]; a top-level currentArea overrides the area. The object is replaced before
     * parsing, so a failed parse leaves an empty Weather for getWeatherInfo.
     */
    private void parseWeather(String response) {
        try {
            // JSONException is caught below, but a missing results array gives a null from
            // optJSONArray and fails outside that catch; onWeatherResponse catches Exception
            // around this call.
            weather = new Weather();
            JSONObject weatherResponse = new JSONObject(response);
            JSONObject result = weatherResponse.optJSONArray("results").optJSONObject(0);
            String currentCity = result.optString("currentCity");
            String area = weatherResponse.optString("currentArea");
            // optString returns "" for a missing key, so an absent currentArea falls back to the
            // city name.
            if (area == null || area.isEmpty()) {
                area = currentCity;
            }
            int pm25 = result.optInt("pm25");
            JSONArray data = result.optJSONArray("weather_data");
            JSONObject currentWeather = data.optJSONObject(0);
            String date = currentWeather.optString("date");
            String condition = currentWeather.optString("weather");
            String dayPictureUrl = currentWeather.optString("dayPictureUrl");
            String nightPictureUrl = currentWeather.optString("nightPictureUrl");
            String tips = currentWeather.optString("temperature");

            weather.area = area;
            weather.city = currentCity;
            weather.pm = pm25;
            // The "date" field is stored in wendu and "temperature" in tips; readers of Weather
            // see those fields.
            weather.wendu = date;
            weather.weather = condition;
            weather.picDay = dayPictureUrl;
            weather.picNight = nightPictureUrl;
            weather.tips = tips;
            // Hands the result to the home fragment on the handler's thread through message 1001.
            handler.sendEmptyMessage(1001);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from fetchCityName; empty replies are ignored and the stored city stays as it was.
     */
    private void onCityResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            ConfigPrefs.setCurrentChoiceCity(activity, response);
        }
    }

    /**
     * Appends the given sites to siteList without clearing it (callers clear first), then adds the
     * "add" tile whose link lists every non-zero site id.
     */
    private void appendAddLink(ArrayList<ResourceItem> newList) {
        // Callers that rebuild the list (reloadSiteList type 1, reloadSiteLinks) clear siteList
        // first, otherwise entries would accumulate.
        siteList.addAll(newList);
        String siteName = "";
        // Collects non-zero ids with trailing commas; e.g. types 260, 0 and 265 give "260,265,"
        // which the trim below turns into "260,265".
        for (int i = 0; i < newList.size(); i++) {
            ResourceItem item = newList.get(i);
            String siteId = "" + item.getType();
            if (!siteId.equals("0")) {
                siteName += siteId + ",";
            }
        }
        // An empty string is left as is, giving a link that ends in "siteid=".
        if (!siteName.equals("")) {
            siteName = siteName.substring(0, siteName.length() - 1);
        }

        String storagePath = "添加";
        // Example: ids "260,265" give <valid domain>/site.aspx?siteid=260,265; saveHistory skips
        // site.aspx pages so this page never enters history.
        String linkUrl = AppPreferences.getInstance().getValidDomain() + "/site.aspx?siteid=" + siteName;
        String filename = "addweburl";
        ResourceItem add = new ResourceItem();
        add.setStoragePath(storagePath);
        add.setFileUrl(linkUrl);
        add.setFileName(filename);
        siteList.add(add);

        // Refreshes the current home fragment's labels once and clears the flag.
        if (needsHomeRefresh) {
            HomeFragment fragment = (HomeFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("home" + getCurrentTab().hashCode());
            if (fragment != null) {
                fragment.markLabelChanged();
            }
            needsHomeRefresh = false;
        }
    }

    /**
     * Registers the three receivers that onDestroy unregisters; any exception here is swallowed,
     * so a failed registration is silent.
     */
    private void registerReceivers(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.popapkPlugin.down_app");
            filter.addAction("com.popapk.update");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addAction("download_file_redownload_fast");  //重新下载事件
            filter.addAction("com.tormetra.label.refresh");
            filter.addAction(context.getPackageName() + ".quitFull");
            filter.addAction(context.getPackageName() + ".HideTitlBar");
            // On Android 13 and later a runtime receiver must declare its export state;
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // Older versions instead require senders to hold the package's
                // DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
                activity.registerReceiver(downloadReceiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }

            // Wi-Fi and connectivity actions all reach NetworkStateReceiver, which acts only on
            // CONNECTIVITY_ACTION.
            IntentFilter netFilter = new IntentFilter();
            netFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            netFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkStateReceiver();
            activity.registerReceiver(networkReceiver, netFilter);

            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            // Media broadcasts carry file: URIs, and an IntentFilter without a matching data
            // scheme does not match intents that carry data, so this line is needed for any of
            // them to arrive.
            intentFilter.addDataScheme("file");
            mediaReceiver = new MediaStateReceiver();
            activity.registerReceiver(mediaReceiver, intentFilter);
        } catch (Exception e) {

        }
    }

    /**
     * Handles a weather reply: the area is appended to it, a success status is cached, and replies
     * for the local lookup are also stored as the chosen city.
     */
    private void onWeatherResponse(String currentUrl, boolean isLocal, String response) {
        try {
            String responseWithArea = BrowserUtils.appendCurrentArea(response, currentUrl);
            // Success is detected by substring, so the cache is only written for replies
            // containing "status":"success" in that exact form.
            if (responseWithArea.contains("\"status\":\"success\"")) {
                parseWeather(responseWithArea);
                long currentTimeMillis = System.currentTimeMillis();
                ConfigPrefs.putString(this.activity, "weather_json", responseWithArea);
                // The cache is valid for 600000ms (10 minutes): a reply at time T is reused by
                // loadWeather until T + 600000.
                ConfigPrefs.setWeatherTime(this.activity, currentTimeMillis + 600000L);
            }
            // Local lookups store the reply even when it did not report success.
            if (isLocal) {
                ConfigPrefs.setCurrentChoiceCity(activity, responseWithArea);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes or restarts a task in the service. type selects the follow-up: 0 broadcasts refresh
     * 1, 1 re-adds the entity to the DAO and broadcasts 3, anything else neither; the DAO state is
     * then updated with connectType.
     */
    private void resumeDownload(DownloadEntity download, Boolean connectType, int type) {
        try {
            if (activity == null) {
                BrowserUtils.showCustomToast(activity, "下载失败，请重新下载");
                return;
            }
            // If the service is not running, the task is submitted and the service started; if it
            // is, a busy service already holding the task resumes it, otherwise the task is
            // submitted fresh.
            if (!ServiceUtils.isServiceRunning(activity, DownloadService.class.getName())) {
                downloadBinder.getService().startTask(download, activity);
                Intent intent = new Intent(activity.getApplicationContext(), DownloadService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(intent);
                } else {
                    activity.startService(intent);
                }
            } else {
                // Both conditions are needed: resume is only used for a task the running service
                // already knows about.
                if (downloadBinder.getService().isBusy() && downloadBinder.getService().contains(download)) {
                    downloadBinder.getService().resume(download, activity);
                } else {
                    downloadBinder.getService().startTask(download, activity);
                }
            }

            // resumeDownloads and the network receiver pass 0; the re-download broadcast passes 1.
            if (type == 0) {
                broadcastRefresh(download, 1);
            } else if (type == 1) {
                downloadDao.add(download);
                broadcastRefresh(download, 3);
            }
            // Type-2 downloads do not refresh the browser menu, matching startDownload.
            if (download.downloadType != 2) {
                uiListener.showBrowserMenu();
            }
            // Runs after the service call, so a failure above skips this update and shows the
            // retry toast.
            downloadDao.updateDownloadState(download.ifPause, download.Url, connectType);
        } catch (Exception e) {
            e.printStackTrace();
            if (activity != null) {
                Toast.makeText(activity, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only signed-in users are checked; the request runs on a new thread because HttpUtils.get is
     * called synchronously, and the result goes back through message 104.
     */
    private void checkFeedback() {
        if (ScreenUtil.getUserInfo(activity) != null) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        String path = AppPreferences.getInstance().getValidDomain() + "/feedback/hasmessage?userid=" + ScreenUtil.getUserId(activity) + "&packagename=" + BrowserApplication.appContext.getPackageName() + "&browseruserid=" + ActivityStateChecker.getBrowserUserId(activity) + "&currentversion=" + ScreenUtil.getVersionNameOf(activity);
                        String response = HttpUtils.get(path);
                        // A reply containing "showfeedbackrot":1 sets
                        // BrowserApplication.isLowEndDevice and refreshes the browser menu on the
                        // handler's thread.
                        if (response.contains("\"showfeedbackrot\":1")) {
                            BrowserApplication.isLowEndDevice = true;
                            handler.sendEmptyMessage(104);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * The lambda carries the area and the local flag through to onWeatherResponse.
     */
    private void fetchWeather(String web, String currentUrl, boolean isLocal) {
        HttpRequester.fetch(activity, web, (response) -> onWeatherResponse(currentUrl, isLocal, response));
    }

    /**
     * Builds site tiles from five parallel JSON arrays in preferences; any missing array gives an
     * empty list, which callers treat as "no preference sites".
     */
    private ArrayList<ResourceItem> loadSiteLinks() {
        ArrayList<ResourceItem> responseList = new ArrayList<ResourceItem>();

        JSONArray titles = AppPreferences.getInstance().getSiteTitles();
        JSONArray urls = AppPreferences.getInstance().getSiteUrls();
        JSONArray images = AppPreferences.getInstance().getSiteImages();
        JSONArray keys = AppPreferences.getInstance().getSiteKeys();
        JSONArray siteIds = AppPreferences.getInstance().getSiteIds();

        // All five arrays are required; a single null disables the preference list.
        if (titles == null || urls == null || images == null || keys == null || siteIds == null) {
            return responseList;
        }
        // Iterates over the title count; an index missing from a shorter array throws
        // JSONException and only that site is skipped.
        for (int i = 0; i < titles.length(); i++) {
            ResourceItem item = new ResourceItem();
            item.setState(i);
            try {
                siteUrl = (String) urls.get(i);
                siteTitle = (String) titles.get(i);
                siteImage = (String) images.get(i);
                siteKey = (String) keys.get(i);
                siteId = siteIds.getInt(i);

            } catch (JSONException e1) {
                e1.printStackTrace();
                continue;
            }
            item.setFileUrl(siteUrl);
            // Titles too wide for a tile are shortened; when truncateByWidth returns null the full
            // title is kept.
            item.setStoragePath(BrowserUtils.truncateByWidth(siteTitle) == null ? siteTitle : BrowserUtils.truncateByWidth(siteTitle));
            item.setFileName(siteImage);
            item.setMimeType(siteKey);
            item.setProgress(siteId);
            item.setType(siteId);
            responseList.add(item);
        }
        return responseList;
    }

    /**
     * Both steps share one try, so a failure only logs and the network loops go on to the
     * remaining tasks.
     */
    private void resumeVideoTask(VideoTaskItem download, Boolean connectType) {
        try {
            com.media.cache.u1438_2.䋎().ј(download);
            uiListener.showBrowserMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onFileDialogClose(View view) {
        fileDialog.dismiss();
        fileDialog = null;
    }

    /**
     * Success callback of fetchCityFromIp: an empty reply falls back to fetchCityFromSohu,
     * otherwise the reply is stored as the chosen city.
     */
    private void onIpResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            fetchCityFromSohu();
            return;
        }
        ConfigPrefs.setCurrentChoiceCity(activity, response);
    }

    /**
     * Turns the built-in JSON into tiles with the same field mapping as loadSiteLinks, minus state
     * and title truncation; optString and optInt give "" and 0 for missing entries instead of
     * throwing.
     */
    private List<ResourceItem> parseSiteLinks(String jsonResponse) {
        List<ResourceItem> result = new ArrayList<ResourceItem>();
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray titleArray = jsonObject.optJSONArray("title");
            JSONArray urlArray = jsonObject.optJSONArray("url");
            JSONArray imgArray = jsonObject.optJSONArray("img");
            JSONArray keyArray = jsonObject.optJSONArray("key");
            JSONArray siteIdArray = jsonObject.optJSONArray("siteid");


            // The title array sets the count, so the other arrays must be at least as long for
            // every tile to get real values.
            for (int i = 0; i < titleArray.length(); i++) {
                ResourceItem item = new ResourceItem();
                item.setStoragePath(titleArray.optString(i));
                item.setFileUrl(urlArray.optString(i));
                item.setFileName(imgArray.optString(i));
                item.setMimeType(keyArray.optString(i));
                item.setType(siteIdArray.optInt(i));
                item.setProgress(siteIdArray.optInt(i));
                result.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Either failure or an empty success reply moves on to fetchCityName.
     */
    private void fetchCityFromSohu() {
        HttpRequester.fetchWithFallback(activity, "https://pv.sohu.com/cityjson", (response) -> onCityLoaded(response), (response) -> onCityFetchFailed(response));
    }

    /**
     * Called on every service connection. It stamps lastSyncTime, which NetworkStateReceiver needs
     * before it reacts at all, then restarts unpaused tasks when on Wi-Fi.
     */
    private void resumeDownloads() {
        if (downloadDao == null) {
            return;
        }

        // NetworkStateReceiver ignores every broadcast while this is 0 and for 3000ms after it is
        // set, so the restart here is not immediately repeated by a connectivity broadcast.
        StoragePaths.lastSyncTime = System.currentTimeMillis();
        Boolean connectType = BrowserUtils.detectNetworkType(activity);

        // Only stored tasks of type 3 with ifPause 0 are candidates, and they restart only when
        // detectNetworkType returns true.
        ArrayList<DownloadEntity> downloadFileList = downloadDao.queryByType(3);
        for (DownloadEntity download : downloadFileList) {
            int ifPause = download.ifPause;
            if (ifPause == 0) {
                if (connectType != null && connectType) {
                    //只有为wifi时才自动下载
                    resumeDownload(download, connectType, 0);
                }
            }
        }

        // Unpaused video tasks resume on Wi-Fi; on a known non-Wi-Fi network they are set to state
        // 7 and saved; with an unknown network they are left untouched.
        ArrayList<VideoTaskItem> videoFileList = downloadDao.getVideoTasks();
        for (VideoTaskItem videoTask : videoFileList) {
            int ifPause = videoTask.getIfPause();
            if (ifPause == 0) {
                if (connectType != null && connectType) {
                    resumeVideoTask(videoTask, connectType);
                } else {
                    if (connectType != null) {
                        videoTask.setTaskState(7);
                        downloadDao.update(videoTask);
                    }
                }
            }
        }
    }

    /**
     * Serves weather from cache while it is fresh; otherwise requests it for the chosen city, or
     * with no city as a local lookup whose reply becomes the chosen city.
     */
    private void loadWeather() {
        String json = ConfigPrefs.getCurrentChoiceCity(this.activity);
        long weatherTime = ConfigPrefs.getWeatherTime(this.activity);
        long currentTimeMillis = System.currentTimeMillis();
        // The stored time is already an expiry, fetch time plus 600000ms;
        // refreshWeatherForLocation sets it to 0 to force a fetch.
        if (currentTimeMillis < weatherTime) {// 缓存的天气仍在有效期内
            String response = ConfigPrefs.getStringOrEmpty(this.activity, "weather_json");
            parseWeather(response);
        } else {
            if (!json.isEmpty()) {
                String web = AppPreferences.getInstance().getValidDomain() + "/AppSettings.ashx?type=19";
                String currentCity = null;
                // A choice "A,B" is read as area A and city B: "X,Y" gives "&city=Y&area=X", and X
                // is passed on as the area; a choice without a comma is sent as the city.
                if (json.contains(",")) {
                    String[] items = json.split(",");
                    currentCity = items[0];
                    String region = items[1];
                    web += "&city=" + region + "&area=" + currentCity;
                } else {
                    currentCity = json;
                    web += "&city=" + currentCity;
                }
                // With a chosen city, the IP-based city lookup also runs, and its result may
                // replace the stored choice for the next fetch.
                fetchWeather(web, currentCity, false);
                fetchCityFromIp();
            } else {
                // No chosen city: the reply to this unparameterised request is stored as the
                // chosen city by onWeatherResponse.
                String web = AppPreferences.getInstance().getValidDomain() + "/AppSettings.ashx?type=19";
                fetchWeather(web, "", true);
            }
        }
    }

    /**
     * Runs on the worker thread started by updateAdblockRules and makes up to three attempts,
     * sleeping 3 seconds between failures; after the third failure the exception message is
     * reported through HttpRequester.
     */
    private void downloadAbpRules(String target, Context appContext) {
        if (this.activity == null) {
            return;
        }
        Boolean isDownLoadSuccess = false;
        int retryTime = 0;
        // Exits when a download succeeds or three attempts have failed.
        while (!isDownLoadSuccess && retryTime < 3) {
            String downPath;
            String fileName = "abprules.zip";
            downPath = "https://" + "abp.play-vendor.example" + "/" + fileName;
            String downFilePlace = target + "/" + fileName;
            File unZipPath = new File(downFilePlace);
            // Any leftover archive from an earlier attempt is deleted first so the new download
            // starts from an empty file.
            if (unZipPath.exists()) {
                unZipPath.delete();
            }
            try {
                URL url = new URL(downPath);
                URLConnection con = url.openConnection();
                // try-with-resources closes both streams even on failure, so the file is not held
                // open when the next attempt deletes it.
                try (InputStream is = con.getInputStream(); OutputStream os = new FileOutputStream(downFilePlace)) {
                    byte[] bs = new byte[1024];
                    int len;
                    while ((len = is.read(bs)) != -1) {
                        os.write(bs, 0, len);
                    }
                }

                // 解压下载的压缩包到目标目录，然后删除压缩包
                StorageUtils.unzip(unZipPath, target + "/", null);

                // The archive is removed once its contents are unpacked into the target directory.
                BrowserUtils.deleteFileRecursive(unZipPath);
                // Records the fetch time that updateAdblockRules compares against its 4-hour
                // window.
                ConfigUtil.markAdBlockRulesFetched(appContext);

                isDownLoadSuccess = true;
                // The UI refresh broadcast goes out after 300ms and the search screen follows
                // 1000ms later.
                handler.sendEmptyMessageDelayed(MSG_REFRESH_UI, 300L);
                handler.sendEmptyMessageDelayed(MSG_SHOW_TIP, 1300L);
            } catch (Exception e) {
                e.printStackTrace();
                retryTime++;
                // Only the third failure is reported; earlier ones wait 3 seconds and retry.
                if (retryTime >= 3) {
                    try {
                        HttpRequester.open(appContext, AdUrlBuilder.build(appContext, "inifiledownloaderror") + "&errormessage=" + URLEncoder.encode(e.getMessage(), "utf-8"));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(3000L);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Wi-Fi "download" button: only closes the dialog, with the same tab reset as
     * cancelDownloadDialog.
     */
    private void dismissConfirm(boolean fromUi, View view) {
        downloadDialog.cancel();
        if (fromUi) {
            getCurrentTab().resetDialogState();
        }
    }

    /**
     * Delivers whatever pendingIntent holds when it runs, which can be newer than the intent that
     * queued it, then allows the next callback to be queued.
     */
    private void runIntentCallback(IntentCallback callback) {
        callback.deliver(pendingIntent);
        pendingShow = false;
    }

    /**
     * Switches to the first engine; mirrors selectSogou except for the URL, the label and search
     * mode 1.
     */
    private void selectBaidu(ImageView baidu, ImageView sougou, FragmentManager fm, View view) {
        baidu.setVisibility(View.VISIBLE);
        sougou.setVisibility(View.GONE);
        AppPreferences.getInstance().setDefaultSearchUrl(this.activity, AppPreferences.getInstance().getBaiduSearchUrl(this.activity));
        AppPreferences.getInstance().setHasChangeSearchEngine(this.activity, true);
        uiListener.setGoButtonText("百度");
        HomeFragment fragment = (HomeFragment) fm.findFragmentByTag("home" + getCurrentTab().hashCode());
        if (fragment != null) {
            fragment.setSearchMode(1);
        }
        menuDialog.cancel();
    }

    /**
     * Callback that deliverIntent uses to hand a possibly coalesced intent to its consumer.
     */
    interface IntentCallback {
        void deliver(Intent intent);
    }

    /**
     * Sends a global broadcast so download screens can refresh. Codes in use: 1 resumed, 2 paused,
     * 3 re-added; the cast requires the entity to be Serializable.
     */
    private void broadcastRefresh(Object object, int type) {
        Intent intent = new Intent("cy.browser.core.controller.sendbroadrefreshui");
        intent.putExtra("type", type);
        intent.putExtra("entity", (Serializable) object);
        activity.sendBroadcast(intent);
    }

    /**
     * Written by showDownloadDialog and read by the click handlers afterwards; only type-0 entries
     * count as duplicates.
     */
    private boolean duplicateDownload; // 重复下载变量设置 默认false 可以下载 true无法下载
    /**
     * Set by the down_app broadcast to bypass the duplicate-name check once.
     */
    private boolean forceDownload;
    /**
     * Rebuilt by onStart as "^url" per tab and saved for handleLaunchIntent's restore.
     */
    String tabUrls = null;

    /**
     * Runs on the worker thread from attachContext: downloads the archive, checks its MD5 against
     * the expected digest, unpacks it and copies the ABI directory into the libs directory. Up to
     * three attempts, each failure counting once.
     */
    private void downloadSoFile(String name, String pluginPath, String md5, final String abiPath, File downLoadPath, Context appContext) {
        if (this.activity == null) {
            return;
        }
        Boolean isDownLoadSuccess = false;
        int retryTime = 0;
        // Example: a mismatch, a mismatch and then an exception end after the third attempt,
        // reporting the exception's message; three mismatches report the fixed failure text
        // instead.
        while (!isDownLoadSuccess && retryTime < 3) {
            String downPath;
            downPath = "https://abp.play-vendor.example/so/" + name + ".zip";

            String downFilePlace = pluginPath + name + ".zip";
            File unZipPath = new File(downFilePlace);
            if (unZipPath.exists()) {
                unZipPath.delete();
            }
            try {
                URL url = new URL(downPath);
                URLConnection con = url.openConnection();
                try (InputStream is = con.getInputStream(); OutputStream os = new FileOutputStream(downFilePlace)) {
                    byte[] bs = new byte[1024];
                    int len;
                    while ((len = is.read(bs)) != -1) {
                        os.write(bs, 0, len);
                    }
                }
                //校验通过后解压文件并且拷贝到data/data目录
                String unZipMd5 = ScreenUtil.getFileMd5(unZipPath);
                // Only a matching archive is unpacked and copied; a mismatch skips to the failure
                // path after the catch.
                if (unZipMd5.equals(md5)) {
                    StorageUtils.unzip(unZipPath, pluginPath, null);
                    FileCopier.copy(new File(abiPath), downLoadPath);

                    isDownLoadSuccess = true;
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_LABEL, 300L);
                    handler.sendEmptyMessageDelayed(MSG_SHOW_TIP, 1300L);
                    // Success already set the flag, so continue re-tests the loop condition and
                    // leaves it.
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();

                // Download and I/O exceptions count as one attempt and skip the mismatch handling
                // below through the continue at the end.
                retryTime++;
                if (retryTime >= 3) {
                    try {
                        HttpRequester.open(appContext, AdUrlBuilder.build(appContext, "sofiledownloaderror") + "&errormessage=" + URLEncoder.encode(e.getMessage(), "utf-8"));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(3000L);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                // Without this, an exception would be counted a second time by the mismatch path.
                continue;
            }
            // 校验失败
            retryTime++;
            // Digest mismatches are reported with a fixed message, since there is no exception
            // text.
            if (retryTime >= 3) {
                try {
                    HttpRequester.open(appContext, AdUrlBuilder.build(appContext, "sofiledownloaderror") + "&errormessage=下载失败");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                try {
                    Thread.sleep(3000L);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds siteList from preferences only; when preferences hold no sites the current list is
     * kept instead of being emptied.
     */
    private void reloadSiteLinks() {
        ArrayList<ResourceItem> siteIntentList = loadSiteLinks();
        if (siteIntentList.size() > 0) {
            siteList.clear();
            appendAddLink(siteIntentList);
        }

    }

    /**
     * Coalesces connectivity broadcasts: the first queues one callback and later ones only
     * overwrite pendingIntent. Example: three broadcasts before the handler runs deliver only the
     * third.
     */
    private void deliverIntent(Intent intent, IntentCallback callback) {
        try {
            pendingIntent = intent;

            // A callback is already queued and will pick up this intent from pendingIntent.
            if (pendingShow) {
                return;
            }
            Handler delayer = handler;
            // Without a handler the intent is delivered right away.
            if (delayer == null) {
                callback.deliver(intent);
                return;
            }
            // Set before posting so broadcasts arriving before the post runs are only stored.
            pendingShow = true;
            delayer.postDelayed(() -> runIntentCallback(callback), 0L);
        } catch (Exception e) {
            e.printStackTrace();
            callback.deliver(pendingIntent);
        }
    }

    /**
     * Start of the city lookup chain; an empty reply or a failure falls back to fetchCityFromSohu.
     */
    private void fetchCityFromIp() {
        HttpRequester.fetchWithFallback(activity, "http://ip.ws.126.net/ipquery", (response) -> onIpResponse(response), (response) -> onIpQueryFailed(response));
    }

    /**
     * Handler of the btnCancel button, which starts the download now. The same existence and
     * duplicate checks as onWifiDownloadClick apply; if none hits, startDownload submits the task
     * to the service.
     */
    private void onConfirmDownload(DownloadEntity download, boolean fromUi, View view) {
        downloadDialog.cancel();
        // 判断是否存在想要下载的文件
        if (StorageUtils.fileExists(StoragePaths.rootPath + StoragePaths.appDir + File.separator + StoragePaths.downloadSubDir + File.separator + download.FileName)
                || StorageUtils.fileExists(BrowserApplication.storagePath + StoragePaths.downloadFileDir + download.FileName) || (duplicateDownload && !forceDownload)) {
            // A blocked download consumes the force flag, so the next request is checked for
            // duplicates again.
            forceDownload = false;
            ConfirmDialog2 confirmDialog = new ConfirmDialog2(activity, new ConfirmDialog2.ConfirmListener() {
                @Override
                public void ok() {
                }

                @Override
                public void onCancel() {

                }
            }, R.style.dialog);
            confirmDialog.setMessage(activity.getString(R.string.download_file_exists));
            confirmDialog.setSubtitle("");
            confirmDialog.setConfirmText("确认");
            confirmDialog.setCancelable(true);
            confirmDialog.show();
        } else {
            startDownload(download);
            if (!fromUi) {
                BrowserUtils.showDownloadToast(activity);
            }
        }
        if (fromUi) {
            getCurrentTab().resetDialogState();
        }
    }

    /**
     * Feedback polling runs only when ConfigPrefs.isFeedback is set.
     */
    @Override
    public void onCreate() {
        if (ConfigPrefs.isFeedback(activity)) {
            checkFeedback();
        }
    }

    /**
     * Starts the game list by class name with the URL and shortcut flag; handleLaunchIntent and
     * onNewIntent both use it.
     */
    private void openGameList(String url, int isShortCut) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.ld.app.yiliubagame.GameListActivity");
        intent.putExtra("url", url);
        intent.putExtra("isShortCut", isShortCut);
        ScreenUtil.startActivity(activity, intent);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    /**
     * Dispatches activity results by request and result code: 111 file chooser, 0 web-fragment and
     * QR results, 88 settings, 102 label editor, 108 location, 5002/5003 permission and reload
     * returns, 6008/6009 video. Several checks are independent ifs, so one result can match more
     * than one block.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String result = "";
        Tab currentTab = getCurrentTab();
        // A cancelled chooser still completes the page's pending callbacks with null, which
        // WebView expects before it can show another chooser.
        if (requestCode == 111 && resultCode != Activity.RESULT_OK) {
            if (currentTab.getFileCallback() != null) {
                currentTab.getFileCallback().onReceiveValue(null);
            }
            if (currentTab.getFileCallbackArray() != null) {
                currentTab.getFileCallbackArray().onReceiveValue(null);
            }
        } else if (requestCode == 111) {
            // Successful chooser: older platforms get one file Uri through the single callback,
            // Lollipop and later an array through the other.
            ValueCallback<Uri[]> filePathCallback = currentTab.getFileCallbackArray();
            ValueCallback<Uri> fileCallback = currentTab.getFileCallback();
            Intent chooserIntent = currentTab.getFileChooserIntent();
            String capturePath = currentTab.getCapturePath();
            try {
                // Below Lollipop the chosen path must resolve to an existing file, or the callback
                // is left unanswered.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (fileCallback == null) {
                        return;
                    }
                    result = FileChooserUtils.getFilePath(activity, chooserIntent, intent);
                    if (TextUtils.isEmpty(result) || !new File(result).exists()) {
                        return;
                    }
                    fileCallback.onReceiveValue(Uri.fromFile(new File(result)));
                } else {
                    if (filePathCallback == null) {
                        return;
                    }
                    // A pending camera capture path wins; otherwise the returned intent's data URI
                    // is used, and with no data nothing is sent.
                    if (TextUtils.isEmpty(capturePath)) {
                        if (intent != null) {
                            result = intent.getDataString();
                            if (result != null) {
                                filePathCallback.onReceiveValue(new Uri[]{Uri.parse(result)});
                            }
                        }
                    } else {
                        filePathCallback.onReceiveValue(new Uri[]{Uri.fromFile(new File(capturePath))});
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure answers the array callback with an empty array.
                filePathCallback.onReceiveValue(new Uri[0]);
            }
        }

        // Result 5001 for request 0 belongs to the web fragment, which receives the raw result.
        if (requestCode == 0 && resultCode == 5001) {
            uiListener.getWebFragment().onActivityResult(requestCode, resultCode, intent);
        }
        // Settings returned with a font change: the stored font size is applied to every open tab.
        if (requestCode == 88 && resultCode == 89) {
            int fontSize = ConfigPrefs.getFontSize(activity);
            for (int i = 0; i < tabManager.getCount(); i++) {
                tabManager.getTab(i).setTextZoom(fontSize);
            }
        }
        // 99999 also reapplies the font size, and clears every tab's fiction cache when the
        // "cache" extra is true.
        if (requestCode == 88 && resultCode == 99999) {
            int fontSize = ConfigPrefs.getFontSize(activity);
            for (int i = 0; i < tabManager.getCount(); i++) {
                tabManager.getTab(i).setTextZoom(fontSize);
            }
            // The extra defaults to false, so the cache survives unless asked.
            if (intent != null && intent.getBooleanExtra("cache", false)) {
                for (int i = 0; i < tabManager.getCount(); i++) {
                    tabManager.getTab(i).clearFictionCache();
                }
            }
        }

        // In reader mode the scanned link opens as a chapter after read-aloud stops; otherwise it
        // loads in the current tab, and an empty or missing result shows the invalid-code toast.
        if (requestCode == 0 && resultCode == 90) {// 二维码被扫描了
            String url = "";
            if (intent != null) {
                url = intent.getStringExtra("result");
            }
            if (url != null && !"".equals(url)) {
                // Read-aloud is stopped before the chapter changes.
                if (ReaderMode.enabled) {
                    ChapterEntity entity = new ChapterEntity();
                    entity.setLink(url);
                    entity.setTitle("");
                    tabManager.getCurrentTab().getReaderFragment().stopReadAloud();
                    tabManager.getCurrentTab().getReaderFragment().onChapterSelected(entity);
                } else {
                    loadUrlInTab(currentTab, url);
                }
            } else {
                BrowserUtils.showCustomToast(activity, "二维码无效");
            }
        }
        // Label editor finished (started from handler message 101): the home fragment is marked
        // changed and its header moved to the returned index.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            int labelIndex = 0;
            if (intent.getExtras() != null) {
                // The index defaults to 0 when the result has no extras.
                labelIndex = (Integer) intent.getExtras().get("index");
            }
            HomeFragment fragment = (HomeFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("home" + getCurrentTab().hashCode());
            fragment.markLabelChanged();
            fragment.updateHeader(labelIndex);
        }
        // Location picker result: "city" carries the province and "district" the city, and both
        // become query parameters of the weather request.
        if (requestCode == 108 && resultCode == Activity.RESULT_OK
                && intent.getExtras() != null) {//获取地理位置
            String province = intent.getStringExtra("city");
            String city = intent.getStringExtra("district");
            String web = AppPreferences.getInstance().getValidDomain() + "/AppSettings.ashx?type=19&city=" + province + "&area=" + city;
            // The area passed for the reply is the district when non-empty, otherwise the
            // province.
            fetchWeather(web, !city.isEmpty() ? city : province, false);
        }

        // Runs for any result code on 5002: if storage permissions are now granted the error view
        // is shown.
        if (requestCode == 5002) {
            if (BrowserUtils.checkStoragePermissions(activity, AppConstants.STORAGE_PERMISSIONS)) {
                uiListener.showErrorView();
            }
        } else if (requestCode == 5003) {
            currentTab.reload();
        }
        // 6008 hides the custom (full-screen) view.
        if (requestCode == 6008) {
            uiListener.hideCustomView();
        }
        // 6009 leaves player full-screen only when full-screen video is enabled in settings.
        if (requestCode == 6009) {
            MyJzvdStd player = uiListener.getVideoPlayer();
            if (player != null && ScreenUtil.isFullscreenVideoEnabled(activity)) {
                player.exitFullscreen();
            }
        }
    }

    /**
     * Tears down what the constructor set up: the service binding, the three receivers, ads and
     * the theme observer. The current WebView is resumed first so its timers are running when the
     * ad-block provider is released.
     */
    @Override
    public void onDestroy() {
        try {
            // webView stays a shared field, refreshed from the current tab here and in onPause and
            // onResume.
            webView = tabManager.getCurrentTab().webView;
            if (webView != null) {
                webView.onResume();
                webView.resumeTimers();
                // Released only when the current tab has a WebView.
                AdblockHelper.get().getProvider().release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Unbinding and unregistering throw if the matching bind or register did not happen, so
        // these must stay in step with the constructor and registerReceivers.
        this.activity.unbindService(serviceConnection);
        this.activity.unregisterReceiver(downloadReceiver);
        this.activity.unregisterReceiver(networkReceiver);
        this.activity.unregisterReceiver(mediaReceiver);
        MyCompanyDataReportUtil.isStartAddReportItem = Boolean.FALSE;
        AdHelper.destroyAds(this.activity);
        AdLoader.getInstance().release();
        ThemeHelper.getInstance().unregister(this);
    }

    /**
     * WebView download callback: the file name comes from the URL and Content-Disposition, and the
     * dialog is opened as page-initiated (fromUi true), so its buttons reset the tab's dialog
     * state.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            // User agent and MIME type are not used; any failure is only logged.
            String defaultFileName = ScreenUtil.getFileName(url, contentDisposition);
            showDownloadDialog(url, defaultFileName, contentLength, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In reader mode without read-aloud, volume up and down turn pages (1 and 0) and are consumed;
     * every other key goes to the UI listener's onKeyUp.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While read-aloud plays, the volume keys keep their normal role.
        if (ReaderMode.enabled && !ReadAloudService.isPlaying) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                setProgressValue(1);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                setProgressValue(0);
                return true;
            }
        }
        // The listener's return value decides whether the activity treats the key as handled.
        return uiListener.onKeyUp(keyCode, event);
    }

    /**
     * Pauses the current tab's WebView and its timers, the UI and ads, then marks the controller
     * paused.
     */
    @Override
    public void onPause() {
        try {
            webView = tabManager.getCurrentTab().webView;
            if (webView != null) {
                webView.onPause();
                // pauseTimers is process-wide for WebView, so onResume and onDestroy must call
                // resumeTimers again.
                webView.pauseTimers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        uiListener.onPause();
        AdHelper.pauseAds(this.activity);

        paused = true;
    }

    /**
     * Storage requests go to the UI listener; 5003 and 5004 go to the current tab, and 5004 also
     * through EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQ_STORAGE_PERMISSION:
                uiListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            // These two codes reuse the handler message constants as request codes.
            case MSG_REFRESH_LABEL:
            case MSG_SHOW_TIP:
                getCurrentTab().onRequestPermissionsResult(requestCode, permissions, grantResults);
                // Only the 5004 result is forwarded to EasyPermissions.
                if (requestCode == MSG_SHOW_TIP) {
                    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any granted permission set triggers a weather refresh; the request code and list are not
     * inspected.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        refreshWeatherForLocation(requestCode, perms);
    }

    /**
     * Forces a fresh weather fetch by clearing the expiry and the stored current city before
     * loadWeather runs.
     */
    public void refreshWeatherForLocation(int requestCode, @NonNull List<String> perms) {
        // Zero is always in the past, so loadWeather skips the cache.
        ConfigPrefs.setWeatherTime(activity, 0L);
        ConfigPrefs.setCurrentCity(activity, "");
        refreshWeather();
    }

    /**
     * Resumes the current tab's WebView, reapplies its user-agent setting and the go-button label,
     * then on a return from background may report it and, after a long pause, request an ad and
     * save the session.
     */
    @Override
    public void onResume() {
        try {
            webView = tabManager.getCurrentTab().webView;
            if (webView != null) {
                // Incognito tabs get their timers back but their WebView's own onResume is not
                // called.
                if (!getCurrentTab().isIncognito()) {
                    webView.onResume();
                }
                webView.resumeTimers();
                // User-agent settings are reapplied on every resume so preference changes made
                // elsewhere take effect.
                tabManager.getCurrentTab().applyWebSettings(ConfigPrefs.getUaStatus(activity), true);
            }
            if (AppPreferences.getInstance().getDefaultSearchUrl(this.activity).contains("baidu.com")) {
                uiListener.setGoButtonText("百度");
            } else {
                uiListener.setGoButtonText("搜狗");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        paused = false;
        uiListener.onResume();
        // Orientation status 2 opens the share menu on resume.
        if (ConfigPrefs.getOriStatus(activity) == 2) {
            uiListener.showShareMenu();
        }
        try {
            // appState 2 marks a return from background, which is reported when
            // ActivityStateChecker.isActive allows it.
            if (BrowserApplication.appState == 2) {
                if (ActivityStateChecker.isActive(activity)) {
                    HttpRequester.open(activity, AdUrlBuilder.build(activity, "return"));
                }
                long pausetime = ConfigPrefs.getPauseTime(getActivity());
                // A pause longer than the configured minutes counts: with an interval of 30, more
                // than 1,800,000ms must have passed since the stored pause time. The pause time is
                // reset so this runs once per pause.
                if (pausetime > 0 && System.currentTimeMillis() - pausetime > ActivityStateChecker.getIntervalMinutes(activity) * 60000) {
                    ConfigPrefs.resetPauseTime(getActivity());
                    // Ad type 2 is requested for the long-pause return.
                    AdLoader.getInstance().requestAd(activity, 2);
                    try {
                        if (!getCurrentTab().isIncognito()) {
                            getCurrentTab().saveSession();
                            // Hash codes of every tab except the current one are saved, in tab
                            // order.
                            List<String> hashcodeList = new ArrayList<String>();
                            for (int i = 0; i < getTabManager().getCount(); i++) {
                                String hashCode = "" + tabManager.getTab(i).hashCode();
                                if (!("" + getCurrentTab().hashCode()).equals(hashCode)) {
                                    hashcodeList.add(hashCode);
                                }
                            }
                            ConfigPrefs.setHashCodeList(getActivity(), hashcodeList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs after the session save, even when that save failed.
                    BrowserUtils.alertDownloadDialogAfterBackground(activity);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        tabUrls = "";
        // Tab URLs are kept in tab order, which is the order the restore recreates.
        for (int i = 0; i < getTabManager().getCount(); i++) {
            // Custom-home tabs save their custom URL and others their home URL; an empty value
            // becomes the bundled custom page, which the restore treats as a home page.
            if (getTabManager().getTab(i).isCustomHome()) {
                tabUrls += "^";
                tabUrls = tabUrls + (getTabManager().getTab(i).getCustomUrl().equals("")
                        ? "file:///android_asset/home/custompage.html" : getTabManager().getTab(i).getCustomUrl());
            } else {
                tabUrls += "^";
                tabUrls = tabUrls + (getTabManager().getTab(i).getHomeUrl().equals("")
                        ? "file:///android_asset/home/custompage.html" : getTabManager().getTab(i).getHomeUrl());
            }
        }
        // Saved on every start, so the restore reflects the tabs as they were at the last onStart.
        ConfigPrefs.setWebUrls(this.activity, tabUrls);
        // handleLaunchIntent clears this flag after a launch, so only data saved since then is
        // restored.
        ConfigPrefs.setCanRestore(this.activity, true);

    }

    /**
     * Only the current tab is paused and stopped; other tabs are left as they are.
     */
    @Override
    public void onStop() {
        getTabManager().getCurrentTab().pauseTab();
        getTabManager().getCurrentTab().stopTab();
    }

    @Override
    public void showLoading() {
        uiListener.showToolbar();
    }

    /**
     * Ensures the ad-block native library exists: when the .so is missing from the private libs
     * directory, the matching archive is fetched and unpacked on a worker thread. Nothing is done
     * below Lollipop.
     */
    @Override
    public void attachContext(Context appContext) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // An existing libadblockplus-jni.so in the libs directory means no download.
        File unpackedLibDir = appContext.getDir("libs", Context.MODE_PRIVATE);
        if (new File(unpackedLibDir.getAbsolutePath() + "/libadblockplus-jni.so").exists()) {
            return;
        }
        // The expected digest is chosen by whether CPU_ABI contains "arm64-v8a"; every other ABI
        // uses the second value.
        String abi = android.os.Build.CPU_ABI;
        String md5 = "";
        if (abi.contains("arm64-v8a")) {
            md5 = "985826d8cc51c9d6a03d3afb6435d8db";
        } else {
            md5 = "f9d5d0e633c23bc7646ecf7fb6d8c6ea";
        }
        File downLoadPath = appContext.getDir("libs", Context.MODE_PRIVATE);
        String abiName = AbiUtils.getLibDirName(abi);
        // Downloaded and unpacked in private storage, so no other app can swap the checked files.
        String pluginPath = appContext.getDir(PathConstants.PLUGIN_DIR, Context.MODE_PRIVATE) + "/packagename/";
        // The archive unpacks into pluginPath, and abiPath is the unpacked ABI folder that
        // downloadSoFile copies into the libs directory.
        String abiPath = pluginPath + abiName;
        File dirs = new File(abiPath);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        final String finalMd5 = md5;

        // Network I/O cannot run on the main thread, so the download and its retries run on a new
        // thread.
        new Thread(() -> downloadSoFile(abiName, pluginPath, finalMd5, abiPath, downLoadPath, appContext)).start();
    }

    /**
     * Opens or downloads a package file by URL: an already-downloaded parseable archive gets the
     * file dialog, anything else starts a download immediately without the confirmation dialog.
     */
    @Override
    public void loadUrl(String filename) {
        // fileOpening blocks nested calls while this method runs; both branches clear it before
        // returning.
        if (fileOpening) {
            return;
        }
        fileOpening = true;
        String downFileName = filename.substring(filename.lastIndexOf("/") + 1);
        if (downFileName.contains("?")) {
            downFileName = downFileName.substring(0, downFileName.indexOf("?"));
        }

        File file = new File(StoragePaths.rootPath + StoragePaths.appDir + File.separator + StoragePaths.downloadSubDir + File.separator + downFileName);
        // The file must exist and PackageManager must parse it as a package archive; a partial or
        // foreign file takes the download path instead.
        if (file.exists() &&
                activity.getPackageManager().getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES) != null) {
            showFileDialog(file);
            // Cleared here and after startDownload, so the guard only covers the duration of the
            // call.
            fileOpening = false;
        } else {
            Toast.makeText(activity, "下载中...", Toast.LENGTH_SHORT).show();
            DownloadEntity download = new DownloadEntity(Uri.parse(filename).toString());
            download.downloadType = 0;
            download.FileName = downFileName;
            startDownload(download);
            fileOpening = false;
        }
    }

    private boolean fileOpening = false;

    /**
     * Reads the field once so the null check and isShowing use the same dialog.
     */
    @Override
    public boolean isDialogShowing() {
        Dialog dialog = downloadDialog;
        return dialog != null && dialog.isShowing();
    }

    /**
     * Opens the search-engine menu.
     */
    @Override
    public void hideToolbar() {
        showMainMenu();
    }

    /**
     * Restores the current tab's page after the activity restarts.
     */
    @Override
    public void onRestart() {
        tabManager.getCurrentTab().restorePage();
    }

    /**
     * Home-page tiles handed out by getSiteList and reloadSiteList; appendAddLink always ends it
     * with the "add" tile.
     */
    private ArrayList<ResourceItem> siteList = new ArrayList<>();
    /**
     * When true, appendAddLink refreshes the current home fragment's labels once and then clears
     * it.
     */
    private boolean needsHomeRefresh;

    /**
     * Loads lazily: an empty list triggers loadHomeSites, which leaves it empty only when no
     * bookmark database is available.
     */
    @Override
    public ArrayList<ResourceItem> getSiteList() {
        if (siteList.size() == 0) {
            loadHomeSites();
        }
        return siteList;

    }

    @Override
    public void openUrl(String url) {
        Tab current = getCurrentTab();
        current.loadUrl(url);
    }

    @Override
    public void openTab(Tab tab) {
        if (tab != null) {
            uiListener.setActiveTab(tab);
            tabManager.selectTab(tab);
        }
    }


    /**
     * Scratch fields written per site by loadSiteLinks and read back within the same iteration.
     */
    private String siteUrl;
    private String siteTitle;
    private String siteImage;
    private String siteKey;
    private int siteId;
    /**
     * Last parsed weather, replaced by parseWeather and handed to the home fragment through
     * message 1001.
     */
    private Weather weather;

    @Override
    public void showBookmarks() {
        tabManager.getCurrentTab().getReaderFragment().hideCatalogueBar();
    }

    /**
     * Reloads the header of every open tab's home fragment, not only the current one.
     */
    @Override
    public void showHistory() {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        for (int i = 0; i < getTabManager().getCount(); i++) {
            HomeFragment fragment = (HomeFragment) fm.findFragmentByTag("home" + getTabManager().getTab(i).hashCode());
            if (fragment != null) {
                fragment.reloadHeader();
            }
        }
    }

    @Override
    public void setNightMode(boolean check) {
        uiListener.applyBrowserMode();
    }

    /**
     * Creates a normal tab, switches to it, and reports the tab limit if it cannot be added.
     */
    public Tab newTabDefault() {
        return newTab(false, true, false);
    }

    @Override
    public void setProgress(int progress) {
        uiListener.setBrowserMode(progress);
    }

    public void clearHistory() {
        uiListener.clearHistory();
    }

    @Override
    public TabManager getTabManager() {
        return tabManager;
    }

    @Override
    public void dismissDialog() {
        uiListener.dismissToast();
    }

    /**
     * Returns the new tab, or null when TabManager refuses another tab; the limit message is shown
     * only for requests that are not home-page requests.
     */
    public Tab createTabInternal(boolean incognito, boolean switchTab, boolean home) {
        // TabManager decides the limit; getMaxTabCount returns 20.
        boolean canCreate = tabManager.canAddTab();
        Tab tab = null;
        if (canCreate) {
            tab = tabManager.createTab(null, true);
            if (switchTab) {
                openTab(tab);
            }
        } else if (!home) {
            // Home requests fail silently so an automatic home tab does not show the limit
            // message.
            uiListener.showTabLimitReached();
        }
        return tab;
    }

    @Override
    public Tab newTab(boolean incognito, boolean switchTab, boolean home) {
        return createTabInternal(incognito, switchTab, home);
    }

    @Override
    public void loadInTab(Tab tab, String url) {
        loadInTab(tab, url, null);
    }

    /**
     * With a tab, the URL loads there and its title is updated; with null it loads in the current
     * tab without a title update.
     */
    protected void loadInTab(Tab tab, String url, Map<String, String> headers) {
        if (tab != null) {
            tab.loadUrl(url, headers);
            uiListener.updateTitle(tab);
        } else {
            // The fallback path does not update the title.
            getCurrentTab().loadUrl(url, headers);
        }
    }

    @Override
    public void setToolbarVisible(boolean show) {
        uiListener.setScrollable(show);
    }

    @Override
    public void showOverlay() {
        uiListener.showSettings();
    }

    @Override
    public void showHome() {
        uiListener.showBrowserMenu();
    }

    /**
     * Returning false leaves every touch event unconsumed by the controller.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Search stays closed while a download dialog is visible.
     */
    @Override
    public void showSearch() {
        if (!isDialogShowing()) {
            uiListener.openSearch();
        }
    }

    /**
     * Does nothing while an ad is showing; otherwise disables scrolling, resets ads and reloads
     * the video.
     */
    @Override
    public void hideSearch() {
        if (!AdHelper.isAdShowing()) {
            uiListener.setScrollable(false);
            AdHelper.resetAds(this.activity);
            uiListener.reloadVideo();
        }
    }

    @Override
    public void closeAllTabs() {
        uiListener.clearTabs();
    }

    @Override
    public void refreshPage() {
        uiListener.refreshWebView();
    }

    @Override
    public void goBack() {
        uiListener.goBack();
    }

    @Override
    public void goForward() {
        uiListener.goForward(this);
    }

    @Override
    public void openPanel() {
        uiListener.openPanel();
    }

    @Override
    public void showToolsMenu() {
        uiListener.showToolsMenu();
    }

    @Override
    public void showBottomBar() {
        uiListener.revealBottomBar();
    }

    /**
     * Incognito tabs map to browser mode 1, all others to 0; without a current tab nothing
     * changes.
     */
    @Override
    public void toggleMenu() {
        Tab tab = getCurrentTab();
        if (tab != null) {
            int mode = tab.isIncognito() ? 1 : 0;
            uiListener.setBrowserMode(mode);
        }
    }

    /**
     * Passes 1 to BookmarkDao.delete, doing nothing when the DAO was never opened.
     */
    @Override
    public void showMenu() {
        BookmarkDao dao = bookmarkDao;
        if (dao != null) {
            dao.delete(1);
        }
    }

    /**
     * Favicons are stored per host of the page's current URL.
     */
    @Override
    public void onReceivedIcon(Tab tab, WebView view, Bitmap icon) {
        String host = BrowserUtils.extractHost(view.getUrl());
        StorageUtils.saveIcon(activity, host, icon);
    }

    /**
     * Handles a new intent in order: UI reset, default-browser prompt, "url" routing, scan result,
     * data URI, then language restart, download manager and game SDK. The first four return early,
     * so only one of them runs.
     */
    @Override
    public void onNewIntent(Intent intent) {
        getUiListener().resetUi();
        // A "defaulturl" extra opens the default-browser screen and ignores the rest of the
        // intent.
        if (intent != null && intent.getStringExtra("defaulturl") != null) {
            Intent defaultIntent = new Intent(BrowserApplication.appContext, SetDefaultActivity.class);
            defaultIntent.putExtra("from", "1");
            ScreenUtil.startActivity(activity, defaultIntent);
            return;
        }
        // The reader is closed before routing so the URL is not opened inside reader mode; routing
        // then mirrors handleLaunchIntent.
        if (intent != null && intent.getStringExtra("url") != null) {
            if (ReaderMode.enabled) {
                tabManager.getCurrentTab().getReaderFragment().closeReader(false, true);
            }
            String strUrl = intent.getStringExtra("url");
            handlePushNewsId(strUrl);
            if (StoragePaths.isGameUrl(strUrl)) {
                openGameList(strUrl, intent.getIntExtra("isShortCut", 0));
            } else if (strUrl.contains("showSearchScreen")) {
                handler.sendEmptyMessageDelayed(MSG_SHOW_SEARCH, 1000L);
            } else if (strUrl.contains("showCollectHistory")) {
                Intent intents = new Intent(activity, BookmarkHistoryActivity.class);
                intents.putExtra("position", 0);
                activity.startActivity(intents);
            } else if (strUrl.contains("showBookMarktHistory")) {
                Intent intents = new Intent(activity, BookmarkHistoryActivity.class);
                intents.putExtra("position", 1);
                activity.startActivity(intents);
            } else {
                // A "type" extra of 1 resets the UI a second time just before loading.
                if (intent.getIntExtra("type", 0) == 1) {
                    uiListener.resetUi();
                }
                loadUrlInTab(getCurrentTab(), strUrl);
            }
            return;
        }
        Intent restartIntent = new Intent();
        if (intent != null) {
            // A scan result is searched by appending it to the default search URL, e.g. "...?q=" +
            // "abc".
            String scanResult = intent.getStringExtra("zxing_result");
            if (scanResult != null && !"".equals(scanResult)) {
                String searchUrl = AppPreferences.getInstance().getDefaultSearchUrl(activity) + scanResult;
                loadUrlInTab(getCurrentTab(), searchUrl);
                return;
            }
            // Intents with a data URI load it in the current tab.
            if (intent.getData() != null) {
                String dataString = intent.getDataString();
                loadUrlInTab(getCurrentTab(), dataString);
                return;
            }
        }
        // Everything below needs the intent's extras.
        if (intent == null) {
            return;
        }
        // A language change finishes the browser and starts BrowserActivity again so resources
        // reload.
        if (intent.getBooleanExtra("changeLanguage", false)) {
            finishBrowser();
            restartIntent.setClass(BrowserApplication.getInstance(), BrowserActivity.class);
            ScreenUtil.startActivity(activity, restartIntent);
        } else if (intent.getBooleanExtra("godownload", false)) {
            Intent downloadIntent = new Intent();
            downloadIntent.setClass(activity, DownloadManagerActivity.class);
            ScreenUtil.startActivity(activity, downloadIntent);
        }
        if (intent.getStringExtra("gamesdk") != null) {
            String gameType = intent.getStringExtra("gameType");
            String gameUrl = intent.getStringExtra("gameUrl");
            // This condition holds only when gameType equals "2", which opens the game list as a
            // shortcut.
            if (gameType != null && !gameType.equals("") && !gameType.equals("1") && gameType.equals("2")) {
                openGameList(gameUrl, 1);
            }
        }
    }

    /**
     * Leaving full screen hides the custom view, restores scrolling and the toolbar and destroys
     * ads.
     */
    @Override
    public void onExitFullscreen() {
        uiListener.onHideCustomView();
        uiListener.exitFullScreen();
        uiListener.setScrollable(true);
        AdHelper.destroyAds(activity);
        uiListener.showToolbar();
    }

    @Override
    public MenuItem2 getMenuConfig() {
        return menuConfig;
    }

    @Override
    public void onTabOpened(Tab tab) {
        uiListener.onTabSwitched(tab);
    }

    /**
     * Adds the reader PageView as a child of the current WebView only when it has none, scrolled
     * to the top so the overlay starts at the origin; showNotification removes it again and
     * getCurrentView reads it back.
     */
    @Override
    public void showReaderPage() {
        try {
            WebView currentView = tabManager.getCurrentTab().getWebView();
            // The child count is the marker: a WebView that already holds the page view is left
            // alone.
            if (currentView != null && currentView.getChildCount() == 0) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                pageView = new PageView(getContext());
                currentView.scrollTo(0, 0);
                currentView.addView(pageView, params);
                // Refreshes the title bar after the overlay is attached.
                reloadAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the browser: pending handler messages are dropped so delayed search or tip messages
     * cannot fire afterwards, the exit flag is set, ads are destroyed and every tab's view is
     * detached before finish.
     */
    @Override
    public void finishBrowser() {
        // A null token removes all callbacks and messages, including those queued by worker
        // threads.
        handler.removeCallbacksAndMessages(null);
        ConfigPrefs.setExitFlag(activity, 1);
        AdHelper.destroyAds(activity);
        for (int i = 0; i < getTabManager().getCount(); i++) {
            uiListener.detachTabView(getTabManager().getTab(i));
        }
        activity.finish();
    }

    /**
     * Reopens both databases and rewires everything holding the old DAO: the current tab,
     * DownloadHolder, the service's tasks and the download UI. Any failure, such as a missing
     * binder, is only logged.
     */
    @Override
    public void reloadDatabases() {
        try {
            SQLiteDatabase downloadDb = DatabaseHelper.getInstance(activity).getDatabase();
            downloadDao = new DownloadDao(downloadDb, BrowserApplication.getInstance());
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db != null) {
                bookmarkDao = new BookmarkDao(db, BrowserApplication.getInstance());
            }
            tabManager.getCurrentTab().reloadData();
            DownloadHolder.setDownloadDao(downloadDao);
            downloadBinder.getService().reloadTasks();
            uiListener.showHomeButton();
            uiListener.refreshDownloads();
            // A sticky EventBus post stays available, so subscribers that register later still
            // receive "refreshLable".
            EventBus.getDefault().postSticky("refreshLable");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openMenu() {
        uiListener.showMenu();
    }

    @Override
    public void findInPage(String text) {
        getCurrentTab().findInPage(text);
    }

    /**
     * Every finished page goes through saveHistory, which applies its own filters.
     */
    @Override
    public void onPageFinished(Tab tab, boolean incognito) {
        uiListener.onPageFinished();
        saveHistory();
    }

    @Override
    public void hideInputPanel() {
        uiListener.hideInputPanel();
    }

    @Override
    public void showTabs() {
        uiListener.showFindBar();
    }

    @Override
    public void closeReaderPanel() {
        uiListener.getWebFragment().hideCatalogueBar();
        uiListener.hideInputPanel();
    }

    /**
     * Downloads ad-block rules on a worker thread at most once per 4 hours (14,400,000ms) when the
     * rules file exists; without patterns.ini it downloads right away.
     */
    @Override
    public void updateAdblockRules(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Rules live in the private "adblock" directory, which downloadAbpRules unpacks into.
        String absolutePath = context.getDir("adblock", Context.MODE_PRIVATE).getAbsolutePath();
        if (new File(absolutePath + "/patterns.ini").exists()) {
            long currentTimeMillis = System.currentTimeMillis();
            // 规则文件4小时内不重复下载
            long adblockFileTime = ConfigUtil.getAdBlockRulesFetchTime(context) + 14400000L;
            // A fetch at time T blocks new downloads until T + 14,400,000.
            if (currentTimeMillis < adblockFileTime) {
                return;
            }
        }
        // The network fetch and its sleeps cannot run on the calling thread.
        new Thread(() -> downloadAbpRules(absolutePath, context)).start();
    }

    /**
     * Assumes the UI listener also implements BrowserPageController; selectTabIndex makes the same
     * cast.
     */
    @Override
    public void restoreActiveTab() {
        uiListener.onTabSwitched(((BrowserPageController) uiListener).getCurrentTab());
    }

    @Override
    public void restoreState(Bundle bundle) {
        uiListener.restoreState(bundle);
    }

    @Override
    public void onTabClosed(Tab tab) {
        uiListener.detachTabView(tab);
    }

    /**
     * The index argument is not used; progress is updated for the listener's current tab.
     */
    @Override
    public void selectTabIndex(int index) {
        uiListener.updateProgress(((BrowserPageController) uiListener).getCurrentTab());
    }

    @Override
    public void setDesktopMode(boolean check) {
        uiListener.setDesktopMode(check);
    }

    @Override
    public void onProgressChanged(Tab tab, int progress) {
        uiListener.onProgressChanged(tab, progress);
    }

    @Override
    public void showMenu2() {
        uiListener.setStatusBarHeight(4);
    }

    @Override
    public void onTabPageFinished(Tab tab) {
        uiListener.updateTitle(tab);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        handlePermissionsDenied(requestCode, perms);
    }

    public void handlePermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Fixed tab limit of 20.
     */
    int getMaxTabCount() {
        return 20;
    }

    /**
     * Returns the reader view: the WebView's first child when it has one, otherwise the stored
     * pageView.
     */
    @Override
    public PageView getCurrentView() {
        try {
            WebView currentView = tabManager.getCurrentTab().getWebView();
            PageView view;
            // A WebView without children falls back to the last pageView from showReaderPage,
            // which may be null.
            if (currentView.getChildCount() == 0) {
                view = pageView;
            } else {
                view = (PageView) currentView.getChildAt(0);
            }
            return view;
        } catch (Exception e) {
            // Any failure, such as a missing tab or a first child that is not a PageView, returns
            // the stored view.
            return pageView;
        }

    }

    @Override
    public FictionBean getFictionBean() {
        return tabManager.getCurrentTab().getFiction();
    }

    @Override
    public void clearFictionCache() {
        for (int i = 0; i < tabManager.getCount(); i++) {
            tabManager.getTab(i).clearFictionCache();
        }
    }

    @Override
    public void showMessage(boolean show, String message) {
        uiListener.showMessage(show, message);
    }

    @Override
    public void loadUrlAndOpen(Tab tab, String url) {
        loadInTab(tab, url, null);
    }

    @Override
    public void showTitle(String title) {
        uiListener.setUrlTitle(title);
    }

    public void refreshWeather() {
        loadWeather();
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        uiListener.onShowCustomView(view, callback);
    }

    @Override
    public void onTabReset(Tab tab) {
        uiListener.updateProgress(tab);
    }

    public void showReaderMenu() {
        uiListener.showReaderMenu();
    }


    /**
     * Reacts to connectivity changes by resuming stored downloads on Wi-Fi and pausing them when
     * Wi-Fi or mobile data drops.
     */
    class NetworkStateReceiver extends BroadcastReceiver {
        /**
         * Set while pausing when any task was running, and reset after the toast decision.
         */
        private boolean nolinkTooltip = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored until resumeDownloads has run once (lastSyncTime 0) and for
            // 3000ms after it, avoiding a second restart right after the service connects.
            try {
                // 恢复下载任务后3秒内不处理网络变化
                if (StoragePaths.lastSyncTime == 0 || System.currentTimeMillis() - StoragePaths.lastSyncTime < 3000) {
                    return;
                }
                String action = intent.getAction();
                // Only the connectivity action is acted on; it is funnelled through deliverIntent
                // so a burst becomes a single check.
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    deliverIntent(intent, (pending) -> checkNetwork(context, pending));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Decides from the broadcast's own NetworkInfo plus the current Wi-Fi and mobile state
         * whether to resume, pause or do nothing.
         */
        private void checkNetwork(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Broadcasts without EXTRA_NETWORK_INFO are ignored.
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info == null) {
                return;
            }
            // wifiDisconnected means the broadcast is about Wi-Fi and Wi-Fi is not connected;
            // hasnoNetwork the same for mobile. A connected network of the other kind does not
            // prevent either flag.
            int networkType = info.getType();
            boolean wifiDisconnected = (networkType == ConnectivityManager.TYPE_WIFI)
                    && ((wifiInfo == null) || (!wifiInfo.isConnected()));
            boolean hasnoNetwork = (networkType == ConnectivityManager.TYPE_MOBILE)
                    && ((mobileInfo == null) || (!mobileInfo.isConnected()));
            // The listener hears the network type unless the mobile link was lost.
            if (!hasnoNetwork) {
                uiListener.onSelectedIndex(networkType);

            }
            // Without a DAO there are no stored tasks to act on.
            if (downloadDao == null) {
                return;
            }
            // Resume only when the broadcast says connected and Wi-Fi is actually connected:
            // unpaused type-3 tasks restart when the service is bound, and unpaused video tasks
            // resume.
            if (NetworkInfo.State.CONNECTED == info.getState() && wifiInfo != null && wifiInfo.isConnected()) {//连接到wifi继续下载
                ArrayList<DownloadEntity> downloadFileList = downloadDao.queryByType(3);
                for (DownloadEntity download : downloadFileList) {
                    int ifPause = download.ifPause;
                    if (ifPause == 0) {
                        if (downloadBinder != null) {
                            resumeDownload(download, Boolean.TRUE, 0);
                        }
                    }
                }
                ArrayList<VideoTaskItem> videoFileList = downloadDao.getVideoTasks();
                for (VideoTaskItem videoTask : videoFileList) {
                    int ifPause = videoTask.getIfPause();
                    if (ifPause == 0) {
                        resumeVideoTask(videoTask, Boolean.TRUE);
                    }
                }
            } else if (wifiDisconnected || hasnoNetwork) {//暂停下载
                // On loss every type-3 task is paused, already-paused ones included; the toast is
                // only armed if one of them was running.
                ArrayList<DownloadEntity> downloadFileList = downloadDao.queryByType(3);
                for (DownloadEntity download : downloadFileList) {
                    int ifPause = download.ifPause;
                    // Without a bound service nothing is paused and the toast is not armed.
                    if (downloadBinder != null) {
                        pauseDownload(download);
                        if (ifPause == 0) {
                            nolinkTooltip = true;
                        }
                    }
                }
                ArrayList<VideoTaskItem> videoFileList = downloadDao.getVideoTasks();
                for (VideoTaskItem videoTask : videoFileList) {
                    pauseDownload(videoTask);
                    if (videoTask.getIfPause() == 0) {
                        nolinkTooltip = true;
                    }
                }

                // No toast when the Wi-Fi check now reports true, i.e. another broadcast's network
                // is still Wi-Fi; otherwise the text says either no network or Wi-Fi off.
                if (nolinkTooltip) {
                    String netStatus = hasnoNetwork ? "无网络，已暂停下载" : "WIFI关闭，已暂停下载";
                    Boolean netWorkType = BrowserUtils.detectNetworkType(activity);
                    // The flag is reset on both paths so the next loss starts fresh.
                    if (netWorkType != null && netWorkType) {
                        nolinkTooltip = false;
                        return;
                    }
                    BrowserUtils.showToastDelayed(activity, netStatus, 4000L);
                    nolinkTooltip = false;
                }
            }
        }

    }


    public void refreshDownloads() {
        uiListener.refreshDownloads();
    }

    public void setProgressValue(int progress) {
        uiListener.setProgressValue(progress);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        uiListener.onConfigurationChanged(newConfig);
    }

    @Override
    public void onShareIntent(Intent intent) {
        handleLaunchIntent(intent);
    }

    @Override
    public void setTitle(String title) {
        uiListener.setUrlTitle(title);
    }

    @Override
    public void showSoftKeyboard() {
        uiListener.showInputUrl();
    }

    @Override
    public void onTabRemoved(Tab tab) {
        uiListener.showContextMenu();
    }

    /**
     * Type 1 rebuilds the tiles from the database; any other type reloads from preferences only.
     * The shared siteList is returned in both cases.
     */
    @Override
    public ArrayList<ResourceItem> reloadSiteList(int type) {
        if (type == 1) {
            siteList.clear();
            loadHomeSites();
        } else {
            reloadSiteLinks();
        }
        return siteList;
    }

    @Override
    public void setStatusBarHeight(int height) {
        uiListener.setStatusBarHeight(height);
    }

    @Override
    public void hideWebView() {
        uiListener.hideMenuBar();
    }

    @Override
    public void onTabUrlChanged(Tab tab, String url) {
        uiListener.onTabSwitched(tab);
    }

    @Override
    public void onPageError(Tab tab, String message, int errorCode) {
        uiListener.showErrorPage(message, errorCode);
    }

    /**
     * Uses the legacy CookieSyncManager and synchronous remove calls: session cookies then all
     * cookies are removed, and sync flushes the result; cookie acceptance stays on.
     */
    @Override
    public void clearCookies() {
        CookieSyncManager.createInstance(activity);
        CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        // Clearing all cookies covers session cookies too.
        instance.removeSessionCookie();
        instance.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void reloadAll() {
        uiListener.refreshTitleBar();
    }

    /**
     * Must be called before the first posted layout runnable and any callback that uses the
     * listener.
     */
    public void setUiListener(BrowserUiListener listener) {
        uiListener = listener;
    }

    @Override
    public Tab getCurrentTab() {
        return tabManager.getCurrentTab();
    }

    @Override
    public void setOrientation(int orientation) {
        uiListener.setOrientation(orientation);
    }

    /**
     * Removes every child of the current WebView, which is how the reader PageView added by
     * showReaderPage is taken off.
     */
    @Override
    public void showNotification() {
        try {
            WebView currentView = tabManager.getCurrentTab().getWebView();
            if (currentView != null) {
                currentView.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExit() {
        uiListener.hideHomeButton();
    }

    /**
     * The only listener call here with a null check, since ThemeHelper registration in the
     * constructor comes before setUiListener.
     */
    @Override
    public void refreshTheme() {
        BrowserUiListener listener = uiListener;
        if (listener != null) {
            listener.refreshTheme();
        }
    }

    @Override
    public void showDialog() {
        uiListener.onHideCustomView();
    }

    /**
     * Only acts in reader mode: hides bookmarks and closes the reader, passing the flag through.
     */
    @Override
    public void setSwipeEnabled(boolean enabled) {
        if (ReaderMode.enabled) {
            uiListener.hideBookmarks();
            uiListener.getWebFragment().closeReader(enabled, false);
        }
    }

    @Override
    public void attachWebView(WebView webView) {
        uiListener.attachWebView(webView);
    }

    @Override
    public WebFragment getWebFragment() {
        return uiListener.getWebFragment();
    }

    @Override
    public Weather getWeatherInfo() {
        return weather;
    }

    @Override
    public void hideWeather() {
        uiListener.hideWeather();
    }

    @Override
    public void restoreReaderPage() {
        uiListener.getWebFragment().restoreReaderPage();
    }

    @Override
    public void addResourceItem(com.cy.browser.event.ResourceItem resourceItem) {
        uiListener.handleDownloadEvent(resourceItem);
    }

    @Override
    public BrowserUiListener getUiListener() {
        return uiListener;
    }

    @Override
    public BrowserWebView getWebView() {
        return tabManager.getCurrentTab().getWebView();
    }

    @Override
    public void bindSearchInput(EditText inputView) {
        uiListener.showKeyboardFor(inputView);
    }

    /**
     * Records the current page in history when it is not marked isSecure, has a non-empty title
     * and StoragePaths accepts its URL; no-cache mode and the site tile page are skipped.
     */
    public void saveHistory() {
        PageRecord pageInfo = getCurrentTab().getPageInfo();
        try {
            // A missing page record throws and is only logged by the catch below.
            if (!pageInfo.isSecure) {
                String title = pageInfo.title;
                // Untitled pages are never stored, so a page finishing before its title arrives is
                // not recorded.
                if (title != null && !title.equals("") && StoragePaths.isHistoryUrl(pageInfo.url)) {
                    UrlEntity his = new UrlEntity();
                    his.setUrl(pageInfo.url);
                    his.setTitle(pageInfo.title);
                    his.setTimestamp(System.currentTimeMillis());
                    his.setType(1);
                    // Same-host pages get weight 0 and others weight 1.
                    if (BrowserUtils.isSameHost(his.getUrl())) {
                        his.setWeight(0);
                    } else {
                        his.setWeight(1);
                    }
                    his.setOrderby(0L);
                    // A null database is taken as a full storage and reported, and the entry is
                    // dropped.
                    if (DatabaseManager.getInstance().getDatabase() == null) {
                        Toast.makeText(activity, "存储空间已满，请及时清理", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String hisUrl = his.getUrl();
                    // The site tile page that appendAddLink links to is excluded, as is every page
                    // while no-cache mode is on.
                    if (!BrowserMenuDialog.noCacheEnabled && !hisUrl.startsWith(AppPreferences.getInstance().getValidDomain() + "/site.aspx")) {
                        BookmarkDao dao = bookmarkDao;
                        if (dao != null) {
                            dao.insert(his, false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScroll(int x, int y) {
        uiListener.onScrollTo(x, y);
    }

    /**
     * Tracks storage media: mount and scan events set launchCount to 100, removal sets it to 0,
     * records storage permission state 2, and pauses stored downloads when the default app
     * directory is in use.
     */
    class MediaStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Mount, scanner start and scanner finish are all treated as storage being available.
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action) ||
                    Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action) ||
                    Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
                // launchCount is a shared static that other code reads; 100 marks storage present
                // here.
                BrowserApplication.launchCount = 100f;
            } else if (Intent.ACTION_MEDIA_REMOVED.equals(action) ||
                    Intent.ACTION_MEDIA_UNMOUNTED.equals(action) ||
                    Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
                // Removal, unmount and bad removal all count as storage lost.
                BrowserApplication.launchCount = 0f;
                com.tormetra.publiccode.prefs.ConfigPrefs.setStoragePermission(activity, 2);
                // Downloads are only paused when the current download path is the default app
                // directory under rootPath.
                if (StoragePaths.currentPath.equals(StoragePaths.rootPath + StoragePaths.appDir + File.separator)) {
                    if (downloadDao == null) {
                        // 获取下载信息
                        SQLiteDatabase downloadDb = DatabaseHelper.getInstance(activity).getDatabase();
                        if (downloadDb != null) {
                            downloadDao = new DownloadDao(downloadDb, activity);
                        }
                    }
                    if (downloadDao == null) {
                        return;
                    }

                    // Each type-3 task is paused and stored with state 2, provided the service is
                    // bound.
                    ArrayList<DownloadEntity> downloadFileList = downloadDao.queryByType(3);
                    for (DownloadEntity download : downloadFileList) {
                        if (downloadBinder != null) {
                            downloadBinder.getService().pauseTask(download, activity);
                            downloadDao.updateDownloadState(2, download.Url, Boolean.TRUE);
                        }
                    }
                    // Reassigns the same default path the check above compared against.
                    StoragePaths.currentPath = StoragePaths.rootPath + StoragePaths.appDir + File.separator;
                }
            }
        }
    }
}
