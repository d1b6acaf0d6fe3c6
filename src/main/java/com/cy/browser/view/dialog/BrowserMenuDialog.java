/*
 * A full-screen browser menu dialog. The constructor builds its views once, and each show repaints
 * their icons, colors and badges from shared preferences and static BrowserApplication flags. Item
 * clicks become page, mode and navigation actions. MenuTouchListener gives each touched item a
 * pressed background on a mapped row, and MenuClickListener dispatches on the view id, acts
 * through BrowserHost or BrowserPageController, and then dismisses the dialog unless the branch
 * returns early. Several refresh methods write the same icons, so the call order in show decides
 * which value wins; the static appContext, noCacheEnabled and cacheStatusIcon hold the latest
 * dialog's state for static callers.
 */
package com.cy.browser.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cy.browser.BookmarkHistoryActivity;
import com.cy.browser.BrowserActivity;
import com.cy.browser.BrowserApplication;
import com.cy.browser.DownloadManagerActivity;
import com.cy.browser.FeedBackActivity;
import com.cy.browser.FullscreenController;
import com.cy.browser.PhotoActivity;
import com.cy.browser.SettingActivity;
import com.cy.browser.UserCentreActivity;
import com.cy.browser.core.controller.BrowserHost;
import com.cy.browser.core.controller.BrowserPageController;
import com.cy.browser.share.ShareUtil;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.utils.StorageUtils;
import com.cy.browser.utils.ThemeHelper;
import com.cy.browser.view.BottomBar;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.view.CircleImageView;
import com.tormetra.publiccode.network.http.client.AdClickRedirector;
import com.tormetra.publiccode.util.ActiveDialog;
import com.tormetra.publiccode.util.ActivityStateChecker;
import com.tormetra.publiccode.util.ScreenUtil;
import com.tormetra.publiccode.view.BaseDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.cy.browser.R;

public class BrowserMenuDialog extends BaseDialog {
   /**
    * Static, so each new dialog overwrites it. It is cast to Activity for toasts and to
    * BrowserActivity in openBookmarksAt, so the context passed to the constructor has to be such
    * an activity.
    */
   private static Context appContext;
   /**
    * Mirrors the "noCacheOpen" default preference: refreshCacheIcons reloads it, and the
    * menu_item_763 click flips it and commits it.
    */
   public static boolean noCacheEnabled;
   private LinearLayout contentRow;
   private View headerRow;
   private RelativeLayout menuPanel;
   private ImageView accountIcon;
   private TextView favoriteText;
   private TextView headerBg;
   private ImageView adIcon;
   private LinearLayout loadingRow;
   private ImageView cloudIcon;
   private ImageView logoIcon;
   private TextView titleText;
   private View clearRow;
   private View downloadItem;
   private LinearLayout historyRow;
   private RelativeLayout backRow;
   private RelativeLayout printRow;
   private RelativeLayout refreshRow;
   private RelativeLayout downloadRowItem;
   private RelativeLayout shareRow;
   private RelativeLayout menuRow;
   private RelativeLayout screenshotRow;
   private View downloadRow;
   private RelativeLayout bookmarkRow;
   private View reloadRow;
   private RelativeLayout tabRow;
   private View closeRow;
   private View settingsRow;
   private ImageView uaSwitchIcon;
   private ImageView feedbackBadge;
   private RelativeLayout imageModeRow;
   private RelativeLayout nightRow;
   private RelativeLayout mainPanel;
   private LinearLayout topRow;
   private TextView secondaryText;
   private RelativeLayout fullscreenRow;
   private RelativeLayout translateRow;
   private LinearLayout signRow;
   private TextView loginText;
   private View screenshotItem;
   private BrowserPageController dialogController;
   private MenuClickListener clickListener;
   private SharedPreferences prefs;
   private ImageView cleanIcon;
   private ImageView shareIcon;
   private ImageView historyIcon;
   private ImageView incognitoIcon;
   private ImageView bookmarkIcon;
   private ImageView themeIcon;
   private ImageView modeIcon;
   private ImageView imageModeIcon;
   private ImageView dayNightIcon;
   private ImageView fullscreenIcon;
   private TextView nightText;
   private TextView backText;
   private TextView forwardText;
   private TextView homeText;
   private TextView uaText;
   private TextView textButton;
   private TextView shareText;
   private TextView copyText;
   private TextView versionText;
   private TextView exitText;
   private ImageView adBlockBadge;
   private ImageView translateIcon;
   private ImageView pcModeIcon;
   /**
    * Last value given to applyThemeValue. It is null until that runs, and show reapplies it once
    * it is set.
    */
   private TypedValue themeValue;
   /**
    * Holds "day" or "night" as read from the "browser_model" preference in loadPrefsAndRefresh,
    * and is null before that first runs.
    */
   private String browserMode;
   private CircleImageView avatarView;
   /**
    * Set true only after Glide was asked to load a user icon. applyThemeValue checks it so the
    * default login drawable does not replace a loaded avatar.
    */
   private boolean avatarLoaded = false;
   private LinearLayout sizeRow;
   private ActiveDialog imageModeDialog;
   /**
    * Static copy of the cache badge view from the latest initViews, used by the static
    * updateCacheIcon; null until a dialog has been constructed.
    */
   private static ImageView cacheStatusIcon;
   private BrowserHost browserHost;
   /**
    * Views that take the theme background in applyThemeValue; initViews adds only loginText.
    */
   private List<View> highlightViews = new ArrayList<>();
   /**
    * Texts recolored by refreshColors, built in initViews before the first refreshIcons call.
    */
   private TextView[] textViews;
   private String logTag = "MyBottomDialog";
   /**
    * Rows whose background updateRowBackgrounds sets to the day or night color.
    */
   private View[] rowViews;

   /**
    * Stores the static context, the host and the controller before any view work, because
    * initViews ends in refreshIcons, which reaches refreshVisibility and calls refreshTitleStyle
    * on the controller.
    */
   public BrowserMenuDialog(Context context, BrowserHost browserOperator, BrowserPageController dialogActionHandler) {
      super(context, R.style.my_dialog);
      appContext = context;
      this.browserHost = browserOperator;
      this.dialogController = dialogActionHandler;
      // Window features must be requested before setContentView, which is why this comes first.
      // initViews has to follow setContentView because it looks every view up by id.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.setContentView(R.layout.dialog_browser_menu);
      this.setupWindow();
      this.initViews();
   }

   /**
    * Opens the bookmark and history screen at position 0 through openBookmarksAt.
    */
   private void openBookmarks() {
      this.openBookmarksAt(0);
   }

   /**
    * Makes the dialog cover the whole window. The decor padding is cleared, and the window is
    * centred at full width and height.
    */
   private void setupWindow() {
      Window window = this.getWindow();
      window.getDecorView().setPadding(0, 0, 0, 0);
      WindowManager.LayoutParams attributes = window.getAttributes();
      attributes.gravity = Gravity.CENTER;
      attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
      attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
      window.setAttributes(attributes);
      window.setWindowAnimations(R.style.mystyle);
   }

   /**
    * Sets the pressed background on ACTION_DOWN and the normal one on ACTION_UP, taking
    * the day or night pair from the current mode. Other actions, including ACTION_MOVE and
    * ACTION_CANCEL, leave the background as it is.
    */
   private void setPressedBackground(View view, MotionEvent event) {
      int pressedRes = BrowserApplication.nightModeEnabled ? R.drawable.item_bootom_circle_bg_y_night_fastbrowser : R.drawable.item_bootom_circle_bg_y_day_fastbrowser;
      int normalRes = BrowserApplication.nightModeEnabled ? R.drawable.item_bootom_circle_bg_n_night_fastbrowser : R.drawable.item_bootom_circle_bg_n_day_fastbrowser;
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
         view.setBackgroundResource(pressedRes);
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
         view.setBackgroundResource(normalRes);
      }

   }

   /**
    * Sets every text in textViews to the day or night title color and the five row containers to
    * the matching background, then swaps each fixed icon for its day or night drawable.
    * switchUserAgent(false) is called only to repaint uaSwitchIcon for the stored UA status; with
    * false it changes no page.
    */
   private void refreshColors() {
      int colorRes;
      if (BrowserApplication.nightModeEnabled) {
         colorRes = R.color.menu_title_night;
      } else {
         colorRes = R.color.menu_title_day;
      }

      int color = appContext.getResources().getColor(colorRes);

      for(int i = 0; i < this.textViews.length; ++i) {
         this.textViews[i].setTextColor(color);
      }

      int backgroundRes;
      if (BrowserApplication.nightModeEnabled) {
         backgroundRes = R.color.dialogbg;
      } else {
         backgroundRes = R.color.white;
      }

      this.fullscreenRow.setBackgroundResource(backgroundRes);
      this.historyRow.setBackgroundResource(backgroundRes);
      this.topRow.setBackgroundResource(backgroundRes);
      this.sizeRow.setBackgroundResource(backgroundRes);
      this.signRow.setBackgroundResource(backgroundRes);
      // themeIcon, bookmarkIcon, shareIcon, cleanIcon, historyIcon and avatarView get their
      // drawable as a background, while modeIcon gets it as image source, so replacing a drawable
      // means changing the matching setter.
      this.themeIcon.setBackgroundResource(BrowserApplication.nightModeEnabled ? R.drawable.highspeed_picture_night_fastbrowser : R.drawable.highspeed_picture_fastbrowser);
      this.modeIcon.setImageResource(BrowserApplication.nightModeEnabled ? R.drawable.highspeed_toolbox_night_fastbrowser : R.drawable.highspeed_toolbox_day_fastbrowser);
      this.switchUserAgent(false);
      this.bookmarkIcon.setBackgroundResource(BrowserApplication.nightModeEnabled ? R.drawable.highspeed_history_night_fastbrowser : R.drawable.highspeed_history_day_fastbrowser);
      this.shareIcon.setBackgroundResource(BrowserApplication.nightModeEnabled ? R.drawable.highspeed_download_night_fastbrowser : R.drawable.highspeed_download_day_fastbrowser);
      this.cleanIcon.setBackgroundResource(BrowserApplication.nightModeEnabled ? R.drawable.highspeed_refresh_night_fastbrowser : R.drawable.highspeed_refresh_day_fastbrowser);
      this.historyIcon.setBackgroundResource(BrowserApplication.nightModeEnabled ? R.drawable.highspeed_feedback_night_fastbrowser : R.drawable.highspeed_feedback_day_fastbrowser);
      this.avatarView.setBackgroundResource(BrowserApplication.nightModeEnabled ? R.drawable.highspeed_login_night_fastbrowser : R.drawable.highspeed_login_day_fastbrowser);
   }

   /**
    * Leaves fullscreen: scrolling comes back, the activity's fullscreen window is cleared and
    * video stops. The off state is stored with both saved coordinates reset to -1. Clearing
    * isInitLaunch makes refreshFullscreenIcon and refreshCacheIcons show the normal variant of
    * fullscreenIcon again.
    */
   private void disableFullscreen() {
      if (BrowserApplication.nightModeEnabled) {
         this.fullscreenIcon.setImageResource(R.drawable.highspeed_fullscreen_night_fastbrowser);
      } else {
         this.fullscreenIcon.setImageResource(R.drawable.highspeed_fullscreen_day_fastbrowser);
      }

      this.dialogController.setScrollable(true);
      FullscreenController.clearFullscreenWindow(this.dialogController.activity);
      BrowserApplication.isInitLaunch = false;
      this.dialogController.exitFullScreen();
      this.dialogController.hidePageProgress();
      BrowserApplication.isDownloadReady = false;
      BrowserUtils.showCustomToast((Activity)appContext, "全屏模式已关闭");
      ConfigPrefs.setFullscreen(appContext, false);
      ConfigPrefs.setFullX(appContext, -1);
      ConfigPrefs.setFullY(appContext, -1);
   }

   /**
    * Bound to headerRow in initViews. ACTION_DOWN dismisses the dialog, and returning false leaves
    * the event unconsumed.
    */
   private boolean onTouchOutside(View view, MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
         this.dismiss();
      }

      return false;
   }

   /**
    * Sets every view in rowViews to dialogbg in night mode or to white in day mode, so it needs
    * the rowViews array from initViews.
    */
   private void updateRowBackgrounds() {
      int backgroundRes;
      if (BrowserApplication.nightModeEnabled) {
         backgroundRes = R.color.dialogbg;
      } else {
         backgroundRes = R.color.white;
      }

      for(int i = 0; i < this.rowViews.length; ++i) {
         this.rowViews[i].setBackgroundResource(backgroundRes);
      }

   }

   /**
    * refreshVisibility runs first and calls dialogController.adjustLayout, so the controller must
    * already be set. While browserMode is still null, as on the first call from initViews,
    * dayNightIcon is left untouched. Any image block mode other than "-1" counts as blocked.
    */
   private void refreshIcons() {
      this.refreshVisibility();
      boolean imageBlocked = !"-1".equals(ActivityStateChecker.getImageBlockMode(appContext));
      if ("night".equals(this.browserMode)) {
         this.dayNightIcon.setImageResource(R.drawable.highspeed_sun_night_hl_fastbrowser);
      } else if ("day".equals(this.browserMode)) {
         this.dayNightIcon.setImageResource(R.drawable.highspeed_night_fastbrowser);
      }

      if (imageBlocked) {
         if (BrowserApplication.nightModeEnabled) {
            this.imageModeIcon.setImageResource(R.drawable.highspeed_nopicture_night_hl_fastbrowser);
         } else {
            this.imageModeIcon.setImageResource(R.drawable.highspeed_nopicture_hl_day_fastbrowser);
         }
      } else if (BrowserApplication.nightModeEnabled) {
         this.imageModeIcon.setImageResource(R.drawable.highspeed_nopicture_night_fastbrowser);
      } else {
         this.imageModeIcon.setImageResource(R.drawable.highspeed_nopicture_day_fastbrowser);
      }

      // refreshColors and updateRowBackgrounds run last, so the text colors and backgrounds follow
      // nightModeEnabled as it is at this call.
      this.refreshColors();
      this.updateRowBackgrounds();
   }

   /**
    * Static, so it reads the appContext and cacheStatusIcon left by the latest constructed dialog;
    * both are set only by construction, so a dialog must exist before this is called. The badge
    * shows while the download notice preference is on.
    */
   public static void updateCacheIcon() {
      if (ConfigPrefs.isShowDownloadNotice(appContext)) {
         cacheStatusIcon.setVisibility(View.VISIBLE);
      } else {
         cacheStatusIcon.setVisibility(View.GONE);
      }

   }

   /**
    * Looks up every view under headerRow, wires the shared click and touch listeners, builds
    * textViews and rowViews, and ends with a first refresh. An item that should both act and
    * highlight needs its id handled in MenuClickListener.onClick and in MenuTouchListener.onTouch.
    * Views that get only the click listener, such as loginText, avatarView and pcModeIcon, get no
    * pressed background.
    */
   private void initViews() {
      // One touch listener instance serves every item, since it switches on the view id.
      MenuTouchListener touchListener = new MenuTouchListener();
      this.headerRow = this.findViewById(R.id.menu_header_row);
      this.clickListener = new MenuClickListener();
      this.topRow = this.headerRow.findViewById(R.id.menu_top_row);
      this.contentRow = this.headerRow.findViewById(R.id.menu_content_row);
      this.menuPanel = this.headerRow.findViewById(R.id.menu_menu_panel);
      this.mainPanel = this.headerRow.findViewById(R.id.menu_main_panel);
      this.loadingRow = this.headerRow.findViewById(R.id.menu_loading_row);
      this.sizeRow = this.headerRow.findViewById(R.id.menu_size_row);
      this.signRow = this.headerRow.findViewById(R.id.menu_sign_row);
      this.dayNightIcon = this.headerRow.findViewById(R.id.menu_image_mode_state_icon);
      this.fullscreenIcon = this.headerRow.findViewById(R.id.menu_night_mode_icon);
      this.incognitoIcon = this.headerRow.findViewById(R.id.menu_no_image_icon);
      this.imageModeIcon = this.headerRow.findViewById(R.id.menu_image_mode_icon);
      this.translateIcon = this.headerRow.findViewById(R.id.menu_ad_block_icon);
      // Found from the dialog root rather than headerRow, and it is the only view put into
      // highlightViews.
      this.loginText = this.findViewById(R.id.menu_login_text);
      this.highlightViews.add(this.loginText);
      this.loginText.setOnClickListener(this.clickListener);
      this.headerBg = this.findViewById(R.id.menu_header_bg);
      this.headerRow.setOnTouchListener((view, event) -> {
         return this.onTouchOutside(view, event);
      });
      this.downloadItem = this.headerRow.findViewById(R.id.menu_download_item);
      this.downloadItem.setOnClickListener(this.clickListener);
      this.downloadItem.setOnTouchListener(touchListener);
      View itemView = this.headerRow.findViewById(R.id.menu_item_770);
      itemView.setOnClickListener(this.clickListener);
      itemView.setOnTouchListener(touchListener);
      this.downloadRow = this.headerRow.findViewById(R.id.menu_download_row);
      this.downloadRow.setOnClickListener(this.clickListener);
      this.downloadRow.setOnTouchListener(touchListener);
      this.avatarView = this.headerRow.findViewById(R.id.menu_avatar_view);
      this.avatarView.setOnClickListener(this.clickListener);
      // The border color and default avatar follow night mode at construction; applyThemeValue and
      // refreshLoginState repaint them later.
      if (BrowserApplication.nightModeEnabled) {
         this.avatarView.setBorderColor(Color.parseColor("#1B1F24"));
         this.avatarView.setImageResource(R.drawable.highspeed_login_night_fastbrowser);
      } else {
         this.avatarView.setBorderColor(Color.parseColor("#FFFFFF"));
         this.avatarView.setImageResource(R.drawable.highspeed_login_day_fastbrowser);
      }

      this.pcModeIcon = this.headerRow.findViewById(R.id.menu_pc_mode_icon);
      this.pcModeIcon.setOnClickListener(this.clickListener);
      this.feedbackBadge = this.headerRow.findViewById(R.id.menu_feedback_badge);
      this.reloadRow = this.headerRow.findViewById(R.id.menu_reload_row);
      this.reloadRow.setOnClickListener(this.clickListener);
      this.reloadRow.setOnTouchListener(touchListener);
      itemView = this.headerRow.findViewById(R.id.menu_item_76e);
      itemView.setOnClickListener(this.clickListener);
      itemView.setOnTouchListener(touchListener);
      itemView = this.headerRow.findViewById(R.id.menu_item_76f);
      itemView.setOnClickListener(this.clickListener);
      itemView.setOnTouchListener(touchListener);
      itemView = this.headerRow.findViewById(R.id.menu_item_769);
      itemView.setOnClickListener(this.clickListener);
      itemView.setOnTouchListener(touchListener);
      itemView = this.headerRow.findViewById(R.id.menu_item_77d);
      itemView.setOnClickListener(this.clickListener);
      itemView.setOnTouchListener(touchListener);
      itemView = this.headerRow.findViewById(R.id.menu_item_763);
      itemView.setOnClickListener(this.clickListener);
      itemView.setOnTouchListener(touchListener);
      itemView = this.headerRow.findViewById(R.id.menu_item_76d);
      itemView.setOnClickListener(this.clickListener);
      itemView.setOnTouchListener(touchListener);
      itemView = this.headerRow.findViewById(R.id.menu_item_773);
      itemView.setOnClickListener(this.clickListener);
      itemView.setOnTouchListener(touchListener);
      itemView = this.headerRow.findViewById(R.id.menu_clear_row);
      itemView.setOnClickListener(this.clickListener);
      itemView.setOnTouchListener(touchListener);
      itemView = this.headerRow.findViewById(R.id.menu_item_77a);
      itemView.setOnClickListener(this.clickListener);
      itemView.setOnTouchListener(touchListener);
      this.closeRow = this.headerRow.findViewById(R.id.menu_close_row);
      this.closeRow.setOnClickListener(this.clickListener);
      this.closeRow.setOnTouchListener(touchListener);
      this.settingsRow = this.headerRow.findViewById(R.id.menu_settings_row);
      this.settingsRow.setOnClickListener(this.clickListener);
      this.settingsRow.setOnTouchListener(touchListener);
      this.translateRow = this.headerRow.findViewById(R.id.menu_translate_row);
      this.translateRow.setOnClickListener(this.clickListener);
      this.translateRow.setOnTouchListener(touchListener);
      this.accountIcon = this.headerRow.findViewById(R.id.menu_account_icon);
      this.titleText = this.headerRow.findViewById(R.id.menu_title_text);
      this.screenshotItem = this.headerRow.findViewById(R.id.menu_screenshot_item);
      this.screenshotItem.setOnClickListener(this.clickListener);
      this.screenshotItem.setOnTouchListener(touchListener);
      this.clearRow = this.headerRow.findViewById(R.id.menu_clear_row);
      this.clearRow.setOnClickListener(this.clickListener);
      this.logoIcon = this.headerRow.findViewById(R.id.menu_logo_icon);
      this.favoriteText = this.headerRow.findViewById(R.id.menu_favorite_text);
      this.adBlockBadge = this.headerRow.findViewById(R.id.menu_ad_block_badge);
      // Assigned to the static field, so updateCacheIcon targets the view of the most recently
      // constructed dialog.
      cacheStatusIcon = this.headerRow.findViewById(R.id.menu_cache_status_icon);
      // A nonzero login type clears the login prompt and loads the stored icon URL with Glide,
      // while a null or empty URL keeps the default drawable. With login type 0, the layout's own
      // text and the default image set above stay until refreshLoginState runs.
      if (ConfigPrefs.getUserLoginType(this.getContext()) != 0) {
         this.loginText.setText("");
         String iconUrl = ConfigPrefs.getUserIcon(this.getContext());
         if (iconUrl != null && !iconUrl.isEmpty()) {
            Glide.with(appContext).load(iconUrl).into(this.avatarView);
            this.avatarLoaded = true;
         } else {
            if (BrowserApplication.nightModeEnabled) {
               this.avatarView.setImageResource(R.drawable.highspeed_login_night_fastbrowser);
            } else {
               this.avatarView.setImageResource(R.drawable.highspeed_login_day_fastbrowser);
            }

            this.avatarLoaded = false;
         }
      }

      this.backText = this.headerRow.findViewById(R.id.menu_back_text);
      this.nightText = this.headerRow.findViewById(R.id.menu_night_text);
      this.homeText = this.headerRow.findViewById(R.id.menu_home_text);
      this.uaText = this.headerRow.findViewById(R.id.menu_ua_text);
      this.textButton = this.headerRow.findViewById(R.id.menu_text_button);
      this.forwardText = this.headerRow.findViewById(R.id.menu_forward_text);
      this.secondaryText = this.headerRow.findViewById(R.id.menu_secondary_text);
      this.copyText = this.headerRow.findViewById(R.id.menu_copy_text);
      this.shareText = this.headerRow.findViewById(R.id.menu_share_text);
      this.versionText = this.headerRow.findViewById(R.id.menu_version_text);
      this.exitText = this.headerRow.findViewById(R.id.menu_exit_text);
      this.themeIcon = this.headerRow.findViewById(R.id.menu_theme_icon);
      this.modeIcon = this.headerRow.findViewById(R.id.menu_mode_icon);
      this.cloudIcon = this.headerRow.findViewById(R.id.menu_cloud_icon);
      this.uaSwitchIcon = this.headerRow.findViewById(R.id.menu_ua_switch_icon);
      this.bookmarkIcon = this.headerRow.findViewById(R.id.menu_bookmark_icon);
      this.shareIcon = this.headerRow.findViewById(R.id.menu_share_icon);
      this.cleanIcon = this.headerRow.findViewById(R.id.menu_clean_icon);
      this.historyIcon = this.headerRow.findViewById(R.id.menu_history_icon);
      this.fullscreenRow = this.headerRow.findViewById(R.id.menu_fullscreen_row);
      this.historyRow = this.headerRow.findViewById(R.id.menu_history_row);
      // All eleven texts must be found before this array is built, because refreshColors sets each
      // entry's color without a null check.
      this.textViews = new TextView[]{this.backText, this.nightText, this.homeText, this.uaText, this.textButton, this.copyText, this.shareText, this.versionText, this.exitText, this.loginText, this.forwardText};
      this.backRow = this.headerRow.findViewById(R.id.menu_back_row);
      this.refreshRow = this.headerRow.findViewById(R.id.menu_refresh_row);
      this.imageModeRow = this.headerRow.findViewById(R.id.menu_image_mode_row);
      this.nightRow = this.headerRow.findViewById(R.id.menu_night_row);
      this.tabRow = this.headerRow.findViewById(R.id.menu_tab_row);
      this.printRow = this.headerRow.findViewById(R.id.menu_print_row);
      this.downloadRowItem = this.headerRow.findViewById(R.id.menu_download_row_item);
      this.screenshotRow = this.headerRow.findViewById(R.id.menu_screenshot_row);
      this.bookmarkRow = this.headerRow.findViewById(R.id.menu_bookmark_row);
      this.shareRow = this.headerRow.findViewById(R.id.menu_share_row);
      this.menuRow = this.headerRow.findViewById(R.id.menu_menu_row);
      this.adIcon = this.headerRow.findViewById(R.id.menu_ad_icon);
      // Built just before refreshIcons, which ends in updateRowBackgrounds and walks this array.
      this.rowViews = new View[]{this.backRow, this.refreshRow, this.imageModeRow, this.nightRow, this.tabRow, this.printRow, this.downloadRowItem, this.screenshotRow, this.bookmarkRow, this.shareRow, this.menuRow, this.settingsRow, this.translateRow, this.downloadItem};
      this.refreshIcons();
      // Runs after refreshIcons, so the incognito, fullscreen, back and translate icons reflect
      // the preferences at construction time.
      this.refreshCacheIcons();
   }

   /**
    * Passes the index as the "position" extra and starts BookmarkHistoryActivity for result with
    * request code 0, through appContext cast to BrowserActivity.
    */
   private void openBookmarksAt(int position) {
      Intent intent = new Intent();
      intent.putExtra("position", position);
      intent.setClass(appContext, BookmarkHistoryActivity.class);
      ((BrowserActivity)appContext).startActivityForResult(intent, 0);
   }

   /**
    * Enters fullscreen for a web page. Setting isInitLaunch is what makes refreshFullscreenIcon and
    * refreshCacheIcons show the active variant of fullscreenIcon. Only the on state is stored here;
    * disableFullscreen is the one that resets the saved coordinates.
    */
   private void enableFullscreen() {
      this.dialogController.setScrollable(false);
      FullscreenController.setFullscreenWindow(this.dialogController.activity);
      this.dialogController.enterFullScreen();
      BrowserApplication.isInitLaunch = true;
      if (BrowserApplication.nightModeEnabled) {
         this.fullscreenIcon.setImageResource(R.drawable.highspeed_fullscreen_night_hl_fastbrowser);
      } else {
         this.fullscreenIcon.setImageResource(R.drawable.highspeed_fullscreen_hl_day_fastbrowser);
      }

      BrowserUtils.showCustomToast((Activity)appContext, "全屏模式已开启");
      ConfigPrefs.setFullscreen(appContext, true);
   }

   /**
    * Marks the source with "from" set to 10 and starts UserCentreActivity for result code 1070 on
    * the controller's activity, so the result arrives there rather than in this dialog.
    */
   private void openUserCentre() {
      Intent intent = new Intent(appContext, UserCentreActivity.class);
      intent.putExtra("from", 10);
      this.dialogController.activity.startActivityForResult(intent, 1070);
   }

   /**
    * Makes the same choice as the image part of refreshIcons: "-1" means images are shown and
    * picks the plain drawable, and any other mode picks the highlighted one.
    */
   private void updateImageModeIcon() {
      boolean imagesShown = "-1".equals(ActivityStateChecker.getImageBlockMode(appContext));
      if (BrowserApplication.nightModeEnabled) {
         if (imagesShown) {
            this.imageModeIcon.setImageResource(R.drawable.highspeed_nopicture_night_fastbrowser);
         } else {
            this.imageModeIcon.setImageResource(R.drawable.highspeed_nopicture_night_hl_fastbrowser);
         }
      } else if (imagesShown) {
         this.imageModeIcon.setImageResource(R.drawable.highspeed_nopicture_day_fastbrowser);
      } else {
         this.imageModeIcon.setImageResource(R.drawable.highspeed_nopicture_hl_day_fastbrowser);
      }

   }

   // Shows the stored UA mode; when switching, also applies it to the current page.
   private void switchUserAgent(boolean switching) {
      // The stored UA status picks the branch. Status 1 shows the bottom_pc_day background and,
      // when switching, sets the mobile user agent; any other value shows bottom_pc_night and sets
      // the desktop one. A home tab gets only the toast, since it has no web page to change. Any
      // exception is printed and stops the rest of the method.
      try {
         if (ConfigPrefs.getUaStatus(appContext) == 1) {
            this.uaSwitchIcon.setBackgroundResource(R.drawable.bottom_pc_day);
            if (switching) {
               BrowserUtils.showCustomToast((Activity)appContext, "UA已切换为手机版");
               if (!this.dialogController.getCurrentTab().isHome()) {
                  this.dialogController.getCurrentTab().webView.getSettings().setUserAgentString(ScreenUtil.getMobileUserAgent(appContext));
                  this.dialogController.getCurrentTab().reload();
               }

               BrowserUtils.showGlobalToast("click_phone_ua");
            }
         } else {
            this.uaSwitchIcon.setBackgroundResource(R.drawable.bottom_pc_night);
            if (switching) {
               BrowserUtils.showCustomToast((Activity)appContext, "UA已切换为电脑版");
               if (!this.dialogController.getCurrentTab().isHome()) {
                  this.dialogController.getCurrentTab().webView.getSettings().setUserAgentString(ScreenUtil.getDesktopUserAgent(appContext));
                  String url = this.dialogController.getCurrentTab().webView.getUrl();
                  // Case-insensitive, matching the (?i) used in the replacement.
                  // The dots in the pattern are unescaped, so they match any character.
                  if (Pattern.compile("https://pan.baidu.com/wap/", Pattern.CASE_INSENSITIVE).matcher(url).find()) {
                     // Swaps the matched wap prefix for the disk one. Unless the result already
                     // ends with "&vmode=list", "all?path=%2F&vmode=list" is appended, so a URL
                     // ending in ".../wap/" becomes ".../disk/all?path=%2F&vmode=list".
                     String diskUrl = url.replaceAll("(?i)https://pan.baidu.com/wap/", "https://pan.baidu.com/disk/");
                     String listUrl = diskUrl;
                     if (!diskUrl.toLowerCase().endsWith("&vmode=list")) {
                        listUrl = diskUrl + "all?path=%2F&vmode=list";
                     }

                     // Escaped so the URL cannot leave the quoted script argument.
                     String quotedUrl = listUrl.replace("\\", "\\\\").replace("'", "\\'");
                     // location.replace loads the new URL in place of the current history entry,
                     // so this branch needs no reload call.
                     this.dialogController.getCurrentTab().webView.runJavascript("location.replace('" + quotedUrl + "')");
                  } else {
                     this.dialogController.getCurrentTab().reload();
                  }

                  // The URL is read again from the tab. Only non-empty URLs starting with "http"
                  // are encoded as UTF-8 and sent as the url parameter through AdClickRedirector.
                  String pageUrl = this.dialogController.getCurrentTab().getUrl();
                  if (!TextUtils.isEmpty(pageUrl) && pageUrl.startsWith("http")) {
                     String encodedUrl = URLEncoder.encode(pageUrl, "UTF-8");
                     AdClickRedirector.redirect(appContext, "https://service.example/service/addurlchangepclog?url=" + encodedUrl);
                  }
               }

               // The toast key depends on whether the spin from playSpinAnimation is still
               // attached to uaSwitchIcon.
               if (this.uaSwitchIcon.getAnimation() != null) {
                  BrowserUtils.showGlobalToast("click_pc_ua_animation");
               } else {
                  BrowserUtils.showGlobalToast("click_pc_ua");
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void dismiss() {
      // Any exception from dismissing is printed instead of thrown. The animation is cleared after
      // the window goes, so the spin does not carry into the next show.
      try {
         super.dismiss();
         this.uaSwitchIcon.clearAnimation();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public void show() {
      // switchUserAgent(false) repaints uaSwitchIcon before the window appears.
      // loadPrefsAndRefresh then reads browserMode and repaints, and any stored theme is
      // reapplied. refreshFullscreenIcon runs after refreshCacheIcons, so its crash-report variant
      // replaces the fullscreen icon chosen there. Any exception is printed and the remaining
      // steps are skipped.
      try {
         this.switchUserAgent(false);
         super.show();
         this.loadPrefsAndRefresh();
         updateCacheIcon();
         if (this.themeValue != null) {
            this.applyThemeValue(this.themeValue);
         }

         this.refreshIcons();
         this.refreshCacheIcons();
         this.refreshLoginState();
         this.refreshFullscreenIcon();
         // adIcon shows while an update is available. feedbackBadge follows isLowEndDevice, which
         // the feedback click clears.
         this.adIcon.setVisibility(BrowserUtils.isUpdateAvailable(appContext) ? View.VISIBLE : View.GONE);
         this.feedbackBadge.setVisibility(BrowserApplication.isLowEndDevice ? View.VISIBLE : View.GONE);
         // This undoes the swap done by the item that shows loadingRow and returns
         // without dismissing, so every show starts on the main panel.
         this.loadingRow.setVisibility(View.INVISIBLE);
         this.mainPanel.setVisibility(View.VISIBLE);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Persists the hidden state, so refreshVisibility keeps adBlockBadge gone on later shows.
    */
   public void hideAdBlockBadge() {
      ConfigPrefs.setShowImgNotice(appContext, false);
      this.adBlockBadge.setVisibility(View.GONE);
   }

   /**
    * The labelled block decides avatarLoaded. When a nonzero login type has a non-empty icon URL,
    * Glide loads it and the break jumps to setting avatarLoaded true. Every other path shows the
    * day or night default drawable, sets it false and returns. Login type 0 also restores the
    * login prompt text.
    */
   public void refreshLoginState() {
      label37: {
         if (ConfigPrefs.getUserLoginType(this.getContext()) != 0) {
            String iconUrl = ConfigPrefs.getUserIcon(this.getContext());
            this.loginText.setText("");
            if (iconUrl != null && !iconUrl.isEmpty()) {
               Glide.with(appContext).load(iconUrl).into(this.avatarView);
               break label37;
            }

            if (BrowserApplication.nightModeEnabled) {
               this.avatarView.setImageResource(R.drawable.highspeed_login_night_fastbrowser);
            } else {
               this.avatarView.setImageResource(R.drawable.highspeed_login_day_fastbrowser);
            }

            this.avatarLoaded = false;
         } else {
            this.loginText.setText("立即登录");
            if (BrowserApplication.nightModeEnabled) {
               this.avatarView.setImageResource(R.drawable.highspeed_login_night_fastbrowser);
            } else {
               this.avatarView.setImageResource(R.drawable.highspeed_login_day_fastbrowser);
            }

            this.avatarLoaded = false;
         }

         return;
      }

      this.avatarLoaded = true;
   }

   /**
    * Reads "noCacheOpen" from the default preferences into the static flag, so the value committed
    * by the click handler takes effect here. fullscreenIcon shows its active variant while
    * isInitLaunch is set. translateIcon reflects the translate preference.
    */
   public void refreshCacheIcons() {
      this.prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
      // Defaults to false when the key was never written.
      noCacheEnabled = this.prefs.getBoolean("noCacheOpen", false);
      if (BrowserApplication.nightModeEnabled) {
         if (noCacheEnabled) {
            this.incognitoIcon.setImageResource(R.drawable.highspeed_private_night_hl_fastbrowser);
         } else {
            this.incognitoIcon.setImageResource(R.drawable.highspeed_private_night_fastbrowser);
         }

         if (BrowserApplication.isInitLaunch) {
            this.fullscreenIcon.setImageResource(R.drawable.highspeed_fullscreen_night_hl_fastbrowser);
         } else {
            this.fullscreenIcon.setImageResource(R.drawable.highspeed_fullscreen_night_fastbrowser);
         }

         // pcModeIcon gets its day or night drawable here, as it does in applyThemeValue, so
         // either call leaves it matching the mode.
         this.pcModeIcon.setImageResource(R.drawable.bottom_bar_back_bg_night_fastbrowser);
      } else {
         this.pcModeIcon.setImageResource(R.drawable.bottom_bar_back_bg_fastbrowser);
         if (noCacheEnabled) {
            this.incognitoIcon.setImageResource(R.drawable.highspeed_private_hl_day_fastbrowser);
         } else {
            this.incognitoIcon.setImageResource(R.drawable.highspeed_private_day_fastbrowser);
         }

         if (BrowserApplication.isInitLaunch) {
            this.fullscreenIcon.setImageResource(R.drawable.highspeed_fullscreen_hl_day_fastbrowser);
         } else {
            this.fullscreenIcon.setImageResource(R.drawable.highspeed_fullscreen_day_fastbrowser);
         }
      }

      // Sits outside both mode branches, so translateIcon follows the translate preference in
      // either mode.
      this.translateIcon.setImageResource(ConfigPrefs.isOpenTranslateType(appContext) ? R.drawable.highspeed_picture_translation_open : R.drawable.highspeed_picture_translation);
   }

   /**
    * When no web fragment is visible, the reload and close items become unclickable, their texts
    * are dimmed and pcModeIcon is hidden. All three come back once the fragment is
    * visible again. screenshotItem is always left clickable.
    */
   public void refreshCloudState() {
      // Nothing is refreshed while dialogController is null. titleText and logoIcon always take
      // the normal colors, while the favorite and secondary texts and their icons switch to the
      // dimmed noselect set when no web fragment is shown. For example, on a day-mode page with no
      // fragment, both texts turn #C8C8C8.
      try {
         if (this.dialogController != null) {
            this.screenshotItem.setClickable(true);
            this.titleText.setTextColor(BrowserApplication.nightModeEnabled ? appContext.getResources().getColor(R.color.menu_title_night) : appContext.getResources().getColor(R.color.menu_title_day));
            this.logoIcon.setImageResource(BrowserApplication.nightModeEnabled ? R.drawable.highspeed_share_night_fastbrowser : R.drawable.highspeed_share_day_fastbrowser);
            if (this.dialogController.isWebFragmentVisible()) {
               this.favoriteText.setTextColor(BrowserApplication.nightModeEnabled ? appContext.getResources().getColor(R.color.menu_title_night) : appContext.getResources().getColor(R.color.menu_title_day));
               this.secondaryText.setTextColor(BrowserApplication.nightModeEnabled ? appContext.getResources().getColor(R.color.menu_title_night) : appContext.getResources().getColor(R.color.menu_title_day));
               this.accountIcon.setImageResource(BrowserApplication.nightModeEnabled ? R.drawable.highspeed_collection_night_fastbrowser : R.drawable.highspeed_collection_day_fastbrowser);
               this.cloudIcon.setImageResource(BrowserApplication.nightModeEnabled ? R.drawable.highspeed_webfind_night_fastbrowser : R.drawable.highspeed_webfind_day_fastbrowser);
               this.reloadRow.setClickable(true);
               this.closeRow.setClickable(true);
               this.pcModeIcon.setVisibility(View.VISIBLE);
            } else {
               this.accountIcon.setImageResource(R.drawable.highspeed_collection_noselect_fastbrowser);
               this.cloudIcon.setImageResource(R.drawable.highspeed_webfind_noselect_fastbrowser);
               int disabledColor;
               if (BrowserApplication.nightModeEnabled) {
                  disabledColor = Color.parseColor("#353c41");
               } else {
                  disabledColor = Color.parseColor("#C8C8C8");
               }

               this.favoriteText.setTextColor(disabledColor);
               this.secondaryText.setTextColor(disabledColor);
               this.reloadRow.setClickable(false);
               this.closeRow.setClickable(false);
               this.pcModeIcon.setVisibility(View.GONE);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Chooses fullscreenIcon from two flags. With isCrashReportEnabled set, the icon is the plain
    * night drawable in night mode or quan_none in day mode, whatever isInitLaunch holds, and the
    * fullscreen click returns without acting. Otherwise isInitLaunch picks the highlighted or
    * plain drawable for the mode; for example, day mode with isInitLaunch true gives
    * highspeed_fullscreen_hl_day_fastbrowser.
    */
   public void refreshFullscreenIcon() {
      int iconRes;
      if (BrowserApplication.isCrashReportEnabled) {
         if (BrowserApplication.nightModeEnabled) {
            this.fullscreenIcon.setImageResource(R.drawable.highspeed_fullscreen_night_fastbrowser);
            return;
         }

         this.fullscreenIcon.setImageResource(R.drawable.quan_none_fastbrowser);
      } else {
         if (BrowserApplication.nightModeEnabled) {
            if (BrowserApplication.isInitLaunch) {
               iconRes = R.drawable.highspeed_fullscreen_night_hl_fastbrowser;
            } else {
               iconRes = R.drawable.highspeed_fullscreen_night_fastbrowser;
            }

            this.fullscreenIcon.setImageResource(iconRes);
            return;
         }

         if (BrowserApplication.isInitLaunch) {
            iconRes = R.drawable.highspeed_fullscreen_hl_day_fastbrowser;
         } else {
            iconRes = R.drawable.highspeed_fullscreen_day_fastbrowser;
         }

         this.fullscreenIcon.setImageResource(iconRes);
      }

   }

   /**
    * Clears any running animation first, so a repeated call restarts menu_item_fade from the
    * beginning; dismiss clears it again. Exceptions are printed.
    */
   public void playSpinAnimation() {
      try {
         this.uaSwitchIcon.clearAnimation();
         Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.menu_item_fade);
         this.uaSwitchIcon.setAnimation(animation);
         animation.start();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Stores the value so show can reapply it, then sets its resource as the background of the
    * container rows and of every view in highlightViews. The header, avatar border and back icon
    * are then repainted for the mode. The default login drawable is set only while avatarLoaded is
    * false, so a Glide-loaded avatar is kept. It ends with updateRowBackgrounds, so the rows in
    * rowViews take the day or night color, not the theme resource.
    */
   public void applyThemeValue(TypedValue value) {
      this.themeValue = value;
      this.fullscreenRow.setBackgroundResource(value.resourceId);
      this.contentRow.setBackgroundResource(value.resourceId);
      this.loadingRow.setBackgroundResource(value.resourceId);
      this.menuPanel.setBackgroundResource(value.resourceId);
      for (View view : this.highlightViews) {
         view.setBackgroundResource(value.resourceId);
      }

      if (BrowserApplication.nightModeEnabled) {
         this.headerBg.setBackgroundColor(Color.parseColor("#23262B"));
         if (!this.avatarLoaded) {
            this.avatarView.setImageResource(R.drawable.highspeed_login_night_fastbrowser);
         }

         this.avatarView.setBorderColor(Color.parseColor("#1B1F24"));
         this.pcModeIcon.setImageResource(R.drawable.bottom_bar_back_bg_night_fastbrowser);
      } else {
         this.headerBg.setBackgroundColor(Color.parseColor("#f0f0f0"));
         if (!this.avatarLoaded) {
            this.avatarView.setImageResource(R.drawable.highspeed_login_day_fastbrowser);
         }

         // The same white as the "#FFFFFF" border used in initViews.
         this.avatarView.setBorderColor(Color.WHITE);
         this.pcModeIcon.setImageResource(R.drawable.bottom_bar_back_bg_fastbrowser);
      }

      this.updateRowBackgrounds();
      this.refreshFullscreenIcon();
   }

   /**
    * Synchronized on the dialog. Nothing runs while appContext is null. Each badge view is
    * null-checked before use: adBlockBadge follows the image notice preference, cacheStatusIcon
    * the download notice preference and feedbackBadge isLowEndDevice. Finally the controller is
    * asked to refresh its title style.
    */
   public synchronized void refreshVisibility() {
      if (appContext != null) {
         if (this.adBlockBadge != null) {
            this.adBlockBadge.setVisibility(ConfigPrefs.isShowImgNotice(appContext) ? View.VISIBLE : View.GONE);
         }

         if (cacheStatusIcon != null) {
            cacheStatusIcon.setVisibility(ConfigPrefs.isShowDownloadNotice(appContext) ? View.VISIBLE : View.GONE);
         }

         if (this.feedbackBadge != null) {
            this.feedbackBadge.setVisibility(BrowserApplication.isLowEndDevice ? View.VISIBLE : View.GONE);
         }

         this.dialogController.refreshTitleStyle();
      }
   }

   /**
    * browserMode defaults to "day" when unset. It is read before refreshIcons, which chooses
    * dayNightIcon from it.
    */
   public void loadPrefsAndRefresh() {
      // prefs is also set by refreshCacheIcons during construction, so the click handlers that
      // commit through it have it before the first show.
      this.prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
      this.browserMode = this.prefs.getString("browser_model", "day");
      this.refreshIcons();
      this.refreshCloudState();
      this.refreshCacheIcons();
   }

   // Highlights the row that belongs to a touched menu item.
   private class MenuTouchListener implements View.OnTouchListener {
      /**
       * Maps each touched item to the view that gets the pressed background. Most items highlight
       * their row, R.id.menu_clear_row highlights cleanIcon, and ids without a case get no highlight.
       * Returning false leaves the event unconsumed, so the click still fires.
       */
      @Override
      public boolean onTouch(View view, MotionEvent event) {
         switch(view.getId()) {
         case R.id.menu_item_763:
            BrowserMenuDialog.this.setPressedBackground(BrowserMenuDialog.this.refreshRow, event);
            break;
         case R.id.menu_reload_row:
            BrowserMenuDialog.this.setPressedBackground(BrowserMenuDialog.this.tabRow, event);
            break;
         case R.id.menu_item_769:
            BrowserMenuDialog.this.setPressedBackground(BrowserMenuDialog.this.downloadRowItem, event);
            break;
         case R.id.menu_download_item:
            BrowserMenuDialog.this.setPressedBackground(BrowserMenuDialog.this.downloadItem, event);
            break;
         case R.id.menu_item_76d:
            BrowserMenuDialog.this.setPressedBackground(BrowserMenuDialog.this.nightRow, event);
            break;
         case R.id.menu_item_76e:
            BrowserMenuDialog.this.setPressedBackground(BrowserMenuDialog.this.menuRow, event);
            break;
         case R.id.menu_item_76f:
            BrowserMenuDialog.this.setPressedBackground(BrowserMenuDialog.this.printRow, event);
            break;
         case R.id.menu_item_770:
            BrowserMenuDialog.this.setPressedBackground(BrowserMenuDialog.this.backRow, event);
            break;
         case R.id.menu_item_773:
            BrowserMenuDialog.this.setPressedBackground(BrowserMenuDialog.this.imageModeRow, event);
            break;
         case R.id.menu_download_row:
            BrowserMenuDialog.this.setPressedBackground(BrowserMenuDialog.this.screenshotRow, event);
            break;
         case R.id.menu_clear_row:
            BrowserMenuDialog.this.setPressedBackground(BrowserMenuDialog.this.cleanIcon, event);
            break;
         case R.id.menu_settings_row:
            BrowserMenuDialog.this.setPressedBackground(BrowserMenuDialog.this.settingsRow, event);
            break;
         case R.id.menu_screenshot_item:
            BrowserMenuDialog.this.setPressedBackground(BrowserMenuDialog.this.bookmarkRow, event);
            break;
         case R.id.menu_item_77d:
            BrowserMenuDialog.this.setPressedBackground(BrowserMenuDialog.this.shareRow, event);
            break;
         case R.id.menu_translate_row:
            BrowserMenuDialog.this.setPressedBackground(BrowserMenuDialog.this.translateRow, event);
         }

         // Returning false leaves the event unconsumed, so the click listener still fires.
         return false;
      }
   }

   /**
    * Every branch ends at the dismiss call at the bottom except those that return: menu_item_769
    * and menu_item_76f without an SD card, menu_item_76d with isCrashReportEnabled, and
    * menu_item_77a, which keeps the dialog open on loadingRow. Ids with no case simply dismiss.
    */
   private class MenuClickListener implements View.OnClickListener {
      @Override
      public void onClick(View view) {
         // Stays empty when the host or its current tab is null, so the feedback and settings
         // screens then get "" as "recentlyurl".
         String recentUrl = "";
         switch(view.getId()) {
         case R.id.menu_avatar_view:
            BrowserMenuDialog.this.openUserCentre();
            break;
         case R.id.menu_pc_mode_icon: {
            // Runs a script that passes two zeros, navigator.userAgent and document.URL to the
            // page's toApp object. Nothing runs when the tab has no web view.
            BrowserWebView webView = BrowserMenuDialog.this.browserHost.getCurrentTab().getWebView();
            if (webView != null) {
               webView.runJavascript("toApp.uploadAdInfo(0, 0, navigator.userAgent, document.URL);");
            }
            break;
         }
         case R.id.menu_login_text:
            BrowserMenuDialog.this.openUserCentre();
            break;
         case R.id.menu_item_763:
            // commit writes synchronously. refreshCacheIcons below rereads the preference and
            // resets incognitoIcon, so the final icon comes from there, not from the image set in
            // this branch.
            if (BrowserMenuDialog.noCacheEnabled) {
               BrowserMenuDialog.this.incognitoIcon.setImageResource(R.drawable.highspeed_fullscreen_day_fastbrowser);
               BrowserMenuDialog.noCacheEnabled = false;
               BrowserUtils.showCustomToast((Activity)BrowserMenuDialog.appContext, "无痕浏览已关闭");
               BrowserMenuDialog.this.prefs.edit().putBoolean("noCacheOpen", BrowserMenuDialog.noCacheEnabled).commit();
               // BottomBar.incognitoMarkView is static and must already exist.
               BottomBar.incognitoMarkView.setVisibility(View.GONE);
            } else {
               BrowserMenuDialog.this.incognitoIcon.setImageResource(R.drawable.highspeed_private_hl_day_fastbrowser);
               BrowserMenuDialog.noCacheEnabled = true;
               BrowserUtils.showCustomToast((Activity)BrowserMenuDialog.appContext, "无痕浏览已开启");
               BrowserMenuDialog.this.prefs.edit().putBoolean("noCacheOpen", BrowserMenuDialog.noCacheEnabled).commit();
               BottomBar.incognitoMarkView.setVisibility(View.VISIBLE);
            }

            BrowserMenuDialog.this.refreshCacheIcons();
            break;
         case R.id.menu_reload_row:
            // Swipe is enabled only while a web fragment is visible, and either way the dialog
            // then closes. refreshCloudState makes reloadRow unclickable otherwise.
            if (BrowserMenuDialog.this.dialogController.isWebFragmentVisible()) {
               BrowserMenuDialog.this.browserHost.setSwipeEnabled(true);
            }
            break;
         case R.id.menu_item_769: {
            // Without an SD card, only a toast shows and the dialog stays open.
            if (!StorageUtils.isSdCardAvailable()) {
               Toast.makeText(BrowserMenuDialog.appContext, BrowserMenuDialog.appContext.getString(R.string.sd_card_unavailable), Toast.LENGTH_SHORT).show();
               return;
            }

            // Cleared before opening, so the cache badge stays hidden on the next show and the bar's dot goes.
            ConfigPrefs.setShowDownloadNotice(BrowserMenuDialog.appContext, false);
            BrowserMenuDialog.this.dialogController.showBrowserMenu();
            Intent downloadIntent = new Intent();
            downloadIntent.setClass(BrowserMenuDialog.appContext, DownloadManagerActivity.class);
            ScreenUtil.startActivity(BrowserMenuDialog.appContext, downloadIntent);
            break;
         }
         case R.id.menu_download_item:
            // With the no-notice setting on, the media dialog is shown; otherwise the host
            // finishes the browser.
            if (ConfigPrefs.isSettingNoNotice(BrowserMenuDialog.appContext)) {
               BrowserMenuDialog.this.dialogController.showMediaDialog();
            } else {
               BrowserMenuDialog.this.browserHost.finishBrowser();
            }
            break;
         case R.id.menu_item_76d:
            // With isCrashReportEnabled set, the click does nothing and the menu stays open, which
            // matches refreshFullscreenIcon never showing the active icon in that state.
            if (BrowserApplication.isCrashReportEnabled) {
               return;
            }

            // Fullscreen state, isInitLaunch and whether the tab is home give three outcomes. Not
            // active, flag clear and home tab: only the flag, icon, toast and stored setting
            // change, with no window change. Not active, flag clear and a web page:
            // enableFullscreen runs. Any other case, for example isInitLaunch already true from
            // the first branch, runs disableFullscreen, which clears the flag.
            if (!FullscreenController.isFullscreenActive() && !BrowserApplication.isInitLaunch && BrowserMenuDialog.this.browserHost.getCurrentTab().isHome()) {
               BrowserApplication.isInitLaunch = true;
               if (BrowserApplication.nightModeEnabled) {
                  BrowserMenuDialog.this.fullscreenIcon.setImageResource(R.drawable.highspeed_fullscreen_night_hl_fastbrowser);
               } else {
                  BrowserMenuDialog.this.fullscreenIcon.setImageResource(R.drawable.highspeed_fullscreen_hl_day_fastbrowser);
               }

               BrowserUtils.showCustomToast((Activity)BrowserMenuDialog.appContext, "全屏模式已开启");
               ConfigPrefs.setFullscreen(BrowserMenuDialog.appContext, true);
               break;
            }

            if (!FullscreenController.isFullscreenActive() && !BrowserApplication.isInitLaunch && !BrowserMenuDialog.this.browserHost.getCurrentTab().isHome()) {
               BrowserMenuDialog.this.enableFullscreen();
            } else {
               BrowserMenuDialog.this.disableFullscreen();
            }
            break;
         case R.id.menu_item_76e: {
            // Checks the host and its tab for null first, so recentUrl stays empty instead of the
            // call failing.
            if (BrowserMenuDialog.this.browserHost != null && BrowserMenuDialog.this.browserHost.getCurrentTab() != null) {
               recentUrl = BrowserMenuDialog.this.browserHost.getCurrentTab().getUrl();
            }

            Intent feedbackIntent = new Intent(BrowserMenuDialog.appContext, FeedBackActivity.class);
            feedbackIntent.putExtra("recentlyurl", recentUrl);
            // Clearing isLowEndDevice keeps feedbackBadge hidden in refreshVisibility and in show
            // after the first visit.
            BrowserMenuDialog.this.feedbackBadge.setVisibility(View.GONE);
            BrowserApplication.isLowEndDevice = false;
            ScreenUtil.startActivity(BrowserMenuDialog.appContext, feedbackIntent);
            break;
         }
         case R.id.menu_item_76f: {
            // The ad block badge is hidden before the SD card check, so it goes even when
            // PhotoActivity cannot start.
            BrowserMenuDialog.this.hideAdBlockBadge();
            if (!StorageUtils.isSdCardAvailable()) {
               Toast.makeText(BrowserMenuDialog.appContext, BrowserMenuDialog.appContext.getString(R.string.sd_card_unavailable), Toast.LENGTH_SHORT).show();
               return;
            }

            Intent photoIntent = new Intent();
            photoIntent.setClass(BrowserMenuDialog.appContext, PhotoActivity.class);
            ScreenUtil.startActivity(BrowserMenuDialog.appContext, photoIntent);
            break;
         }
         case R.id.menu_item_770:
            // Toggles the preference, browserMode and nightModeEnabled together between "day" and
            // "night". A browserMode that is neither changes none of them, but the mode, icons and
            // theme are still reapplied below.
            if ("day".equals(BrowserMenuDialog.this.browserMode)) {
               BrowserMenuDialog.this.prefs.edit().putString("browser_model", "night").commit();
               BrowserMenuDialog.this.browserMode = "night";
               BrowserApplication.nightModeEnabled = true;
            } else if ("night".equals(BrowserMenuDialog.this.browserMode)) {
               BrowserMenuDialog.this.prefs.edit().putString("browser_model", "day").commit();
               BrowserMenuDialog.this.browserMode = "day";
               BrowserApplication.nightModeEnabled = false;
            }

            // applyBrowserMode, refreshCacheIcons and the theme manager's applyTheme all read
            // nightModeEnabled, so it is set above before they run.
            BrowserMenuDialog.this.dialogController.applyBrowserMode();
            BrowserMenuDialog.this.refreshCacheIcons();
            ThemeHelper.getInstance().getManager().applyTheme();
            break;
         case R.id.menu_item_773:
            // With images shown ("-1"), a choice dialog offers the modes "1" and "2", each stored
            // by its button; with any other mode the click goes straight back to "-1".
            // updateImageModeIcon runs right after, while the choice dialog is still open.
            if ("-1".equals(ActivityStateChecker.getImageBlockMode(BrowserMenuDialog.appContext))) {
               ActiveDialog.Builder builder = new ActiveDialog.Builder(BrowserMenuDialog.appContext);
               builder.setStyle(1);
               // The choice dialog can be cancelled only in night mode, because its cancelable
               // flag follows nightModeEnabled.
               builder.setCancelable(BrowserApplication.nightModeEnabled);
               builder.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View clicked) {
                     // Only the two mode buttons change the stored mode, each with a toast, and
                     // every button ends at the dismiss below.
                     switch(clicked.getId()) {
                     case R.id.tv_bottom_image_4g:
                        ActivityStateChecker.setImageBlockMode(BrowserMenuDialog.appContext, "1");
                        Toast.makeText(BrowserMenuDialog.appContext, "已开启智能无图，仅在WiFi下显示图片", Toast.LENGTH_SHORT).show();
                        break;
                     case R.id.tv_no_image_canle:
                        BrowserMenuDialog.this.imageModeDialog.dismiss();
                        break;
                     case R.id.tv_bottom_image_no:
                        ActivityStateChecker.setImageBlockMode(BrowserMenuDialog.appContext, "2");
                        Toast.makeText(BrowserMenuDialog.appContext, "已开启无图模式", Toast.LENGTH_SHORT).show();
                     }

                     BrowserMenuDialog.this.imageModeDialog.dismiss();
                  }
               });
               // Kept in a field so the inner listener can dismiss it.
               BrowserMenuDialog.this.imageModeDialog = builder.create();
               BrowserMenuDialog.this.imageModeDialog.show();
            } else {
               Toast.makeText(BrowserMenuDialog.appContext, "已关闭无图模式", Toast.LENGTH_SHORT).show();
               ActivityStateChecker.setImageBlockMode(BrowserMenuDialog.appContext, "-1");
            }

            BrowserMenuDialog.this.updateImageModeIcon();
            break;
         case R.id.menu_download_row:
            BrowserMenuDialog.this.openBookmarks();
            break;
         case R.id.menu_clear_row:
            BrowserMenuDialog.this.dialogController.getCurrentTab().reload();
            break;
         case R.id.menu_settings_row: {
            if (BrowserMenuDialog.this.browserHost != null && BrowserMenuDialog.this.browserHost.getCurrentTab() != null) {
               recentUrl = BrowserMenuDialog.this.browserHost.getCurrentTab().getUrl();
            }

            Intent settingIntent = new Intent();
            // Starts the setting screen from the controller's activity for result code 88, with
            // the current URL as "recentlyurl".
            settingIntent.setClass(BrowserMenuDialog.this.dialogController.activity, SettingActivity.class);
            settingIntent.putExtra("recentlyurl", recentUrl);
            BrowserMenuDialog.this.dialogController.activity.startActivityForResult(settingIntent, 88);
            break;
         }
         case R.id.menu_screenshot_item:
            try {
               // Sharing needs BrowserActivity.wxApi, and when it is null the click only
               // dismisses. A thumbnail is captured from the host tab's web view, and the title
               // and description come from the controller's tab. Exceptions are printed.
               if (BrowserActivity.wxApi != null) {
                  Bitmap thumbnail = BrowserUtils.captureWebViewThumbnail((Activity)BrowserMenuDialog.appContext, BrowserMenuDialog.this.browserHost.getCurrentTab().getWebView());
                  ShareUtil.shareWebpage((Activity)BrowserMenuDialog.appContext, BrowserMenuDialog.this.dialogController.getCurrentTab().getTitle(), BrowserMenuDialog.this.dialogController.getCurrentTab().getDescription(), thumbnail, BrowserActivity.wxApi);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
            break;
         case R.id.menu_item_77a:
            // Swaps mainPanel for loadingRow and returns, so the dialog stays open; show swaps
            // them back.
            BrowserMenuDialog.this.loadingRow.setVisibility(View.VISIBLE);
            BrowserMenuDialog.this.mainPanel.setVisibility(View.INVISIBLE);
            return;
         case R.id.menu_item_77d:
            // Flips the stored UA status, where 1 becomes 2 and any other value becomes 1, then
            // switchUserAgent(true) applies it. For example, status 1 is stored as 2, so the
            // desktop branch runs and sets the desktop user agent.
            ConfigPrefs.setUaStatus(BrowserMenuDialog.appContext, ConfigPrefs.getUaStatus(BrowserMenuDialog.appContext) == 1 ? 2 : 1);
            BrowserMenuDialog.this.switchUserAgent(true);
            break;
         case R.id.menu_close_row:
            // Calls hideHome on the host. refreshCloudState makes this row unclickable while no
            // web fragment is visible.
            BrowserMenuDialog.this.browserHost.hideHome();
            break;
         case R.id.menu_translate_row: {
            // Reads the state before toggling it. Only turning translation on runs
            // ScreenUtil.translateScript in the current web view and shows a toast after 2000 ms.
            // Turning it off just stores the flag, and refreshCacheIcons repaints translateIcon on
            // the next show.
            boolean translateOn = ConfigPrefs.isOpenTranslateType(BrowserMenuDialog.appContext);
            ConfigPrefs.setOpenTranslateType(BrowserMenuDialog.appContext, !translateOn);
            if (!translateOn) {
               try {
                  if (BrowserMenuDialog.this.browserHost.getCurrentTab().webView != null) {
                     BrowserMenuDialog.this.browserHost.getCurrentTab().webView.runJavascript(ScreenUtil.translateScript);
                     BrowserUtils.showToastDelayed((Activity)BrowserMenuDialog.appContext, "正在翻译页面...", 2000L);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
            break;
         }
         }

         // Every branch that breaks out of the switch closes the menu here.
         BrowserMenuDialog.this.dismiss();
      }
   }
}
