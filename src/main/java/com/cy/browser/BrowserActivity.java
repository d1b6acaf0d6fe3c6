/*
 * Runs the browser's main screen by passing the window's input, lifecycle and activity-result
 * callbacks to a Controller, with an IndexController attached as its UI listener for video
 * playback; both are built in onCreate before anything else uses them. On launch it decides, from
 * counters and dates kept in ConfigPrefs and AppPreferences, whether to show one of two
 * market-rating dialogs, and it sets up push, social SDK handles and a delayed ad request. Storage
 * locations are process-wide static paths. When storage permission is gained or lost, a matching
 * sequence rebuilds those paths, the database open helpers and resources, then tells the
 * controller to reload its databases. EventBus delivers string commands, resource items and
 * messages on the main thread between onStart and onDestroy.
 */
package com.cy.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import cn.jzvd.Jzvd;

import com.cy.browser.ads.AdLoader;
import com.cy.browser.core.controller.ActivityEvents;
import com.cy.browser.core.controller.Controller;
import com.cy.browser.core.controller.IndexController;
import com.cy.browser.database.BrowserDbHelper;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.event.ImageNoticeEvent;
import com.cy.browser.event.MessageEvent;
import com.cy.browser.event.ResourceItem;
import com.cy.browser.fragment.HomeFragment;
import com.cy.browser.prefs.AppPreferences;
import com.cy.browser.push.WeatherNotifier;
import com.cy.browser.theme.ThemeCallback;
import com.cy.browser.theme.ThemeListener;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.utils.GameAdHelper;
import com.cy.browser.utils.StoragePaths;
import com.cy.browser.utils.StorageUtils;
import com.cy.browser.utils.ThemeHelper;
import com.cy.browser.utils.UpdateNotifier;
import com.cy.browser.view.dialog.ConfirmDialog2;
import com.cy.browser.view.dialog.ConfirmDialog3;
import com.cy.browser.view.dialog.PermissionDialog;
import com.cy.browser.view.dialog.TipDialog;
import com.cy.browser.webViewVideo.MyJzvdStd;
import com.cy.browser.webViewVideo.WebVideoHelper;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.hms.push.HmsMessaging;
import com.tormetra.publiccode.network.http.client.AdClickRedirector;
import com.tormetra.publiccode.noveltranscode.db.NovelDbOpenHelper;
import com.tormetra.publiccode.resource.ResourceFactory;
import com.tormetra.publiccode.resource.ResourceManager;
import com.tormetra.publiccode.util.ActivityStateChecker;
import com.tormetra.publiccode.util.AdManagerProvider;
import com.tormetra.publiccode.util.AdRewardTracker;
import com.tormetra.publiccode.util.AdUrlBuilder;
import com.tormetra.publiccode.util.AppConstants;
import com.tormetra.publiccode.util.ConfigUtil;
import com.tormetra.publiccode.util.MarketHelper;
import com.tormetra.publiccode.util.PathConfig;
import com.tormetra.publiccode.util.ScreenUtil;
import com.tormetra.publiccode.widget.CacheSeekBar;
import com.popapkPlugin.popup.PopupHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import download.library.core.config.DownloadPaths;
import download.library.core.db.DbOpenHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implementing the EasyPermissions callbacks routes results for request codes 5000 and 5005–5007
 * back through onPermissionsGranted and onPermissionsDenied. Implementing HomeFragment's action
 * listener sends home-page actions to onStateChange.
 */
public class BrowserActivity extends UmengStatisticsBaseActivity implements EasyPermissions.PermissionCallbacks, HomeFragment.OnHomeActionListener {
    /**
     * Declared as ActivityEvents but only ever assigned the Controller from createController. It
     * stays null when onCreate forwards to the splash screen, which onDestroy checks for.
     */
    private ActivityEvents controller;

    /**
     * Created together with controller and registered as its UI listener. The EventBus handlers
     * use it to release, pause or query the embedded video player.
     */
    private IndexController videoController;

    /**
     * Public and static, so the social SDK handles are reachable without an activity reference;
     * each onCreate replaces them with new instances.
     */
    public static Tencent tencentApi;
    public static IWXAPI wxApi;

    private PermissionDialog noticeDialog;
    private TipDialog promptDialog;
    /**
     * Set when the five-star dialog is shown during this launch; checkStartupPrompts reads it so
     * that the praise dialog does not also appear in the same launch.
     */
    private boolean commentDialogShown = false;

    private ConfirmDialog2 praiseDialog;
    private ConfirmDialog3 fiveStarDialog;
    /**
     * Both theme hooks are kept in fields so that onDestroy can remove these exact instances from
     * the process-wide ThemeHelper.
     */
    private ThemeListener themeListener;
    private ThemeCallback themeCallback;

    /**
     * Returns true only when the new-run counter is exactly 1, the market comment state is
     * non-zero and the overall run count is above 4. For example, new-run 1, state 3 and 7 runs
     * give true, and checkUpgradeReward then sets the state to 1. As a side effect, it stores the
     * current version code whenever the new-run counter is 1, which gives checkVersionUpgrade a
     * non-zero baseline.
     */
    private boolean shouldShowUpgrade() {
        int marketCommentState = AppPreferences.getInstance().getMarketCommentState();
        long runCount = AppPreferences.getInstance().getNewRunNumber();

        int currentVersionCode = getVersionCode();

        if (runCount == 1) ConfigPrefs.setVersionCode(this, currentVersionCode);

        long runNumber = AppPreferences.getInstance().getRunNumber();
        boolean hasVersionChanged = runCount == 1;
        boolean hasShown = marketCommentState != 0;
        boolean reachUpperLimit = runNumber > 4;

        return hasVersionChanged && hasShown && reachUpperLimit;
    }

    /**
     * Detects an upgrade by comparing the stored version code with the installed one; a stored 0
     * means there is no baseline and never counts. Example: stored 41 and installed 42 with state
     * 3 sets the state to 2. Only when the last praise dialog is more than 30 days old does it
     * then store 42, restart the new-run counter and set state 1. Otherwise 41 stays stored, so
     * the same upgrade is detected again on later launches.
     */
    private void checkVersionUpgrade() {
        int savedVersion = ConfigPrefs.getVersionCode(this);
        int currentVersion = getVersionCode();
        boolean isVersionUp = savedVersion != 0 && currentVersion > savedVersion;

        int marketCommentState = AppPreferences.getInstance().getMarketCommentState();
        boolean hasShown = marketCommentState != 0;

        // A non-zero state is moved to 2 on upgrade, which is not below the limit of 2 that
        // checkStartupPrompts requires.
        if (isVersionUp && hasShown) AppPreferences.getInstance().setMarketCommentState(2);
        if (!isReviewDue()) return;
        if (isVersionUp) {
            ConfigPrefs.setVersionCode(this, currentVersion);
            AppPreferences.getInstance().resetNewRunNumber();
            AppPreferences.getInstance().setMarketCommentState(1);
        }
    }

    /**
     * Registers with at most one vendor push service, chosen by the first matching StoragePaths
     * device check; a device that matches none registers nothing. The last two branches catch
     * every exception, so a failing SDK does not abort onCreate. onCreate calls this only when
     * ConfigPrefs.hasReviewed is true.
     */
    private void initPush() {
        if (StoragePaths.isHuawei()) {
            HmsMessaging.getInstance(this).setAutoInitEnabled(true);
        } else if (StoragePaths.isXiaomi()) {
            MiPushClient.registerPush(this, getString(R.string.mi_push_app_id), getString(R.string.mi_push_app_key));
        } else if (StoragePaths.isVivo()) {
            try {
                if (PushClient.getInstance(this).isSupport()) {
                    PushClient.getInstance(this).initialize();
                    // The resulting state code is delivered to onTurnOnPushResult through this
                    // callback.
                    PushClient.getInstance(this).turnOnPush((int state) -> onTurnOnPushResult(state));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (StoragePaths.isOppo()) {
            try {
                if (HeytapPushManager.isSupportPush(this)) {
                    HeytapPushManager.register(this, getString(R.string.oppo_push_app_key), getString(R.string.oppo_push_app_secret), new ICallBackResultService() {
                        @Override
                        public void onRegister(int responseCode, String registerID) {
                            // Reports the registration ID from the SDK together with the app ID
                            // and the value 4 through WeatherNotifier.
                            WeatherNotifier.send(ConfigUtil.getAppId(BrowserApplication.appContext), registerID, 4);
                        }

                        @Override
                        public void onUnRegister(int responseCode) {
                        }

                        @Override
                        public void onSetPushTime(int responseCode, String pushTime) {
                        }

                        @Override
                        public void onGetPushStatus(final int status, int pushStatus) {
                        }

                        @Override
                        public void onGetNotificationStatus(final int status, int notifyStatus) {
                        }

                        @Override
                        public void onError(int resultCode, String message) {
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A state of 0 is the only case in which the registration ID is read back from the client and
     * added to the result text.
     */
    private void onTurnOnPushResult(int state){
        String result = "turnOnPush："
                + state;
        if (state == 0) {
            String regId = PushClient.getInstance(this).getRegId();
            result += " regId= " + regId;
        }
    }

    /**
     * Applies shouldShowUpgrade's result by setting the market comment state to 1, which is below
     * the limit of 2 that checkStartupPrompts requires.
     */
    private void checkUpgradeReward() {
        boolean shouldReward = shouldShowUpgrade();
        if (shouldReward) {
            AppPreferences.getInstance().setMarketCommentState(1);
        }
    }

    /**
     * Subscribes to ThemeHelper results; a result of type -1 shows the tip dialog after a 500 ms
     * delay. The listener is stored in themeListener so that onDestroy can remove it.
     */
    private void setupAdPrompt() {
        ThemeHelper.getInstance().addThemeListener(themeListener = new ThemeListener() {
            @Override
            public void onResult(int type) {
                switch (type) {
                    case -1:
                        new Handler().postDelayed(() -> showPrompt(), 500);
                        break;
                    case 1:
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, 1000);
                        break;
                }
            }

            private void showPrompt() {
                // Skips building another dialog while one is still visible, so repeated -1 results
                // do not stack tip dialogs.
                if (null == promptDialog || !promptDialog.isShowing()) {
                    TipDialog.TipDialogBuilder tipDialogBuilder = new TipDialog.TipDialogBuilder(BrowserActivity.this);
                    tipDialogBuilder.setType(1);
                    promptDialog = tipDialogBuilder.create();
                    promptDialog.show();
                }
            }
        });
    }

    /**
     * Shows the five-star dialog only on a launch whose night counter and timing match. Once the
     * user accepts, ok() stores hasComment true and the dialog never returns. Cancelling stores
     * false, so the dialog can come back once isRateDue allows it.
     */
    private void showCommentDialog() {
        int runNumNight = ConfigPrefs.getRunNumNight(this);
        boolean hasComment = ConfigPrefs.hasComment(this);
        if (hasComment) return;
        boolean shouldSwitch = isRateDue();
        // Fires only while the night run counter is exactly 2. Writing 1000 afterwards keeps the
        // equality from matching again until the next day's first run restarts the counter.
        if (runNumNight == 2 && shouldSwitch) {
            commentDialogShown = true;
            // The timestamp and incremented show count written here feed isRateDue on later
            // launches and widen the gap before the next showing.
            ConfigPrefs.setCommentDateNight(this, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            ConfigPrefs.setRunNumNight(this, 1000);
            ConfigPrefs.incrementNightDialogTimes(this);
            fiveStarDialog = new ConfirmDialog3(this, new ConfirmDialog3.ConfirmListener() {
                @Override
                public void ok() {
                    // The flag is stored before the store is opened, so a failing store intent
                    // still stops future five-star prompts.
                    ConfigPrefs.setHasComment(BrowserActivity.this, true);
                    try {
                        BrowserUtils.sendGameEvent(BrowserActivity.this, "comment");
                        // The market scheme needs an installed store app to handle it. When none
                        // can, startActivity throws and the exception is only logged.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        MarketHelper.onMarketOpened(BrowserActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                    BrowserUtils.sendGameEvent(BrowserActivity.this, "no_comment");
                    ConfigPrefs.setHasComment(BrowserActivity.this, false);
                }
            }, R.style.dialog);
            fiveStarDialog.setTitleText(new StringBuilder().append("给五星10分好评，解锁").append(BrowserUtils.getAppName(this)).append("全部VIP功能").toString());
            fiveStarDialog.setOkText("去评分免费解锁");
            fiveStarDialog.setCancelText("不评以后花钱买");
            fiveStarDialog.setCancelable(false);
            fiveStarDialog.show();
        }
    }

    /**
     * Decides whether enough time has passed since the last five-star dialog, with a required gap
     * that grows with the number of showings. Counts 0 and 1 are due at once; 2 needs more than
     * 1.54 days, 3 more than 3.54, and 4 or more above 7.54. Example: count 3 with the last
     * showing 4.0 days ago gives 4.0 > 3.54, so true. A stored date of "0" means no date was
     * recorded and is always due.
     */
    private boolean isRateDue() {
        int runNum = ConfigPrefs.getNightDialogTimes(this);

        double gapDays;
        switch (runNum) {
            case 0:
            case 1:
                return true;
            case 2:
                gapDays = 1.54;
                break;
            case 3:
                gapDays = 3.54;
                break;
            default:
                gapDays = 7.54;
                break;
        }

        String lastCheckTime = ConfigPrefs.getCommentDateNight(this);
        if (lastCheckTime.equals("0")) {
            return true;
        } else {
            return(BrowserUtils.daysSinceDateAsDouble(lastCheckTime) > gapDays);
        }
    }

    private void registerWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_appid), true);
        wxApi.registerApp(getString(R.string.weixin_appid));
    }

    /**
     * Returns the installed package's integer version code, or 0 when the package cannot be found;
     * checkVersionUpgrade treats a stored 0 as no baseline.
     */
    private int getVersionCode() {
        String packageName = this.getPackageName();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * True only when a praise-dialog date is stored and daysSinceDate reports more than 30 for it.
     * Example: 31 returns true and 30 returns false. The "0" marker means no date was recorded and
     * is never due.
     */
    private boolean isReviewDue() {
        String lastCommentDate = ConfigPrefs.getCommentDate(this);
        if (lastCommentDate.equals("0")) {
            return false;
        } else {
            long dayDiff = BrowserUtils.daysSinceDate(lastCommentDate);
            return dayDiff > 30;
        }
    }

    /**
     * Records the show time before building the dialog, which starts the 30-day window that
     * isReviewDue measures. Both buttons set the market comment state to 3, which keeps
     * checkStartupPrompts from showing this dialog again until checkVersionUpgrade lowers the
     * state.
     */
    private void showPraiseDialog() {
        BrowserUtils.sendGameEvent(this, "dialogcomment");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ConfigPrefs.setCommentDate(this, formatter.format(new Date()));

        praiseDialog = new ConfirmDialog2(this, new ConfirmDialog2.ConfirmListener() {
            @Override
            public void ok() {
                BrowserUtils.sendGameEvent(BrowserActivity.this, "gocomments");
                AppPreferences.getInstance().setMarketCommentState(3);
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    MarketHelper.onMarketOpened(BrowserActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                BrowserUtils.sendGameEvent(BrowserActivity.this, "tucaocomment");
                AppPreferences.getInstance().setMarketCommentState(3);
                // The cancel path opens the feedback screen instead of the store.
                Intent intent = new Intent(BrowserActivity.this, FeedBackActivity.class);
                startActivity(intent);
            }
        }, R.style.dialog);


        praiseDialog.setMessage("365度打滚求好评，我们会不断进步的，如果您对此版本有任何意见，可以吐槽我们~~");
        praiseDialog.setCancelText("我要吐槽");
        praiseDialog.setOkText("马上去评分");
        praiseDialog.setTitleVisible(true);
        praiseDialog.setCancelable(false);
        praiseDialog.setMessageCentered(true);
        praiseDialog.show();
    }

    private void initTencent() {
        tencentApi = Tencent.createInstance(this.getString(R.string.qq_app_id), this.getApplicationContext());
    }

    /**
     * Prepares the video cache directory and hands its path to the player library through an
     * anonymous object.
     */
    private void initVideoCache() {
        BrowserUtils.initDownloadConfig(this);
        new GameAdHelper().registerAdBridge();

        // Falls back to the internal cache directory when there is no external one (null) or
        // reading it throws.
        String cachePath = null;
        try {
            cachePath = getExternalCacheDir().getPath() + "/video";
        } catch (Exception ex) {
            cachePath = getCacheDir() + File.separator + "video";
        }

        // Empties the static map of cached segments that CacheSeekBar holds, dropping entries left
        // by any earlier activity instance in the same process.
        HashMap<String, HashSet<Integer>> cacheSegments = CacheSeekBar.cacheSegments;
        if (null != cacheSegments) {
            cacheSegments.clear();
        }

        StorageUtils.createDirectory(cachePath);

        String cacheDir = cachePath;
        // cachePath is reassigned in the catch block, so it is not effectively final and cannot be
        // captured. The anonymous getPath returns the final copy cacheDir instead.
        com.google.android.exoplayer2.util.u3ea7.ᅉ().ኸ(new com.google.android.exoplayer2.util.ue46() {
            @Override
            public String getPath() {
                return cacheDir;
            }
        });
    }

    /**
     * Stores the display's pixel width and height in ConfigPrefs and turns WebVideoHelper's custom
     * UI flag off; onResume reapplies the saved orientation only while that flag is off.
     */
    private void saveScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int sysHeight = dm.heightPixels;
        int sysWidth = dm.widthPixels;
        ConfigPrefs.setSysWidth(BrowserActivity.this, sysWidth);
        ConfigPrefs.setSysHeight(BrowserActivity.this, sysHeight);

        WebVideoHelper.setCustomUiEnabled(this ,false);
    }

    /**
     * Wires the two controllers in both directions: the IndexController receives the Controller,
     * and the Controller gets the IndexController as its UI listener. This must run before any
     * EventBus handler fires, because the handlers dereference videoController; registration
     * happens in onStart, after onCreate.
     */
    private Controller createController() {
        Controller controller = new Controller(this);
        videoController = new IndexController(this, controller);
        controller.setUiListener(videoController);
        return controller;
    }

    /**
     * Because the subscription is sticky, the most recent String posted before registration is
     * delivered as soon as onStart registers the activity. Four command strings are handled, null
     * or any other value is ignored, and every exception is logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void changeUpLoadViewState(String value) {
        try {
            if (null == value) {

            } else if (value.equals("remove_myvideoplayer")) {
                videoController.setMenuEnabled(false);
                videoController.releaseAllVideos();
            } else if (value.equals("change_keepautovideoplayer")) {
                MyJzvdStd player = videoController.getVideoPlayer();
                if(null != player)
                    player.setLeftSuspendAutoPlaying(3);
            } else if (value.equals("change_suspendvideoplayer")) {
                videoController.setMenuEnabled(false);
            } else if (value.equals("gson_SystemUI")) {
                Jzvd player = videoController.getVideoPlayer();
                // Hides the system bars only when a player exists and its 㺧 field equals 1.
                if(null != player && player.㺧 == 1)
                    hideSystemUi();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called through HomeFragment's listener; the controller opens the new state string as a URL.
     */
    @Override
    public void onStateChange(String newState) {
        try {
            controller.openUrl(newState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The controller gets the first chance at every touch event, and framework dispatch runs only
     * when the controller returns false. An exception is logged and the event is reported as
     * consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return controller.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public int getRequestedOrientation() {
        return super.getRequestedOrientation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResourceItem(ResourceItem item) {
        controller.addResourceItem(item);
    }

    /**
     * Handles results for request codes 5005, 5006 and 5007 here and forwards every other code to
     * the controller; super is not called.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 5005 || requestCode == 5006 || requestCode == 5007) {
            // Leaves everything unchanged unless all storage permissions are now held.
            if (!BrowserUtils.checkStoragePermissions(this, AppConstants.STORAGE_PERMISSIONS)) return;
            BrowserUtils.loadDatabaseCaches(this);
            ConfigPrefs.setManualStoragePermission(this, true);
            // When ScreenUtil.needsAllFilesAccess is true, files go under the public Downloads
            // directory; otherwise they go under the external storage root. Every path below is
            // built from StoragePaths.rootPath, so the root must be set first.
            if (ScreenUtil.needsAllFilesAccess(this)) {
                DownloadPaths.dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
                StoragePaths.rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
            } else {
                DownloadPaths.dirPath = Environment.getExternalStorageDirectory() + File.separator;
                StoragePaths.rootPath = Environment.getExternalStorageDirectory() + File.separator;
            }

            StoragePaths.packageName = this.getPackageName();
            StoragePaths.downloadDir = StoragePaths.rootPath + StoragePaths.folderName + File.separator;
            StoragePaths.cacheDir = StoragePaths.rootPath + StoragePaths.folderName + File.separator;
            PathConfig.cacheDir = StoragePaths.rootPath + StoragePaths.folderName + File.separator;

            // The re-initialization order matches onResume and onPermissionsGranted: download
            // config, then database paths and open helpers for the browser, novel and download
            // stores, then resources, legacy-data merge, reward refresh and the controller reload.
            // Changing one copy without the others makes the three paths behave differently.
            BrowserUtils.initDownloadConfig(this);

            BrowserDbHelper.initDbPath(this);
            DatabaseManager.initialize(new BrowserDbHelper(this));
            NovelDbOpenHelper.initialize(this);
            com.tormetra.publiccode.noveltranscode.db.DatabaseHelper.setOpenHelper(new NovelDbOpenHelper(this));
            DbOpenHelper.initialize(this);
            download.library.core.db.DatabaseHelper.setOpenHelper(new DbOpenHelper(this));

            ResourceManager.setResources(ResourceFactory.create(this, true));
            BrowserUtils.mergeLegacyData(this);
            AdRewardTracker.refresh(this);

            controller.reloadDatabases();

            // The request code selects the controller's follow-up once storage is ready: 5005 goes
            // back, 5006 restarts and 5007 shows home.
            if (requestCode == 5005) {
                controller.goBack();
            } else if (requestCode == 5006) {
                controller.onRestart();
            } else if (requestCode == 5007) {
                controller.showHome();
            }
        } else {
            controller.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            controller.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the application's activity reference before super.onCreate. If StoragePaths is not
     * ready, it forwards to SplashActivity and finishes without creating the controller. Otherwise
     * setup runs in order, and the controller exists before anything below touches it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BrowserApplication.getInstance();
        BrowserApplication.browserActivity = this;

        super.onCreate(savedInstanceState);

        if (!StoragePaths.isReady) {
            Intent intent = new Intent(this, SplashActivity.class);
            Intent launchIntent = getIntent();
            if (launchIntent != null) {
                String url = launchIntent.getStringExtra("url");
                if (!TextUtils.isEmpty(url)) {
                    if (!url.contains("://"))
                        url = "http://" + url;
                    intent.putExtra("url", url);
                }
            }
            ScreenUtil.startActivity(this, intent);
            finish();
            return;
        }

        initVideoCache();

        // Cleared on every creation so that the first onWindowFocusChanged records the screen
        // width again.
        ConfigPrefs.setFullFirstOpen(BrowserActivity.this, false);
        BrowserUtils.setScreenOrientation(BrowserActivity.this, ConfigPrefs.getOriStatus(BrowserActivity.this));

        // Rating prompts run only on phones that are not tablets. showCommentDialog must come
        // before checkStartupPrompts because it sets commentDialogShown, which the later check
        // reads.
        if (ScreenUtil.isPhone(this)) {
            if (!ScreenUtil.isTablet(this)) {
                showCommentDialog();
                checkUpgradeReward();
                checkStartupPrompts();
            }
        }

        controller = createController();
        saveScreenSize();
        // A recreated activity, which has non-null saved state, passes null so that the launching
        // intent is not handled twice.
        Intent intent = savedInstanceState == null ? getIntent() : null;
        controller.onShareIntent(intent);
        ThemeHelper.getInstance().addThemeCallback(themeCallback = new ThemeCallback() {
            @Override
            public void onApplied() {
                BrowserUtils.applyStatusBar(BrowserActivity.this);
            }
        });

        ConfigPrefs.setTestNum(this, 0);

        setupAdPrompt();

        // AdClickRedirector opens the "open" URL only when ActivityStateChecker reports this
        // activity as active.
        if (ActivityStateChecker.isActive(this)) {
            AdClickRedirector.redirect(this, AdUrlBuilder.build(this, "open"));
        }

        BrowserUtils.syncAppSettings(this);
        PopupHelper popupHelper = new PopupHelper(this, R.drawable.icon, 1, null);
        popupHelper.show();

        videoController.notifyHost(this);
        videoController.attachContext(this);

        controller.onCreate();

        // Push registration happens only after ConfigPrefs reports the app as reviewed.
        if (ConfigPrefs.hasReviewed(this)) {
            initPush();
        }

        // Polls every 50 ms on the Timer's own thread until AdManagerProvider is initialized or
        // 100 ticks have run, about 5 seconds. It then cancels the timer and requests the ad on
        // the UI thread. Example: if initialization finishes after 1.2 s, the ad is requested on
        // roughly the 25th tick.
        if (!ScreenUtil.shouldSkipAd(this)) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                int count=0;

                @Override
                public void run() {
                    count++;
                    if (AdManagerProvider.initialized || count >= 100) {
                        timer.cancel();
                        runOnUiThread(() -> requestAd());
                    }
                }

                private void requestAd() {
                    AdLoader.getInstance().requestAd(BrowserActivity.this, 1);
                }
            }, 0, 50);
        }

        registerWeChat();
        initTencent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // controller is null when onCreate forwarded to the splash screen, hence the check before
        // its teardown.
        if (null != controller) {
            controller.onDestroy();
        }

        if (null != noticeDialog) {
            noticeDialog.cancel();
            noticeDialog = null;
        }

        if (null != promptDialog) {
            promptDialog.cancel();
            promptDialog = null;
        }

        if (null != praiseDialog) {
            praiseDialog.cancel();
            praiseDialog = null;
        }

        if (null != fiveStarDialog) {
            fiveStarDialog.cancel();
            fiveStarDialog = null;
        }

        UpdateNotifier.cancel();

        // The process-wide ThemeHelper would otherwise keep this window's listener and callback.
        ThemeHelper.getInstance().removeThemeListener(themeListener);
        ThemeHelper.getInstance().removeThemeCallback(themeCallback);

        // onStart registers the activity and this is the only place that unregisters it, so the
        // subscription lasts through every stop and start cycle until destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * As in dispatchTouchEvent, the controller handles the key first, and on an exception the key
     * counts as handled.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        try {
            return controller.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * The new intent goes only to the controller. setIntent is not called, so getIntent still
     * returns the launching intent.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onNewIntent(Intent intent) {
        try {
            controller.onNewIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.onPause();
    }

    /**
     * Any global permission dialog held by AppConstants is dismissed first. Codes 5000 and
     * 5005–5007 go through EasyPermissions, which calls back onPermissionsGranted or
     * onPermissionsDenied here; all other codes go to the controller.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConstants.getPermissionDialog() != null) {
            AppConstants.getPermissionDialog().dismiss();
        }

        switch (requestCode) {
            case 5000:
                EasyPermissions.onRequestPermissionsResult(5000, permissions, grantResults, this);
                break;
            case 5005:
            case 5006:
            case 5007:
                EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
                break;
            default:
                controller.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Only the "onCkeckVideoUrlReplay" type is acted on: the controller opens the videoUrl from
     * its bundle. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessageEvent(MessageEvent evt) {
        String type = evt.getType();
        switch (type) {
            case "onCkeckVideoUrlReplay":
                Bundle res = evt.getBundle();
                if(null != res) {
                    String videoUrl = res.getString("videoUrl");
                    controller.openUrl(videoUrl);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();

        boolean permissionGranted = BrowserUtils.checkStoragePermissions(this, AppConstants.STORAGE_PERMISSIONS);

        // isAdEnabled is a one-shot flag: it is cleared here and triggers a single database
        // reload.
        if (BrowserApplication.isAdEnabled) {
            BrowserApplication.isAdEnabled = false;
            controller.reloadDatabases();
        }

        // Re-initializes storage only when the current permission state differs from the stored
        // one, for example after a grant or revocation while the activity was away. The stored
        // flag is updated at once, so the next resume skips this block. Without permission, the
        // paths fall back to the app-specific external files directory and the literal package
        // name "packagename".
        if (ConfigPrefs.isManualStoragePermission(this) != permissionGranted) {
            BrowserUtils.loadDatabaseCaches(this);
            ConfigPrefs.setManualStoragePermission(this, permissionGranted);

            if (!permissionGranted) {
                DownloadPaths.dirPath = getExternalFilesDir("") + File.separator;
                StoragePaths.rootPath = getExternalFilesDir("") + File.separator;
                StoragePaths.packageName = "packagename";
            } else if (ScreenUtil.needsAllFilesAccess(this)) {
                DownloadPaths.dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
                StoragePaths.rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
                StoragePaths.packageName = this.getPackageName();
            } else {
                DownloadPaths.dirPath = Environment.getExternalStorageDirectory() + File.separator;
                StoragePaths.rootPath = Environment.getExternalStorageDirectory() + File.separator;
                StoragePaths.packageName = this.getPackageName();
            }

            // tempImagePath is only rebuilt on this path, not in onActivityResult or
            // onPermissionsGranted.
            StoragePaths.tempImagePath = StoragePaths.rootPath + "temp.png";
            StoragePaths.downloadDir = StoragePaths.rootPath + StoragePaths.folderName + File.separator;
            StoragePaths.cacheDir = StoragePaths.rootPath + StoragePaths.folderName + File.separator;
            PathConfig.cacheDir = StoragePaths.rootPath + StoragePaths.folderName + File.separator;

            BrowserUtils.initDownloadConfig(this);

            BrowserDbHelper.initDbPath(this);
            DatabaseManager.initialize(new BrowserDbHelper(this));
            NovelDbOpenHelper.initialize(this);
            com.tormetra.publiccode.noveltranscode.db.DatabaseHelper.setOpenHelper(new NovelDbOpenHelper(this));
            DbOpenHelper.initialize(this);
            download.library.core.db.DatabaseHelper.setOpenHelper(new DbOpenHelper(this));

            ResourceManager.setResources(ResourceFactory.create(this, true));
            BrowserUtils.mergeLegacyData(this);
            AdRewardTracker.refresh(this);

            controller.reloadDatabases();
        }

        try {
            // Reapplies the saved orientation only while WebVideoHelper's custom UI flag is off.
            if (!WebVideoHelper.isCustomUiEnabled(this)) {
                BrowserUtils.setScreenOrientation(BrowserActivity.this, ConfigPrefs.getOriStatus(BrowserActivity.this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the controller writes into outState; super is not called.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            controller.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The guard is needed because EventBus throws when the same subscriber is registered
        // twice, and the registration is kept through onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The first focus change after onCreate stores the display width and sets the flag, and every
     * later change calls controller.onStart. Because onCreate clears the flag, each new activity
     * instance records the width once.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!ConfigPrefs.isFullFirstOpen(BrowserActivity.this)) {
            Display display = getWindowManager().getDefaultDisplay();
            ConfigPrefs.setScreenWidth(BrowserActivity.this, display.getWidth());
            ConfigPrefs.setFullFirstOpen(BrowserActivity.this, true);
        } else {
            try {
                controller.onStart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Every ImageNoticeEvent, whatever it carries, makes the controller reload everything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateImageNotice(ImageNoticeEvent event) {
        controller.reloadAll();
    }

    /**
     * Request codes other than 5000 and 5005–5007 return without touching preferences. For those
     * four codes the storage-permission preference is set to true after the denial, and 5006 also
     * stops the controller.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 5000:
                break;
            case 5005:
                break;
            case 5006:
                controller.onStop();
                break;
            case 5007:
                break;
            default:
                return;
        }

        if (!ConfigPrefs.isStoragePermission(BrowserActivity.this)) {
            ConfigPrefs.setStoragePermission(BrowserActivity.this, true);
        }
    }

    /**
     * Runs the same re-initialization as onActivityResult, except that the root is always the
     * external storage root and the all-files-access check is not made. It returns early when not
     * all storage permissions are held, even if some were just granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (!BrowserUtils.checkStoragePermissions(this, AppConstants.STORAGE_PERMISSIONS)) return;
        BrowserUtils.loadDatabaseCaches(this);
        ConfigPrefs.setManualStoragePermission(this, true);

        DownloadPaths.dirPath = Environment.getExternalStorageDirectory() + File.separator;
        StoragePaths.rootPath = Environment.getExternalStorageDirectory() + File.separator;
        StoragePaths.packageName = this.getPackageName();
        StoragePaths.downloadDir = StoragePaths.rootPath + StoragePaths.folderName + File.separator;
        StoragePaths.cacheDir = StoragePaths.rootPath + StoragePaths.folderName + File.separator;
        PathConfig.cacheDir = StoragePaths.rootPath + StoragePaths.folderName + File.separator;

        BrowserUtils.initDownloadConfig(this);

        BrowserDbHelper.initDbPath(this);
        DatabaseManager.initialize(new BrowserDbHelper(this));
        NovelDbOpenHelper.initialize(this);
        com.tormetra.publiccode.noveltranscode.db.DatabaseHelper.setOpenHelper(new NovelDbOpenHelper(this));
        DbOpenHelper.initialize(this);
        download.library.core.db.DatabaseHelper.setOpenHelper(new DbOpenHelper(this));

        ResourceManager.setResources(ResourceFactory.create(this, true));
        BrowserUtils.mergeLegacyData(this);
        AdRewardTracker.refresh(this);

        controller.reloadDatabases();

        // The request code selects the follow-up with the same mapping as in onActivityResult.
        if (requestCode == 5005) {
            controller.goBack();
        } else if (requestCode == 5006) {
            controller.onRestart();
        } else if (requestCode == 5007) {
            controller.showHome();
        }
    }

    /**
     * Shows the praise dialog when no five-star dialog appeared this launch, the market comment
     * state is below 2, and the new-run counter is a multiple of 5 below 20. Example: counts 0, 5,
     * 10 and 15 qualify, while 20 and 25 do not. checkVersionUpgrade runs first because it can
     * change the state checked here.
     */
    void checkStartupPrompts() {
        checkVersionUpgrade();

        long newRunNumber = AppPreferences.getInstance().getNewRunNumber();
        int marketCommentState = AppPreferences.getInstance().getMarketCommentState();

        boolean isTime = !commentDialogShown && marketCommentState < 2 && newRunNumber % 5 == 0 && newRunNumber < 20;
        if (isTime) {
            showPraiseDialog();
        }
    }

    /**
     * API levels 12 to 18 hide the navigation and status bars. Level 19 and above also add
     * IMMERSIVE_STICKY, which first exists at API 19, so bars revealed by a swipe hide again.
     * Levels below 12 are left unchanged, and any exception is only logged.
     */
    public void hideSystemUi() {
        try {
            int sdk = android.os.Build.VERSION.SDK_INT;
            if (sdk > 11 && sdk < 19) { // lower api
                View v = getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (sdk >= 19) {
                //for new api versions.
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
