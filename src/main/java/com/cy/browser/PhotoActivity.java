/*
 * Shows the images returned by ImageStore.queryImages in a grid, with an edit mode for
 * multi-select, select-all, delete and single-file share. loadImages queries on a pool thread,
 * replaces allImages, then posts message 1 (non-empty) or 2 (empty) to the main-thread handler.
 * The handler rebinds the adapter, switches between grid and empty view, leaves edit mode and
 * dismisses the progress dialog. The adapter holds the same handler and reports selection changes
 * through message 4. A storage banner opens settings with request code 5000; when permission has
 * been granted on return, onActivityResult rebuilds storage paths and databases and then reloads.
 */
package com.cy.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.browser.adapter.PhotoAdapter;
import com.cy.browser.database.BrowserDbHelper;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.utils.ImageStore;
import com.cy.browser.utils.StartupHelper;
import com.cy.browser.utils.StoragePaths;
import com.cy.browser.utils.ThreadPool;
import com.cy.browser.view.dialog.ConfirmDialog;
import com.cy.browser.view.dialog.ConfirmDialog2;
import com.tormetra.publiccode.bean.ImageSys;
import com.tormetra.publiccode.db.PublicDbHelper;
import com.tormetra.publiccode.db.PublicDbManager;
import com.tormetra.publiccode.noveltranscode.db.DatabaseHelper;
import com.tormetra.publiccode.noveltranscode.db.NovelDbOpenHelper;
import com.tormetra.publiccode.util.ActivityStateChecker;
import com.tormetra.publiccode.util.AdRewardTracker;
import com.tormetra.publiccode.util.AppConstants;
import com.tormetra.publiccode.util.PathConfig;
import com.tormetra.publiccode.util.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import shared.core.common.config.StorageConfig;
import shared.core.common.db.SharedDbHelper;
import shared.core.common.db.SharedDbManager;

public class PhotoActivity extends RootActivity {
	private static final String TAG = PhotoActivity.class.getSimpleName();
	private TextView editButton;//编辑
	private GridView gridView;
	private LinearLayout editBottomBar;
	private TextView selectAllButton;//全选
	private TextView shareButton;//分享
	private PhotoAdapter adapter;
	private View emptyView;
	/**
	 * Replaced as a whole by the worker in loadImages and then read on the main thread by the
	 * handler, so always read it through the field, never a cached copy.
	 */
	private List<ImageSys> allImages = new ArrayList<ImageSys>();
	/**
	 * Holds the list the adapter returned at the last message 4; shareSelected checks its size
	 * alongside the adapter's current selection.
	 */
	private List<Integer> selectedPositions = new ArrayList<>();
	private List<ImageSys> selectedImages = new ArrayList<ImageSys>();
	/**
	 * Rebuilt by each showProgress call; handler cases 1, 2, 3 and 7 dismiss whichever instance is
	 * current, so showProgress must run before any of those messages arrive.
	 */
	private ConfirmDialog progressDialog;//Progress
	private LinearLayout editOptionsBar;
	private TextView deleteButton;
    private RelativeLayout storageBanner;
    private ImageView closeIcon;
    private TextView storagePermissionText;

	/**
	 * 处理UI
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case 1:
					adapter.setData(allImages);
					gridView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					// Leaving edit mode after every reload clears selections that pointed into the
					// old list.
					exitEditMode();
					progressDialog.dismiss();
					break;
				case 2:
					adapter.setData(allImages);
					gridView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					// With no images nothing can be selected, so share and delete are greyed and
					// made unclickable.
					resetSelectButtons();
					exitEditMode();
					progressDialog.dismiss();
					break;
				case 4:
					selectedPositions.clear();
					selectedPositions = adapter.getSelectItems();

					if (selectedPositions.size() > 0) {
						// Example: with 5 images and 5 selected the button reads "取消全选"; with 3
						// selected it reads "全选". In both cases share and delete are enabled.
						boolean isAllSelected = (selectedPositions.size() == allImages.size());
						updateSelectButtons(isAllSelected, true);
					} else {
						// Resetting the flag makes the next select-all tap select everything
						// instead of clearing.
						allSelected = false;
						resetSelectButtons();
					}
					break;
				case 7:
					progressDialog.dismiss();
					BrowserUtils.showCustomToast(PhotoActivity.this, getString(R.string.photo_delete_done));
					loadImages();
					break;
				case 8:
					// Deletes on the main thread, then reloads; the reload's message 1 or 2 closes
					// edit mode.
					ImageSys photo = (ImageSys) msg.getData().getSerializable("photoDelete");
					ImageStore.deleteImage(photo, PhotoActivity.this);
					BrowserUtils.showCustomToast(PhotoActivity.this, getString(R.string.photo_delete_done));
					loadImages();
					break;

				case 3:
					progressDialog.dismiss();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Chooses the branch taken by the select-all button; it is set there and cleared in message 4
	 * when the selection becomes empty.
	 */
	private boolean allSelected = false;

	@Override
	public int getLayoutId() {
		return R.layout.activity_photo;
	}

	private void initViews() {
		showBackButton();
		gridView = findViewById(R.id.grid_view);
		emptyView = findViewById(R.id.view_empty);

		// The adapter gets the handler so it can post message 4 when items are toggled.
		adapter = new PhotoAdapter(this, allImages, gridView, handler);
		adapter.setItemLongClickInterface(new PhotoAdapter.OnItemLongClickListener() {
			@Override
			public void onItemLongClick() {
				if (!editMode) {
					enterEditMode();
				}
			}
		});
		gridView.setAdapter(adapter);

		selectAllButton = findViewById(R.id.linear_download_select_all);
		selectAllButton.setOnClickListener(clickListener);

		shareButton = findViewById(R.id.linear_select_download_shape);
		shareButton.setOnClickListener(clickListener);
		shareButton.setVisibility(View.VISIBLE);

		deleteButton = findViewById(R.id.linear_download_cancel);
		deleteButton.setOnClickListener(clickListener);

		editButton = findViewById(R.id.txt_edit);
		editButton.setText("编辑");
		editButton.setOnClickListener(clickListener);
		editButton.setVisibility(View.VISIBLE);

		editBottomBar = findViewById(R.id.linear_bottom_option);
		editBottomBar.setVisibility(View.GONE);

		editOptionsBar = findViewById(R.id.linear_download_option_home);
		RelativeLayout pathContainer = findViewById(R.id.relative_download_path_home);
		pathContainer.setVisibility(View.GONE);

		// Back in the title bar first leaves edit mode, and closes the screen only on the next
		// press.
		findViewById(R.id.backLay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editMode) {
					exitEditMode();
				} else {
					finish();
				}
			}
		});

        storageBanner = findViewById(R.id.rl_alert_no_sd_up);
        storagePermissionText = findViewById(R.id.tv_alert_no_sd_up);
        closeIcon = findViewById(R.id.alert_no_sd_up_img_close);

        // 权限检查
        if (ActivityStateChecker.getPermissionState(this) == 1 || ActivityStateChecker.getPermissionState(this) == 2) {
            if (!BrowserUtils.checkStoragePermissions(this, AppConstants.STORAGE_PERMISSIONS)) {
                storageBanner.setVisibility(View.VISIBLE);
            } else {
                storageBanner.setVisibility(View.GONE);
            }
        } else {
            storageBanner.setVisibility(View.GONE);
        }

        storagePermissionText.setOnClickListener(view -> requestStoragePermission(view));
        closeIcon.setOnClickListener(view -> hideStorageBanner(view));
	}

    private void requestStoragePermission(View view) {
        // Request code 5000 is the one onActivityResult treats as a return from the storage
        // settings screen.
        BrowserUtils.openStorageSettings(this, 5000);
    }

    private void hideStorageBanner(View view) {
        storageBanner.setVisibility(View.GONE);
    }

	/**
	 * Read by the back handlers and the long-press listener to decide between entering and leaving
	 * edit mode.
	 */
	boolean editMode = false;

	/**
	 * 加载全部照片
	 */
	private void loadImages() {
		// The query runs off the main thread; views are touched only in the handler, which runs on
		// the main thread.
		ThreadPool.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				allImages = ImageStore.queryImages(PhotoActivity.this);
				if (allImages != null && allImages.size() > 0) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If permission is still missing after returning from settings, nothing is initialized and
		// the banner stays visible.
		if (requestCode == 5000) {
			if (!BrowserUtils.checkStoragePermissions(this, AppConstants.STORAGE_PERMISSIONS)) {
				return;
			}
			BrowserUtils.loadDatabaseCaches(this);

			ConfigPrefs.setManualStoragePermission(this, true);

			// File path setup
			if (ScreenUtil.needsAllFilesAccess(this)) {
				// When needsAllFilesAccess is true, the root is the public Downloads directory;
				// otherwise it is the external storage root. Both end with a separator.
				StorageConfig.rootDir = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)) + File.separator;
				StoragePaths.rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
			} else {
				StorageConfig.rootDir = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator;
				StoragePaths.rootPath = Environment.getExternalStorageDirectory() + File.separator;
			}

			StoragePaths.packageName = getPackageName();
			// Download, cache and PathConfig directories all become the same folder: rootPath
			// followed by folderName and a separator.
			StoragePaths.downloadDir = StoragePaths.rootPath + StoragePaths.folderName + File.separator;
			StoragePaths.cacheDir = StoragePaths.rootPath + StoragePaths.folderName + File.separator;
			PathConfig.downloadDir = StoragePaths.rootPath + StoragePaths.folderName + File.separator;

			BrowserUtils.initDownloadConfig(this);

			// Each database path setup runs before its helper is built, so keep that order when
			// editing.
			BrowserDbHelper.initDbPath(this);
			DatabaseManager.initialize(new BrowserDbHelper(this));
			NovelDbOpenHelper.initialize(this);
			DatabaseHelper.setOpenHelper(new NovelDbOpenHelper(this));
			SharedDbHelper.initDbPath(this);
			SharedDbManager.initialize(new SharedDbHelper(this));
			PublicDbManager.initialize(PublicDbHelper.getInstance(this, true));
			AdRewardTracker.refresh(this);

			StartupHelper.refresh(null);
			BrowserUtils.mergeLegacyData(this);

			BrowserApplication.isAdEnabled = true;


            // Permission is now granted, so the banner is hidden before images are reloaded.
            storageBanner.setVisibility(View.GONE);

			loadImages();
	
		} else if (requestCode == 5 && resultCode == RESULT_OK) {
			loadImages();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds the dialog before loading starts, so the handler's dismiss call always finds an
		// instance.
		showProgress(getResources().getString(R.string.photo_loading));
		initViews();
		loadImages();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode the back key is consumed to leave edit mode instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
			exitEditMode();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.txt_edit:
					if (!editMode) {
						enterEditMode();
					} else {
						exitEditMode();
					}
					break;
				case R.id.linear_download_select_all:
					// The toggle follows the allSelected flag, not a count of selected items, and
					// recolors the buttons before refreshing the grid.
					if (!allSelected) {
						updateSelectButtons(true, true);
						adapter.setAllSetlect(allImages);
						adapter.notifyDataSetChanged();
						allSelected = true;
					} else {
						resetSelectButtons();
						adapter.setAllUnselect(allImages);
						adapter.notifyDataSetChanged();
						allSelected = false;

					}
					break;
				case R.id.linear_download_cancel:
					showDeleteDialog();
					break;
				case R.id.linear_select_download_shape:
					shareSelected();
					break;
				case R.id.back:
					finish();
					break;
				default:
					break;
			}
		}
	};

	//删除选中图片确认框
	private void showDeleteDialog() {
		ConfirmDialog2.ConfirmListener listener = new ConfirmDialog2.ConfirmListener() {
			@Override
			public void ok() {
				showProgress(getResources().getString(R.string.mdb_loading_msg_delete));
				progressDialog.show();

				// Deletion runs synchronously on the main thread; message 7 then dismisses the
				// dialog, shows a toast and reloads.
				selectedImages = adapter.getSelectImages();
				ImageStore.deleteImages(selectedImages, PhotoActivity.this);
				handler.sendEmptyMessage(7);
			}

			@Override
			public void onCancel() {

			}
		};
		ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(this, listener, R.style.dialog);
		confirmDialog2.setMessage(this.getString(R.string.photo_delete_confirm));
		confirmDialog2.setCancelText("取消");
		confirmDialog2.setConfirmText("确认");
		confirmDialog2.setCancelable(true);
		confirmDialog2.show();
		// resizeWindow is called after show, once the dialog window exists.
		confirmDialog2.resizeWindow();
	}

	private void shareSelected() {
		List<ImageSys> selectedImages = adapter.getSelectImages();
		int selectedCount = selectedImages.size();

		// More than one selected shows a "one file per share" toast. Exactly one, in both the
		// adapter and selectedPositions, shares its path with the package's ".fileprovider"
		// authority. Zero does nothing.
		if (selectedCount > 1) {
			BrowserUtils.showCustomToast(PhotoActivity.this, "单次只能分享一个文件");
		} else if (selectedPositions.size() == 1 && selectedCount == 1) {
			ImageSys selectedImage = selectedImages.get(0);
			String filePath = selectedImage.path;

			ScreenUtil.shareFile(
					PhotoActivity.this,
					filePath,
					filePath,
					getPackageName() + ".fileprovider"
			);
		}
	}

	private void showProgress(String message) {
		ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
		builder.setType(7);
		builder.setMessage(message);
		progressDialog = builder.build();
	}

	public void enterEditMode() {
		// The grid's parent layout params are cast to RelativeLayout; the 65 dp bottom margin
		// keeps the grid clear of the bottom bar, and exitEditMode sets it back to 0.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
		param.bottomMargin = ScreenUtil.dp2px(this, 65);
		gridView.setLayoutParams(param);

		editMode = true;
		editBottomBar.setVisibility(View.VISIBLE);
        editOptionsBar.setVisibility(View.VISIBLE);
		// With no images, select-all is greyed out and cannot be clicked; with images it is
		// enabled again.
		if (allImages.size() == 0) {
			int color = getResources().getColor(
					BrowserApplication.nightModeEnabled ?
							R.color.photo_text_night_disabled :
							R.color.download_tv_shape_n);
			selectAllButton.setTextColor(color);
			selectAllButton.setClickable(false);
		} else {
			selectAllButton.setTextColor(getResources().getColor(
					BrowserApplication.nightModeEnabled ? R.color.photo_text_night : R.color.tv_title_color));
			selectAllButton.setClickable(true);
		}

		// The edit button label switches to "取消" (cancel) while editing, so the same button leaves
		// edit mode.
		editButton.setText("取消");
		adapter.setEdit(true);
		// Each edit session starts with nothing selected.
		adapter.clearSelect();
		adapter.notifyDataSetChanged();
	}

	public void exitEditMode() {
		editMode = false;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
		params.bottomMargin = ScreenUtil.dp2px(this, 0);
		gridView.setLayoutParams(params);

		editBottomBar.setVisibility(View.GONE);
        editOptionsBar.setVisibility(View.GONE);
		editButton.setText("编辑");
		adapter.setEdit(false);

		// Clears the adapter's selection and also unselects every image, so no checkmarks remain
		// in normal mode.
		adapter.clearSelect();
		adapter.setAllUnselect(allImages);
		adapter.notifyDataSetChanged();
	}

	private void updateSelectButtons(boolean isAllSelected, boolean enableActions) {
		// The label reads "取消全选" (deselect all) only when everything is selected; otherwise it
		// reads "全选".
		selectAllButton.setText(isAllSelected ? "取消全选" : "全选");

		int baseColor = getResources().getColor(
				BrowserApplication.nightModeEnabled ?
						R.color.photo_text_night :
						R.color.tv_title_color);
		selectAllButton.setTextColor(baseColor);

		// Share and delete always get the same color and clickability, taken from enableActions
		// and the night-mode palette.
		int shareColor, deleteColor;
		if (BrowserApplication.nightModeEnabled) {
			shareColor = getResources().getColor(enableActions ?
					R.color.photo_text_night : R.color.photo_text_night_disabled);
			deleteColor = getResources().getColor(enableActions ?
					R.color.photo_text_night : R.color.photo_text_night_disabled);
		} else {
			shareColor = getResources().getColor(enableActions ?
					R.color.tv_title_color : R.color.download_tv_shape_n);
			deleteColor = getResources().getColor(enableActions ?
					R.color.tv_title_color : R.color.download_tv_shape_n);
		}

		shareButton.setTextColor(shareColor);
		shareButton.setClickable(enableActions);

		deleteButton.setTextColor(deleteColor);
		deleteButton.setClickable(enableActions);
	}

	private void resetSelectButtons() {
		// Same as "not all selected, actions disabled": the label reads "全选" and share and delete
		// are greyed.
		updateSelectButtons(false, false);
	}

}
