/*
 * Shows a list of UrlEntity rows (web pages and folders) in a single-column RecyclerView and runs
 * its bottom bars, long-press menu, edit mode and delete or move confirmations. Subclasses supply
 * the rows through loadEntities and single-row removal through removeAt. The arguments type, isadd
 * and type_from set the layout in onCreateView, and onViewCreated builds the adapter before the
 * first refreshData. refreshData calls loadEntities on a pool thread and posts message 0, whose
 * handler binds the result, reattaches drag support and updates the empty state. Selections and
 * actionType are set before a confirm dialog opens and are read back when its buttons reach
 * onClick.
 */
package com.cy.browser.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.AddFavoriteActivity;
import com.cy.browser.BookmarkHistoryActivity;
import com.cy.browser.BrowserApplication;
import com.cy.browser.ExportCollectActivity;
import com.cy.browser.FolderDetailActivity;
import com.cy.browser.UserCentreActivity;
import com.cy.browser.VideoHistoryActivity;
import com.cy.browser.adapter.ChoseFolderBottomAdapter;
import com.cy.browser.adapter.MyFragmentRvAdapter;
import com.cy.browser.adapter.SearchFragmentPagerAdapter;
import com.cy.browser.database.BookmarkDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.entity.ResourceItem;
import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.utils.HotItem;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.ItemTouchHelperFactory;
import com.cy.browser.utils.OrderUtil;
import com.cy.browser.utils.SyncManager;
import com.cy.browser.utils.ThreadPool;
import com.cy.browser.view.costom.MaxHeightRecyclerView;
import com.cy.browser.view.dialog.ConfirmDialog;
import com.cy.browser.view.dialog.ConfirmDialog2;
import com.cy.browser.view.dialog.FictionGuideDialog;
import com.cy.browser.view.dialog.InputDialog;
import com.cy.browser.webViewVideo.db.VideoDbHelper;
import com.cy.browser.webViewVideo.VideoHistoryDao;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.NovelConfig;
import com.tormetra.publiccode.noveltranscode.db.DatabaseHelper;
import com.tormetra.publiccode.noveltranscode.db.NovelDao;
import com.tormetra.publiccode.util.ActivityStateChecker;
import com.tormetra.publiccode.util.AppConstants;
import com.tormetra.publiccode.util.CrashUtil;
import com.tormetra.publiccode.util.PopupMenuWindow;
import com.tormetra.publiccode.util.ScreenUtil;
import com.tormetra.publiccode.view.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import com.cy.browser.R;
import org.greenrobot.eventbus.EventBus;

/**
 * 基础Fragment
 */
public abstract class BaseFragment extends StatisticFragment implements View.OnClickListener {
    public RecyclerView recyclerView;
    public Button addButton;
    public Button deleteButton;
    public Button moreButton;
    public Button editButton;
    public Button importExportButton;
    protected SearchFragmentPagerAdapter.OnUrlActionListener urlListener;
    public RelativeLayout rootLayout;
    private LinearLayout normalBottomBar;
    private LinearLayout editBottomBar;
    public Button moveToFolderButton;
    public Button selectAllButton;
    public Button moveButton;
    public Button cancelEditButton;
    /**
     * Static, so it is shared by every instance. It is set just before storage settings open, and
     * the first instance to resume afterwards reloads its list and clears it.
     */
    public static boolean requestingPermission = false;
    /**
     * The rows on screen. refreshData replaces this reference on a pool thread with whatever
     * loadEntities returns, and the handler then passes it to the adapter. When typeFrom is set,
     * adapter positions are one higher than indexes into this list because of the video header
     * row.
     */
    private ArrayList<UrlEntity> entities = new ArrayList<>();
    private View emptyView;
    private VideoHistoryDao videoHistoryDao;
    private GridLayoutManager gridLayoutManager;
    private SharedPreferences prefs;
    private LinearLayoutManager linearLayoutManager;
    private ItemTouchHelper itemTouchHelper;
    public MyFragmentRvAdapter adapter;
    /**
     * Comes from the "isadd" argument. When true, the add button, video history entry and both
     * bottom bars are hidden and the list has no bottom margin, both at creation and after every
     * load.
     */
    private boolean isAddMode = false;
    private BookmarkDao bookmarkDao;
    /**
     * Refilled from bookmarkDao.getFolders() each time the folder picker opens. A picker row
     * position indexes straight into this list.
     */
    private ArrayList<UrlEntity> folders = new ArrayList<>();
    /**
     * Index into adapter.getItems() of the long-pressed row, with headerOffset already subtracted.
     * Move up, move down, rename, send home and the folder delete all read the row at this index.
     */
    private int selectedPosition;
    private PopupMenuWindow popupWindow;
    private Vibrator vibrator;
    private UrlEntity selectedEntity;
    /**
     * Same index as selectedPosition, held only while the popup is open. The popup's dismiss
     * listener resets it to -1, and the delete item does nothing while it is -1.
     */
    private int popupPosition = -1;
    private RelativeLayout videoHistoryLayout;
    /**
     * From the "type" argument. Value 1 shows the floating add button and the video history entry,
     * and its popup offers only delete. Value 3 hides delete, import/export and more, and saves
     * the scroll position. Values 0 and 2 ask for confirmation before deleting a folder from the
     * popup.
     */
    private int type = 1;
    /**
     * From the "type_from" argument. When true, adapter position 0 holds the video header,
     * headerOffset becomes 1 and the video list is loaded into the adapter.
     */
    private boolean typeFrom = false;
    /**
     * Inverted flag. True means the button reads "全选" and the next tap checks every row. False
     * means the next tap unchecks them all.
     */
    private boolean allChecked = true;
    /**
     * Rows chosen for a move or delete. Both the edit-mode buttons and the popup delete write it,
     * and the confirm branch of onClick reads it.
     */
    private List<UrlEntity> selectedList = new ArrayList<>();
    /**
     * Rows chosen while type is 3. The confirm branch passes them to NovelDao when actionType is
     * 4.
     */
    private List<UrlEntity> pendingList = new ArrayList<>();
    private ConfirmDialog bottomMenuDialog;
    private InputDialog inputDialog;
    /**
     * Tells the confirm branch what to delete and sets the dialog's mode: 0 for pages only, 1 for
     * folders only, 2 for both, and 4 for the type-3 list.
     */
    private int actionType = 0;
    /**
     * Timestamps of the selected folders. Folders are deleted by timestamp when actionType is 1 or
     * 2, in addition to deleting the entities themselves.
     */
    private List<Long> selectedTimestamps = new ArrayList<>();
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // loadEntities may return null. In that case the adapter, drag helper and
                    // empty state all keep their previous state.
                    if (entities == null) {
                        return;
                    }
                    adapter.setItems(entities);

                    // Drag-to-reorder support; the helper of the earlier list lets go of the view
                    // first.
                    if (itemTouchHelper != null) {
                        itemTouchHelper.attachToRecyclerView(null);
                    }
                    // Built from the new list, so that a drag works on the same rows the adapter
                    // now shows, and given the DAO the drag can write to.
                    itemTouchHelper = new ItemTouchHelperFactory().create(adapter, entities, bookmarkDao, 0L);
                    itemTouchHelper.attachToRecyclerView(recyclerView);

                    // Restores the saved scroll position for type 3 after each load. scrollTo
                    // ignores a position past the end of the list, for example one saved before
                    // rows were deleted.
                    if (type == 3 && gridLayoutManager != null) {
                        int position = ConfigPrefs.getBookmarkRecyclerPosition(context);
                        scrollTo(recyclerView, position);
                    }
                    adapter.attachItemTouchHelper(itemTouchHelper);
                    adapter.notifyDataSetChanged();
                    // Updates bars, buttons and the empty view to match the new row count. It is
                    // followed by the possible guide dialog for the first row.
                    updateEmptyState(entities);
                    showBrowserHint();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Makes refreshData skip its video list reload the first time it runs, because onViewCreated
     * has already loaded that list just before calling it.
     */
    private boolean firstLoad = true;
    /**
     * Set before the user centre opens for login. onResume reloads the list only if the login type
     * is non-zero by then, and clears the flag either way.
     */
    public boolean needRefresh = false;
    private List<HotItem> videoList;
    private FictionGuideDialog guideDialog;
    private TextView openPermissionText;
    private ImageView closeHintButton;
    private RelativeLayout permissionHintLayout;
    /**
     * 1 when typeFrom puts the video header at adapter position 0, otherwise 0. It is subtracted
     * from every adapter position before the position is used as a row index.
     */
    private int headerOffset;

    /**
     * The bottom-bar delete button shares showBrowserHintDialog with the add button, so what
     * happens depends only on type and the login state.
     */
    private void onDeleteClick(View view) {
        showBrowserHintDialog();
    }

    @SuppressLint("MissingPermission")
    private void vibrate() {
        // A short buzz on long press. vibrator is only set in onViewCreated, so it must not be
        // called before the view exists.
        long[] pattern = {50, 0, 0, 0};
        vibrator.vibrate(50);
        vibrator.vibrate(pattern, -1);
    }

    /**
     * 发送到主页
     */
    private void onSendHomeClick(View view) {
        // selectedPosition is already adjusted for the header, so it indexes adapter.getItems()
        // directly. Any filetype other than 0 counts as a folder and is refused.
        UrlEntity entity = adapter.getItems().get(selectedPosition);
        if (entity.getFiletype() != 0) {
            Toast.makeText(context, "文件夹不能发送哦！", Toast.LENGTH_SHORT).show();
            popupWindow.dismiss();
            return;
        }
        ResourceItem resource = new ResourceItem();
        // The home entry shows the title, or the URL when the title is empty. If truncateByWidth
        // returns null, the full text is used instead.
        if (entity.getTitle().isEmpty()) {
            resource.setStoragePath(BrowserUtils.truncateByWidth(entity.getUrl()) == null ? entity.getUrl() : BrowserUtils.truncateByWidth(entity.getUrl()));
        } else {
            resource.setStoragePath(BrowserUtils.truncateByWidth(entity.getTitle()) == null ? entity.getTitle() : BrowserUtils.truncateByWidth(entity.getTitle()));
        }
        //模拟填入图标
        resource.setFileName("http://" + BrowserUtils.extractHost(entity.getUrl()) + "/favicon.ico");
        resource.setFileUrl(entity.getUrl());
        //查主页中是否存在相同的
        List<ResourceItem> list = bookmarkDao.getAll();
        // Exact string comparison on the URL. A URL that differs only in scheme or a trailing
        // slash is not treated as a duplicate.
        for (ResourceItem item : list) {
            if (item.getFileUrl().equals(entity.getUrl())) {
                Toast.makeText(context, "主页已存在相同导航！", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // insert reports success as a boolean. Only then is the sticky "refreshLable" event
        // posted; EventBus keeps a sticky event so subscribers that register later still receive
        // it.
        if (bookmarkDao.insert(resource)) {
            //发送通知
            EventBus.getDefault().postSticky("refreshLable");
            Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
        }
        popupWindow.dismiss();
    }

    private void onMoreClick(View view) {
        showMoreMenu(2);
    }

    public int getType() {
        return type;
    }

    /**
     * Receives the buttons of both the ConfirmDialog built in showBottomMenu and the InputDialog
     * used to create and rename folders, since both are given this fragment or a lambda that calls
     * back here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editText:
                inputDialog.dismiss();
                inputDialog = null;
                break;
            // Cancel drops the selections gathered for the pending delete. pendingList is left
            // alone, because moveButton assigns it again before the next type-3 delete.
            case R.id.bottom_dialog_cancelBtn:
                selectedTimestamps.clear();
                selectedList.clear();
                bottomMenuDialog.dismiss();
                break;
            case R.id.bottom_dialog_confirmBtn:
                try {
                    //确认删除
                    if (actionType == 4) {
                        createNovelDao().deleteNovels(pendingList);
                    } else {
                        if (actionType == 0) {
                            createBookmarkDao().deleteEntities(selectedList);
                        } else {
                            createBookmarkDao().deleteEntities(selectedList);
                            createBookmarkDao().deleteByTimestamps(selectedTimestamps);
                        }
                    }
                    // The selections are cleared after a successful delete. On failure they stay
                    // set, and the next delete sets its own.
                    pendingList.clear();
                    selectedTimestamps.clear();
                    selectedList.clear();
                    refreshData();
                    // After a successful delete, sync is switched off when the login type is
                    // non-zero.
                    if (ConfigPrefs.getUserLoginType(context) != 0) {
                        SyncManager.getInstance().setEnabled(false);
                    }
                } catch (SQLiteFullException e) {
                    Toast.makeText(context, "存储空间已满，请及时清理", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                bottomMenuDialog.dismiss();
                break;
            // Shared by the create-folder dialog (type 1) and the rename dialog (type 2). An empty
            // name or a name already used by any folder shows a toast and leaves the dialog open.
            case R.id.confirmtButton: {
                EditText editText = inputDialog.getEditText();
                ArrayList<UrlEntity> folders = createBookmarkDao().getFolders();

                String text = editText.getText().toString();
                if (text.equals("")) {
                    BrowserUtils.showCenterToast(context.getString(R.string.toast_collect_name_default));
                    break;
                }
                boolean isNameExist = false;
                // Compared against every folder, including the one being renamed, so keeping a
                // folder's current name counts as taken.
                for (UrlEntity entity : folders) {
                    if (text.equals(entity.getTitle())) {
                        isNameExist = true;
                        break;
                    }
                }
                if (isNameExist) {
                    BrowserUtils.showCenterToast(context.getString(R.string.toast_create_collect_name_unique));
                    return;
                }
                if (inputDialog.getType() == 1) {
                    UrlEntity entity = new UrlEntity();
                    entity.setTitle(text);
                    entity.setTimestamp(System.currentTimeMillis());
                    // Type 2 and filetype 1 make the new row a folder. The fragment elsewhere
                    // treats filetype 1 as a folder and 0 as a page.
                    entity.setType(2);
                    entity.setFiletype(1);
                    try {
                        long nextOrder = OrderUtil.getNextOrder(bookmarkDao, 3, entity.getParentfileid());
                        // getNextOrder signals -1 when it has no order to give. The creation time
                        // in milliseconds is then used as the sort key, for example orderby =
                        // 1700000000000 for a folder created at that instant.
                        entity.setOrderby(nextOrder == -1 ? entity.getTimestamp() : nextOrder);
                        bookmarkDao.insertEntity(entity);
                        BrowserUtils.showCenterToast(context.getString(R.string.tip_collect_create_new_folder));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {//重命名
                    // The new title is set on the in-memory row first. A failed update is ignored,
                    // and the refreshData below reloads rows from the database.
                    selectedEntity.setTitle(text);
                    try {
                        bookmarkDao.updateTitle(selectedEntity);
                        BrowserUtils.showCenterToast(context.getString(R.string.tip_collect_change_favorite_name));
                    } catch (Exception ignored) {
                    }
                }
                // The dialog reference is dropped after success, so the next create or rename
                // builds a new one.
                editText.setText("");
                inputDialog.dismiss();
                inputDialog = null;
                refreshData();
                break;
            }
            case R.id.cancelButton:
                inputDialog.dismiss();
                inputDialog = null;
                break;
            default:
                break;
        }
    }

    private void onRequestPermissionClick(View view) {
        requestingPermission = true;
        // The static flag lets onResume reload the list when the user returns from the settings
        // screen, which opens with request code 5000.
        BrowserUtils.openStorageSettings((Activity) context, 5000);
    }

    private void scrollTo(RecyclerView recyclerView, int position) {
        try {
            // Guards against positions past the end. With 10 items, position 10 gives 9 < 10 and
            // returns, while position 9 scrolls to the last row.
            if (adapter.getItems().size() - 1 < position) {
                return;
            }
            recyclerView.scrollToPosition(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAddButtonClick(View view) {
        showBrowserHintDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment, null);

        Bundle bundle = getArguments();
        // Expects the arguments bundle to be set; a missing key reads as 0 for type and false for
        // the two flags.
        type = bundle.getInt("type");
        isAddMode = bundle.getBoolean("isadd", false);
        typeFrom = bundle.getBoolean("type_from", false);
        prefs = context.getSharedPreferences("LableisChanged", Context.MODE_PRIVATE);

        rootLayout = view.findViewById(R.id.rootLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        addButton = view.findViewById(R.id.addButton);
        deleteButton = view.findViewById(R.id.deleteButton);
        importExportButton = view.findViewById(R.id.importExportButton);
        moreButton = view.findViewById(R.id.moreButton);
        editButton = view.findViewById(R.id.editButton);
        videoHistoryLayout = view.findViewById(R.id.layout_video_history);

        normalBottomBar = view.findViewById(R.id.normalBottomBar);
        editBottomBar = view.findViewById(R.id.editBottomBar);
        moveToFolderButton = view.findViewById(R.id.moveToFolderButton);
        selectAllButton = view.findViewById(R.id.selectAllButton);
        moveButton = view.findViewById(R.id.moveButton);
        cancelEditButton = view.findViewById(R.id.cancelEditButton);

        permissionHintLayout = view.findViewById(R.id.hintOpensetupStorePermission);
        openPermissionText = view.findViewById(R.id.openSystemPermission);
        closeHintButton = view.findViewById(R.id.closeHintView);
        permissionHintLayout.setVisibility(View.GONE);
        // Created here so onResume can show or hide the video history entry on its first run.
        initVideoHistoryDao();
        openPermissionText.setOnClickListener(v -> onRequestPermissionClick(v));
        closeHintButton.setOnClickListener(v -> onCloseHintClick(v));

        // The storage permission hint appears only when ActivityStateChecker reports state 1 or 2
        // and the storage permissions are not all granted. onResume repeats this check.
        if ((ActivityStateChecker.getPermissionState(context) == 1
                || ActivityStateChecker.getPermissionState(context) == 2)
                && !BrowserUtils.checkStoragePermissions(context, AppConstants.STORAGE_PERMISSIONS)) {
            permissionHintLayout.setVisibility(View.VISIBLE);
        }

        videoHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VideoHistoryActivity.class);
                ScreenUtil.startActivity(context, intent);
            }
        });

        // 添加模式下隐藏底部按钮
        if (isAddMode) {
            setListBottomMargin(0);
            addButton.setVisibility(View.GONE);
            videoHistoryLayout.setVisibility(View.GONE);
            normalBottomBar.setVisibility(View.GONE);
            editBottomBar.setVisibility(View.GONE);
        } else {
            // 48dp leaves room under the list for the bottom bar or the add button. Type 1 uses
            // the floating add button and the video history entry, which typeFrom hides; other
            // types use the normal bottom bar.
            setListBottomMargin(48);
            if (type == 1) {
                videoHistoryLayout.setVisibility(typeFrom ? View.GONE : View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                normalBottomBar.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.GONE);
                videoHistoryLayout.setVisibility(View.GONE);
                normalBottomBar.setVisibility(View.VISIBLE);
            }
            editBottomBar.setVisibility(View.GONE);
            // Type 3 keeps only the edit button in the normal bar.
            deleteButton.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
            importExportButton.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
            moreButton.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
            addButton.setOnClickListener(v -> onAddButtonClick(v));
            deleteButton.setOnClickListener(v -> onDeleteClick(v));
            importExportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "该功能尚在开发中，即将上线", Toast.LENGTH_SHORT).show();
                    BrowserUtils.showGlobalToast("click_browser_import_export_num");
                }
            });
            moreButton.setOnClickListener(v -> onMoreClick(v));
            editButton.setOnClickListener(v -> onEditClick(v));
        }

        // The DAO stays null if the shared database is not open. Later code that uses bookmarkDao
        // without a check depends on it being set here.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db != null) {
            bookmarkDao = new BookmarkDao(db, BrowserApplication.getInstance());
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads after a login started from showBrowserHintDialog, or after returning from
        // storage settings. Only the permission path clears the static flag.
        if (BaseFragment.this.needRefresh && ConfigPrefs.getUserLoginType(context) != 0) {
            refreshData();
        } else if (requestingPermission) {
            refreshData();
            requestingPermission = false;
        }
        // The video history entry is shown only for type 1 without the video header, and only when
        // at least one video history record exists. The DAO is retried here if the database was
        // not ready earlier.
        if (!typeFrom && type == 1) {
            if (videoHistoryDao == null) {
                initVideoHistoryDao();
            }
            if (videoHistoryDao != null) {
                if (videoHistoryDao.getAll().size() > 0) {
                    videoHistoryLayout.setVisibility(View.VISIBLE);
                } else {
                    videoHistoryLayout.setVisibility(View.GONE);
                }
            }
        } else {
            videoHistoryLayout.setVisibility(View.GONE);
        }
        needRefresh = false;
        try {
            // Recomputed on every resume, so granting the permission in system settings hides the
            // hint and revoking it shows the hint again.
            if ((ActivityStateChecker.getPermissionState(context) == 1
                    || ActivityStateChecker.getPermissionState(context) == 2)
                    && !BrowserUtils.checkStoragePermissions(context, AppConstants.STORAGE_PERMISSIONS)) {
                permissionHintLayout.setVisibility(View.VISIBLE);
            } else {
                permissionHintLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter receives urlListener as it is now, so a subclass must assign urlListener
        // before this runs. openItem, by contrast, reads the field each time.
        adapter = new MyFragmentRvAdapter(context, entities, isAddMode, bookmarkDao, urlListener);
        emptyView = view.findViewById(R.id.emptyView);
        if (typeFrom) {
            headerOffset = 1;
        } else {
            headerOffset = 0;
        }

        // If the review flag is not set, the fifth video item's title is overwritten. With fewer
        // than five items, get(4) throws, the catch ignores it and the list is used unchanged.
        if (typeFrom) {
            try {
                videoList = bookmarkDao.queryByType("1");
                if (!ConfigPrefs.hasReviewed(context)) {
                    videoList.get(4).title = "视频";
                }
            } catch (Exception ignored) {
            }
            adapter.setVideoList(videoList);
        }

        // A GridLayoutManager with a span count of 1 lays the rows out in a single vertical
        // column.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Set the scroll location
        if (type == 3) {
            // The handler repeats this restore after each load, once the rows are actually
            // present.
            scrollTo(recyclerView, ConfigPrefs.getBookmarkRecyclerPosition(context));
        }
        // Bind the adapter
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView == null) return;
                if (recyclerView.getChildCount() <= 0) return;
                try {
                    // The adapter position of the first attached child is saved when scrolling
                    // settles, but only for type 3. The handler reads it back after reloads.
                    View item = recyclerView.getChildAt(0);
                    // Remember the first visible position
                    int position = ((RecyclerView.LayoutParams) item.getLayoutParams()).getViewAdapterPosition();
                    if (type == 3) {
                        ConfigPrefs.setBookmarkRecyclerPosition(context, position);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hide the keyboard
                if (dy > 0) {
                    ScreenUtil.hideInputMethod((Activity) context);
                }
            }
        });

        adapter.setOnItemClickListener(new MyFragmentRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (BrowserUtils.isDoubleClick()) {
                    return;
                }
                try {
                    // A tap while the popup is open only closes it and opens nothing.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        if (entities == null) return;
                        // 增加偏移量(应对0号位置被"视频"占用)
                        int index = typeFrom ? position - 1 : position;
                        int filetype = entities.get(index).getFiletype();
                        // 文件夹-跳转到子文件夹页
                        if (filetype == 1) {
                            // A folder is identified by its timestamp, which FolderDetailActivity
                            // receives together with the folder title.
                            Intent intent = new Intent(getActivity(), FolderDetailActivity.class);
                            intent.putExtra("timestamp", entities.get(index).getTimestamp());
                            intent.putExtra("foldername", entities.get(index).getTitle());
                            startActivity(intent);
                        }
                        // 网页
                        else {
                            openItem(position, headerOffset);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashUtil.report(context, e);
                }
            }
        });

        adapter.setOnItemLongClickListener(new MyFragmentRvAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, int position) {
                // A second long press while the menu is open only closes it. Otherwise a new popup
                // is built each time, so its items match the current type.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return;
                }
                popupWindow = createPopupMenu();
                popupWindow.setFocusable(true);
                // The menu actions read adapter.getItems() at this position, shifted by the header
                // offset like popupPosition below.
                selectedPosition = position - headerOffset;
                vibrate();
                int[] viewLocation = new int[2];
                v.getLocationOnScreen(viewLocation);
                // The popup opens 54dp below the top of the pressed row on screen.
                showPopupAt(v, viewLocation[1] + BrowserUtils.dp2px(54));
                // 增加偏移量(应对0号位置被"视频"占用)
                popupPosition = position - headerOffset;
            }
        });

        adapter.setOnCheckListener(new MyFragmentRvAdapter.OnCheckListener() {
            @Override
            public void onCheckChanged(Boolean isChecked) {
                // The adapter reports whether everything is now checked. The button label and
                // allChecked follow, so the next select-all tap does the opposite.
                if (isChecked) {
                    selectAllButton.setText("取消全选");
                    allChecked = false;
                } else {
                    selectAllButton.setText("全选");
                    allChecked = true;
                }
            }
        });

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // A popup exists before the first long press, so dismissPopupOnTouch and the popup menu
        // actions always have a window to work with.
        createPopupMenu();
        popupWindow = createPopupMenu();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // Type 3 starts with no bottom margin here. updateEmptyState sets 48dp again after each
        // load when not in add mode.
        if (type == 3) {
            params.bottomMargin = 0;
        } else {
            params.bottomMargin = ScreenUtil.dp2px(context, 48);
        }
        recyclerView.setLayoutParams(params);
        updateEmptyState(entities);
        // Shows the empty state for the initial empty list, then starts the first background load.
        // That first call also sets firstLoad to false.
        refreshData();
    }

    private void setListBottomMargin(int bottomMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // The argument is in dp and is converted to pixels. The left, top and right margins are
        // reset to 0 at the same time.
        params.setMargins(0, 0, 0, BrowserUtils.dp2px(bottomMargin));
        recyclerView.setLayoutParams(params);
    }

    /**
     * Each call installs new listeners on the edit-bar buttons and flips adapter.isEditMode rather
     * than setting it. It should therefore only run while edit mode is off; the cancel button
     * flips it back.
     */
    public void enterEditMode() {
        //进入编辑模式
        normalBottomBar.setVisibility(View.GONE);
        editBottomBar.setVisibility(View.VISIBLE);
        recyclerView.setEnabled(false);

        moveToFolderButton.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
        moveToFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    return;
                }
                selectedList = adapter.getSelectedItems();
                // Needs at least one selected row, and no folders among them, before the picker
                // opens.
                if (selectedList.size() == 0) {
                    BrowserUtils.showToast(getActivity().getString(R.string.toast_collect_unselected_files));
                    return;
                }
                for (int i = 0; i < selectedList.size(); i++) {
                    if (selectedList.get(i).getFiletype() == 1) {
                        BrowserUtils.showToast(getActivity().getString(R.string.toast_collect_do_not_support_previous_link));
                        return;
                    }
                }
                showFolderPicker(selectedList);
            }
        });
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                // Select-all works only in edit mode. It writes isCheck on each row directly, and
                // notifyDataSetChanged makes the adapter show the change.
                if (adapter.isEditMode) {
                    if (allChecked) {
                        selectAllButton.setText("取消全选");
                        if (entities != null) {
                            for (int i = 0; i < entities.size(); i++) {
                                entities.get(i).isCheck = true;
                            }
                        }
                        allChecked = false;
                    } else {
                        selectAllButton.setText("全选");
                        if (entities != null) {
                            for (int i = 0; i < entities.size(); i++) {
                                entities.get(i).isCheck = false;
                            }
                        }
                        allChecked = true;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedList = adapter.getSelectedItems();
                // This button starts a delete. With nothing selected it shows a toast whose text
                // depends on whether type is 3.
                if (selectedList.size() == 0) {
                    if (BaseFragment.this.type == 3) {
                        BrowserUtils.showToast(getActivity().getString(R.string.toast_delete_novel_unselected_items));
                    } else {
                        BrowserUtils.showToast(getActivity().getString(R.string.toast_delete_unselected_files));
                    }
                    return;
                }
                if (BaseFragment.this.type == 3) {
                    pendingList = adapter.getSelectedItems();
                    actionType = 4;

                } else {
                    // Classifies the selection. For example, two pages and one folder give
                    // actionType 2 with that folder's timestamp in selectedTimestamps. If no row
                    // has filetype 0 or 1, actionType keeps its previous value.
                    boolean hasFolder = false;
                    boolean hasPage = false;
                    selectedTimestamps.clear();
                    for (int i = 0; i < selectedList.size(); i++) {
                        if (selectedList.get(i).getFiletype() == 1) {//文件夹
                            selectedTimestamps.add(selectedList.get(i).getTimestamp());
                            hasFolder = true;
                        }
                        if (selectedList.get(i).getFiletype() == 0) {
                            hasPage = true;
                        }
                    }
                    if (hasFolder == true && hasPage == true) {
                        actionType = 2;
                    } else if (hasFolder == true && hasPage == false) {
                        actionType = 1;
                    } else if (hasFolder == false && hasPage == true) {
                        actionType = 0;
                    }
                }
                showBottomMenu(actionType);
            }
        });

        cancelEditButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                // Does nothing while the list is empty. Otherwise it unchecks every row, restores
                // the normal bar, re-enables the list and flips edit mode back off.
                if (entities != null && entities.size() > 0) {
                    selectAllButton.setText("全选");
                    for (int i = 0; i < entities.size(); i++) {
                        entities.get(i).isCheck = false;
                    }
                    allChecked = true;
                    //切换到原始的底部按钮
                    normalBottomBar.setVisibility(View.VISIBLE);
                    editBottomBar.setVisibility(View.GONE);
                    recyclerView.setEnabled(true);
                    adapter.isEditMode = !adapter.isEditMode;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.isEditMode = !adapter.isEditMode;
        // The adapter header is shown in edit mode only for type 3.
        adapter.setHeaderVisible(type == 3);
        adapter.notifyDataSetChanged();
    }

    private void reorderEntity(UrlEntity entity, int order) {
        // The callers pass 1 for move up and 2 for move down. OrderUtil picks the new sort key
        // within the row's parent folder, the row is written back, and the list is reloaded so it
        // shows in its new place.
        long nextOrder = OrderUtil.getNextOrder(bookmarkDao, order, entity.getParentfileid());
        entity.setOrderby(nextOrder);
        bookmarkDao.updateEntity(entity, 2);
        refreshData();
    }

    private void onEditClick(View view) {
        enterEditMode();
    }

    private void onCloseHintClick(View v) {
        permissionHintLayout.setVisibility(View.GONE);
    }

    /**
     * Returns true when it closed an open popup, so the caller can treat the touch as used. It
     * returns false when there was nothing to close.
     */
    public boolean dismissPopupOnTouch(int position, float x, float y) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    private void onMoveUpClick(View view) {
        try {
            // A failure to read or reorder the row is printed, and the popup is still closed.
            UrlEntity entity = adapter.getItems().get(selectedPosition);
            reorderEntity(entity, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupWindow.dismiss();
    }

    private void onMoveDownClick(View view) {
        try {
            UrlEntity entity = adapter.getItems().get(selectedPosition);
            reorderEntity(entity, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupWindow.dismiss();
    }

    public void refreshData() {
        // loadEntities runs off the main thread and must not touch views. The handler applies its
        // result later, so anything that reads entities right after this call still sees the old
        // list.
        ThreadPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    return;
                }
                entities = loadEntities();
                handler.sendEmptyMessage(0);
            }
        });
        // The video list is reloaded in the calling thread, and only when the header is in use.
        // The first call is skipped because onViewCreated already loaded it.
        if (typeFrom) {
            if (firstLoad) {
                firstLoad = false;
                return;
            }
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db == null) {
                return;
            }
            BookmarkDao dao = new BookmarkDao(db, context);
            videoList = dao.queryByType("1");
            try {
                // Same title override as in onViewCreated; with fewer than five videos the
                // exception is printed and the list is kept as loaded.
                if (!ConfigPrefs.hasReviewed(context)) {
                    videoList.get(4).title = "视频";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.setVideoList(videoList);
            adapter.refreshVideoList();
        }
    }


    /**
     * Leaves videoHistoryDao null when the video database is not open. onResume calls this again
     * until it succeeds.
     */
    private void initVideoHistoryDao() {
        SQLiteDatabase db = VideoDbHelper.getInstance().getDatabase();
        if (db != null) {
            videoHistoryDao = new VideoHistoryDao(db, BrowserApplication.getInstance());
        }
    }

    public void updateEmptyState(ArrayList<UrlEntity> entities) {
        // Add mode hides every control and shows only the list or the empty view, depending on the
        // row count.
        if (entities == null) return;
        if (isAddMode) {
            addButton.setVisibility(View.GONE);
            videoHistoryLayout.setVisibility(View.GONE);

            normalBottomBar.setVisibility(View.GONE);
            editBottomBar.setVisibility(View.GONE);
            setListBottomMargin(0);
            if (entities.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            return;
        }
        setListBottomMargin(48);

        // With no rows and the video header in use, the empty view and all controls are hidden but
        // the list stays visible, so the header is still shown.
        if (entities.size() == 0) {
            if (typeFrom) {
                emptyView.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                videoHistoryLayout.setVisibility(View.GONE);

                normalBottomBar.setVisibility(View.GONE);
                editBottomBar.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                if (type == 1) {
                    addButton.setVisibility(View.VISIBLE);
                    normalBottomBar.setVisibility(View.GONE);
                    editBottomBar.setVisibility(View.GONE);
                } else {
                    addButton.setVisibility(View.GONE);
                    videoHistoryLayout.setVisibility(View.GONE);
                    // The normal bar is shown only if edit mode is not showing its own bar, so a
                    // reload during editing keeps the edit bar in place.
                    if (editBottomBar.getVisibility() == View.GONE) {
                        normalBottomBar.setVisibility(View.VISIBLE);
                    } else {
                        normalBottomBar.setVisibility(View.GONE);
                    }

                    //不支持点击编辑按钮
                    int colorDisplay = Color.parseColor(BrowserApplication.nightModeEnabled ? "#353c41" : "#C8C8C8");
                    editButton.setTextColor(colorDisplay);
                    editButton.setClickable(false);
                    editButton.setEnabled(false);

                    moveToFolderButton.setTextColor(colorDisplay);
                    moveToFolderButton.setClickable(false);
                    moveToFolderButton.setEnabled(false);

                    selectAllButton.setTextColor(colorDisplay);
                    selectAllButton.setClickable(false);
                    selectAllButton.setEnabled(false);

                    moveButton.setTextColor(colorDisplay);
                    moveButton.setClickable(false);
                    moveButton.setEnabled(false);
                }
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            deleteButton.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
            importExportButton.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
            moreButton.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
            if (type == 1) {
                addButton.setVisibility(View.VISIBLE);
                normalBottomBar.setVisibility(View.GONE);
                editBottomBar.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.GONE);
                videoHistoryLayout.setVisibility(View.GONE);
                if (editBottomBar.getVisibility() == View.GONE) {
                    normalBottomBar.setVisibility(View.VISIBLE);
                } else {
                    normalBottomBar.setVisibility(View.GONE);
                }

                //支持点击编辑按钮
                int colorDisplay = BrowserApplication.nightModeEnabled ? context.getResources().getColor(R.color.tv_night) : context.getResources().getColor(R.color.tv_title_color);
                editButton.setTextColor(colorDisplay);
                editButton.setClickable(true);
                editButton.setEnabled(true);

                selectAllButton.setTextColor(colorDisplay);
                selectAllButton.setClickable(true);
                selectAllButton.setEnabled(true);

                moveButton.setTextColor(colorDisplay);
                moveButton.setClickable(true);
                moveButton.setEnabled(true);

                cancelEditButton.setTextColor(colorDisplay);

                boolean hasFolder = false;
                for (int i = 0; i < entities.size(); i++) {
                    if (entities.get(i).getFiletype() == 1) {
                        hasFolder = true;
                    }
                }
                // The move-to-folder button is re-enabled only when the list contains at least one
                // folder. Otherwise it keeps its previous state.
                if (hasFolder) {
                    moveToFolderButton.setTextColor(colorDisplay);
                    moveToFolderButton.setClickable(true);
                    moveToFolderButton.setEnabled(true);
                }
            }
        }
    }

    private void showPopupAt(View view, int y) {
        try {
            // With Gravity.NO_GRAVITY the offsets are screen coordinates from the top left. x is
            // the row width minus 117dp, so the 125dp-wide popup sits near the right edge; on a
            // 360dp row it starts at 243dp.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, view.getWidth() - BrowserUtils.dp2px(117),
                    y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new DAO on every call. It returns null while the shared database is not open, and
     * callers here use the result without checking.
     */
    protected BookmarkDao createBookmarkDao() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db == null) {
            return null;
        }
        return new BookmarkDao(db, context);
    }

    /**
     * Uses the novel database helper, which is separate from the bookmark database used by
     * createBookmarkDao.
     */
    protected NovelDao createNovelDao() {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getDatabase();
        if (db == null) {
            return null;
        }
        return new NovelDao(db, context);
    }

    @SuppressLint("InflateParams")
    private PopupMenuWindow createPopupMenu() {
        View view = View.inflate(context, R.layout.pop_favorite_menu_view, null);
        TextView deleteFavoriteTextView = view.findViewById(R.id.tv_delect_favorite);
        TextView tv_edit_favorite_name = view.findViewById(R.id.tv_edit_favorite_name);
        TextView tv_favorite_up = view.findViewById(R.id.tv_favorite_up);
        TextView tv_favorite_down = view.findViewById(R.id.tv_favorite_down);
        TextView tv_bookmarks_homepage = view.findViewById(R.id.tv_bookmarks_homepage);
        // Type 1 shows only the delete item with the history wording. Every other type also offers
        // rename, move up, move down and send to home.
        boolean notHistory = type != 1;
        // 弹窗菜单中删除按钮的文字刷新
        deleteFavoriteTextView.setText(context.getString(notHistory ? R.string.collect_action_delete : R.string.history_action_delete));
        if (tv_edit_favorite_name != null) {
            tv_edit_favorite_name.setVisibility(notHistory ? View.VISIBLE : View.GONE);
            tv_favorite_up.setVisibility(notHistory ? View.VISIBLE : View.GONE);
            tv_favorite_down.setVisibility(notHistory ? View.VISIBLE : View.GONE);
            tv_bookmarks_homepage.setVisibility(notHistory ? View.VISIBLE : View.GONE);
        }//隐藏移至顶部，移至底部
        // Type 3 also hides rename and move up/down and uses its own delete text, but keeps send
        // to home.
        if (type == 3) {
            tv_edit_favorite_name.setVisibility(View.VISIBLE);
            tv_edit_favorite_name.setVisibility(View.GONE);
            tv_favorite_up.setVisibility(View.GONE);
            tv_favorite_down.setVisibility(View.GONE);
            deleteFavoriteTextView.setText("删除此书签");
        }
        tv_bookmarks_homepage.setOnClickListener(this::onSendHomeClick);
        deleteFavoriteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupPosition == -1) return;
                // Add mode and every type other than 0 and 2 delete through removeAt at once.
                // Types 0 and 2 delete a page at once, but a folder goes through the confirm
                // dialog.
                if (isAddMode || (type != 0 && type != 2)) {
                    removeAt(popupPosition);
                } else {
                    UrlEntity entity = adapter.getItems().get(selectedPosition);
                    if (entity.getFiletype() == 1) {
                        // Only this folder: a selection left by an earlier move or delete is dropped.
                        selectedTimestamps.clear();
                        selectedList.clear();
                        selectedTimestamps.add(entity.getTimestamp());
                        actionType = 1;
                        selectedList.add(entity);
                        // 需要再次确认
                        showBottomMenu(actionType);
                    }
                    if (entity.getFiletype() == 0) {
                        actionType = 0;
                        removeAt(popupPosition);
                    }
                }
                popupWindow.dismiss();
            }
        });
        tv_edit_favorite_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A page is edited in AddFavoriteActivity with collecttype 1 and the entity
                // itself. A folder is renamed in place through the type-2 input dialog, whose
                // confirm button reaches onClick.
                selectedEntity = adapter.getItems().get(selectedPosition);
                if (selectedEntity.getFiletype() == 0) {
                    Intent intent = new Intent(getActivity(), AddFavoriteActivity.class);
                    intent.putExtra("collecttype", 1);
                    intent.putExtra("UrlEntity", selectedEntity);
                    intent.putExtra("parentfileid", 0);
                    intent.putExtra("createfoldername", "收藏");
                    startActivity(intent);
                } else {
                    // A rename dialog left over from an earlier open is reused. Its type is fixed
                    // when it is built, so a leftover create-folder dialog is replaced.
                    if (inputDialog == null || inputDialog.getType() != 2) {
                        inputDialog = new InputDialog(context, given -> BaseFragment.this.onClick(given), 2);
                    }
                    inputDialog.setTitle(selectedEntity.getTitle());
                    inputDialog.show();
                }
                popupWindow.dismiss();
            }
        });

        tv_favorite_up.setOnClickListener(this::onMoveUpClick);
        tv_favorite_down.setOnClickListener(this::onMoveDownClick);
        // 125 by 220 dp. An outside touch closes it, and every close resets popupPosition.
        PopupMenuWindow popupWindow = new PopupMenuWindow(view);
        popupWindow.setWidth(BrowserUtils.dp2px(125));
        popupWindow.setHeight(BrowserUtils.dp2px(220));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> resetPopupPosition());
        return popupWindow;
    }

    private void showBottomMenu(int actionType) {
        // A new dialog is built each time. Its buttons are sent to this fragment's onClick, and
        // its mode is the current actionType, so the two must agree.
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
        builder.setOnClickListener(this);
        builder.setStyle(4);
        builder.setMode(actionType);
        bottomMenuDialog = builder.build();
        bottomMenuDialog.show();
    }

    private void resetPopupPosition() {
        popupPosition = -1;
    }

    /**
     * Removes the row at this index of the loaded list; the caller has already subtracted
     * headerOffset.
     */
    public abstract void removeAt(int position);

    /**
     * Called on a pool thread by refreshData. Returning null leaves the current rows and views
     * unchanged.
     */
    public abstract ArrayList<UrlEntity> loadEntities();

    /**
     * The parameter hides the field of the same name. 1 shows the export and start-page options;
     * any other value, including the 2 passed by the more button, shows create folder and add
     * current page.
     */
    public void showMoreMenu(int type) {
        final BaseDialog dialog = new BaseDialog(getActivity(), R.style.BottomSheetDialogTheme);
        View moreView = LayoutInflater.from(getActivity()).inflate(R.layout.view_more_edit, null);
        LinearLayout collectLayout = moreView.findViewById(R.id.collectLayout);
        LinearLayout favoriteLayout = moreView.findViewById(R.id.favoriteLayout);
        TextView exportCollectTextView = moreView.findViewById(R.id.exportCollectTextView);
        TextView leftStartTextView = moreView.findViewById(R.id.leftStartTextView);
        TextView rightStartTextView = moreView.findViewById(R.id.rightStartTextView);
        TextView createFolderTextView = moreView.findViewById(R.id.createFolderTextView);
        TextView addCurrentPageTextView = moreView.findViewById(R.id.addCurrentPageTextView);
        TextView closeFavoriteDialogTextView = moreView.findViewById(R.id.closeFavoriteDialogTextView);
        if (type == 1) {
            collectLayout.setVisibility(View.VISIBLE);
            favoriteLayout.setVisibility(View.GONE);
            exportCollectTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    Intent intent = new Intent(getActivity(), ExportCollectActivity.class);
                    ScreenUtil.startActivity(context, intent);
                }
            });
            leftStartTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            rightStartTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            collectLayout.setVisibility(View.GONE);
            favoriteLayout.setVisibility(View.VISIBLE);
            createFolderTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // An existing create-folder dialog is reused. A leftover rename dialog is
                    // replaced, because a dialog's type is fixed when it is built.
                    if (inputDialog == null || inputDialog.getType() != 1) {
                        inputDialog = new InputDialog(context, given -> BaseFragment.this.onClick(given), 1);
                    }
                    inputDialog.show();
                }
            });
            addCurrentPageTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), AddFavoriteActivity.class);
                    // collecttype 3 with parentfileid 0 opens AddFavoriteActivity at the top
                    // level, named by the "createfoldername" extra.
                    intent.putExtra("collecttype", 3);
                    intent.putExtra("parentfileid", 0);
                    intent.putExtra("createfoldername", "收藏");
                    startActivity(intent);
                }
            });
            closeFavoriteDialogTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.setContentView(moreView);
        ViewGroup.LayoutParams layoutParams = moreView.getLayoutParams();
        // Stretches the sheet to the full screen width and anchors it to the bottom, the same way
        // as the folder picker.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        moreView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomSheetDialog_Animation);
        dialog.show();
    }

    /**
     * 显示选中文件夹的弹框
     */
    private void showFolderPicker(List<UrlEntity> selected) {
        // Folders are reloaded each time the picker opens, so the picker's row positions match the
        // current folder list.
        folders = bookmarkDao.getFolders();
        BaseDialog dialog = new BaseDialog(getActivity(), R.style.BottomSheetDialogTheme);
        View moreView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choice_folder, null);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        MaxHeightRecyclerView listRecyclerView = moreView.findViewById(R.id.collectListView);
        listRecyclerView.setLayoutManager(linearLayoutManager);
        ChoseFolderBottomAdapter choseFolderBottomAdapter = new ChoseFolderBottomAdapter(folders, getActivity());
        listRecyclerView.setAdapter(choseFolderBottomAdapter);
        TextView closeFavoriteDialogTextView = moreView.findViewById(R.id.closeFolderDialogTextView);
        choseFolderBottomAdapter.setOnItemClickListener(new ChoseFolderBottomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped folder's timestamp is used as the new parentfileid for every selected
                // row, followed by a toast and a reload.
                long parentfileid = folders.get(position).getTimestamp();
                bookmarkDao.moveToFolder(selected, parentfileid);
                BrowserUtils.showToast(context.getString(R.string.tip_move_to_dir_success));
                refreshData();
                dialog.dismiss();
            }
        });
        closeFavoriteDialogTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(moreView);
        ViewGroup.LayoutParams layoutParams = moreView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        moreView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomSheetDialog_Animation);
        dialog.show();
    }

    private void showBrowserHint() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        int argType = bundle.getInt("type");
        int currentMode = NovelConfig.getMode(context);
        // Runs after every load. The guide appears only for argument type 0 with at least one row,
        // NovelConfig mode 3, and when hosted by BookmarkHistoryActivity. It always describes the
        // first row.
        if (argType == 0 && entities.size() > 0
                && currentMode == 3 && context instanceof BookmarkHistoryActivity) {
            UrlEntity entity = entities.get(0);
            guideDialog = new FictionGuideDialog(context, entity);
            guideDialog.setListener(new FictionGuideDialog.GuideListener() {
                @Override
                public void onClick() {
                    // Choosing the guide resets the stored index to -1 before opening the first
                    // row.
                    NovelConfig.setCurrentIndex(context, -1);
                    guideDialog.dismiss();
                    openItem(0, headerOffset);
                }
            });
            guideDialog.show();
        }
    }

    /**
     * 是否清空历史
     */
    public void showBrowserHintDialog() {
        // For type 1 it confirms clearing everything through bookmarkDao.delete(1), then empties
        // the on-screen list in place and shows the empty state without a reload.
        if (type == 1) {
            ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(context, new ConfirmDialog2.ConfirmListener() {
                @Override
                public void ok() {
                    if (bookmarkDao == null) {
                        return;
                    }
                    bookmarkDao.delete(1);
                    try {
                        if (entities != null) {
                            entities.clear();
                        }
                        adapter.notifyDataSetChanged();
                        updateEmptyState(entities);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {
                }
            }, R.style.dialog);
            confirmDialog2.setTitle(context.getString(R.string.dialog_delete_history_title));
            confirmDialog2.setCancelText("取消");
            confirmDialog2.setConfirmText("确认");
            confirmDialog2.setCancelable(true);
            confirmDialog2.show();
            confirmDialog2.refreshLayout();
        } else {
            // For other types, a non-zero login type opens login through SyncManager. Otherwise
            // the user centre opens for result 2070, and needRefresh makes onResume reload after a
            // successful login.
            if (ConfigPrefs.getUserLoginType(context) != 0) {
                SyncManager.getInstance().openLogin();
            } else {
                needRefresh = true;
                Intent intent = new Intent(context, UserCentreActivity.class);
                intent.putExtra("from", 1);
                ((Activity) context).startActivityForResult(intent, 2070);
            }
        }
    }

    private void openItem(int itemIndex, int headerOffset) {
        // 增加偏移逻辑(应对0号位置被"视频"占用)
        int index = itemIndex - headerOffset;
        if (index < 0) {
            return;
        }
        if (urlListener != null && entities != null) {
            if (entities.size() > 0) {
                String url = entities.get(index).getUrl();
                // Type 3 records the visit before opening it.
                if (type == 3) {
                    ActivityStateChecker.recordVisit(context, url, false);
                }
                if (!url.contains("://")) {
                    url = "http://" + url;
                }
                urlListener.openUrl(url);
            }
        }
    }
}
