/*
 * Lets the user list, create, edit and delete stored scripts, each with a title, a domain and
 * script text, by switching one screen between a list mode and an edit mode. loadScripts reads
 * rows on a worker thread into pendingScripts, and the handler's MSG_LOADED swaps them into
 * scripts and the adapter on the main thread. The add button being visible marks list mode;
 * isEditing tells saveScript and the back handlers whether editingScript is being updated or a new
 * row is being inserted. Leaving edit mode with changes opens a confirm dialog: its confirm button
 * saves, its cancel button discards.
 */
package com.cy.browser;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cy.browser.adapter.ScriptListAdapter;
import com.cy.browser.database.BookmarkDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.entity.ScriptEntity;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.ThreadPool;
import com.cy.browser.view.SlideRecyclerView;
import com.cy.browser.view.dialog.ConfirmDialog;
import com.tormetra.publiccode.util.LoadingUtils;
import com.tormetra.publiccode.util.ScreenUtil;
import com.tormetra.publiccode.view.ScriptShareUtils;

import java.util.ArrayList;
import java.util.List;

public class SetupScriptActivity extends RootActivity implements View.OnClickListener {

    private TextView emptyView;
    private TextView saveButton;
    private TextView headerTitle;
    private TextView pageTitle;
    private ImageView addButton;

    private LinearLayout editLayout;
    private SlideRecyclerView scriptList;
    private EditText domainEdit;
    private EditText titleEdit;
    private EditText scriptContentEdit;
    /**
     * Set only in onCreate, and only when DatabaseManager returns a database.
     */
    private BookmarkDao scriptDao;
    private ConfirmDialog confirmDialog;
    /**
     * The row opened from the list. saveScript uses its id as the update target, and the back
     * handlers compare its fields with the edit boxes. It is only consulted while isEditing is
     * true.
     */
    private ScriptEntity editingScript;
    /**
     * The list the adapter shows. MSG_LOADED replaces it as a whole rather than changing it in
     * place.
     */
    private List<ScriptEntity> scripts = new ArrayList<>();
    /**
     * Written by the worker thread in loadScripts and read on the main thread by MSG_LOADED.
     */
    private List<ScriptEntity> pendingScripts = new ArrayList<>();
    private ScriptListAdapter scriptAdapter;
    /**
     * Set true by tapping a list item and false by the add button. Leaving edit mode does not
     * reset it, so it keeps its last value until one of those two actions.
     */
    private boolean isEditing = false;
    private RelativeLayout backLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO must exist before loadScripts runs, because the worker thread calls
        // scriptDao.getScripts.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db != null) {
            scriptDao = new BookmarkDao(db, BrowserApplication.getInstance());
        }
        // initViews comes first because initScriptList needs scriptList and the edit views bound.
        initViews();

        // The adapter is created here, before loadScripts, because MSG_LOADED calls
        // scriptAdapter.updateData.
        initScriptList();

        loadScripts();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setup_script;
    }

    private void initScriptList() {
        // The adapter is built once around the current scripts list; later calls only refresh it.
        // The listeners below are set again on every call.
        if (scriptAdapter == null) {
            // 设置 LayoutManager 为 LinearLayoutManager
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            scriptList.setLayoutManager(layoutManager);

            // 创建并设置适配器
            scriptAdapter = new ScriptListAdapter(this, scripts);
            scriptList.setAdapter(scriptAdapter);
        } else {
            scriptAdapter.notifyDataSetChanged();
        }

        scriptAdapter.setOnItemClickListener(new ScriptListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ScriptEntity scriptEntity) {
                // This overlay is closed by the MSG_DISMISS_LOADING sent 1000 ms after the script
                // text is filled in.
                LoadingUtils.show(SetupScriptActivity.this, "加载中...");
                isEditing = true;
                addButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                scriptList.setVisibility(View.GONE);
                editingScript = scriptEntity;
                pageTitle.setText(scriptEntity.getTitle());
                editLayout.setVisibility(View.VISIBLE);
                domainEdit.setText(scriptEntity.getDomain());
                titleEdit.setText(scriptEntity.getTitle());
                // The script text is set on a later pass of the main looper, after the title and
                // domain boxes are filled.
                scriptContentEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        scriptContentEdit.setText(scriptEntity.getJshtml());
                        handler.sendEmptyMessageDelayed(MSG_DISMISS_LOADING, 1000);
                    }
                });
            }
        });

        scriptAdapter.setOnDeleteClickListener(new ScriptListAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(View view, int position) {
                // position indexes the scripts field, which MSG_LOADED replaces together with the
                // adapter's list, so it matches the list the adapter currently shows.
                ScriptEntity scriptEntity = scripts.get(position);
                scriptDao.deleteScript(scriptEntity.getId());
                scriptList.closeMenu();
                loadScripts();
            }
        });
    }


    /**
     * Needs all three trimmed fields to be non-empty. Otherwise it only shows a toast after 500 ms
     * and leaves the screen in edit mode. For example, a title of "   " trims to "" and blocks the
     * save.
     */
    private void saveScript() {
        String title = titleEdit.getText().toString().trim();
        String domain = domainEdit.getText().toString().trim();
        String jshtml = scriptContentEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(jshtml)) {
            ScriptEntity scriptEntity = new ScriptEntity();
            scriptEntity.setTitle(title);
            // Every saved script, updated or new, is stored with switchtype 1.
            scriptEntity.setSwitchtype(1);
            scriptEntity.setDomain(domain);
            scriptEntity.setJshtml(jshtml);
            if (isEditing) {
                // The stored row keeps editingScript's id; a new entity is built, so fields not
                // set above take the entity's defaults.
                scriptDao.updateScript(scriptEntity, editingScript.getId());
            } else {
                scriptDao.insertScript(scriptEntity);
                // Only new inserts offer the share dialog. Confirming it opens FeedBackActivity
                // with the script text under the "recentlyurl" extra.
                ScriptShareUtils.shareScript(SetupScriptActivity.this, scriptEntity.getJshtml(), 2, new ScriptShareUtils.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(SetupScriptActivity.this, FeedBackActivity.class);
                        intent.putExtra("recentlyurl",scriptEntity.getJshtml());
                        startActivity(intent);
                    }
                });
            }
            // Showing addButton marks list mode again; callers in onClick check it to decide
            // whether to reload. The edit layout stays visible until MSG_LOADED runs
            // updateListVisibility.
            pageTitle.setText("脚本");
            addButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
            titleEdit.setText("");
            domainEdit.setText("");
            scriptContentEdit.setText("");
        } else {
            BrowserUtils.showToastDelayed(SetupScriptActivity.this, "请填写全部内容再保存", 500);
        }
    }

    /**
     * Loads into pendingScripts on a worker thread; MSG_LOADED moves it into the scripts field on
     * the main thread. Any exception, including one from a null scriptDao, is printed and only
     * dismisses the loading overlay; no MSG_LOADED is sent and the list keeps its old contents.
     */
    private void loadScripts() {
        ThreadPool.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    pendingScripts = scriptDao.getScripts(false);
                    handler.sendEmptyMessage(MSG_LOADED);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_DISMISS_LOADING);
                }
            }
        });
    }

    /**
     * Binds the views and starts in list mode with the loading overlay shown. In this class the
     * overlay is closed by updateListVisibility for an empty list or by a MSG_DISMISS_LOADING
     * message.
     */
    private void initViews() {
        backLayout = findViewById(R.id.backLay);
        backLayout.setOnClickListener(this);
        headerTitle = findViewById(R.id.title_title_tv);
        pageTitle = findViewById(R.id.page_title);
        headerTitle.setText("");
        pageTitle.setText("脚本");
        pageTitle.setVisibility(View.VISIBLE);
        addButton = findViewById(R.id.add_btn);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);
        saveButton = findViewById(R.id.save_btn);
        saveButton.setVisibility(View.GONE);
        saveButton.setOnClickListener(this);
        scriptList = findViewById(R.id.script_list);
        editLayout = findViewById(R.id.edit_layout);
        scriptContentEdit = findViewById(R.id.edit_script);
        domainEdit = findViewById(R.id.domain_edit);
        titleEdit = findViewById(R.id.title_edit);
        emptyView = findViewById(R.id.no_script_txt);
        LoadingUtils.show(this, "加载中...");
    }

    /**
     * The two codes are distinct so that handleMessage can tell a finished load from a plain
     * overlay dismissal.
     */
    private final int MSG_DISMISS_LOADING = 102;
    private final int MSG_LOADED = 101;

    /**
     * Built during activity construction on the main thread, so handleMessage runs on the main
     * looper. Worker results therefore reach scripts and the views from that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOADED:
                    scripts = pendingScripts;
                    updateListVisibility(scripts);
                    scriptAdapter.updateData(scripts);
                    break;
                case MSG_DISMISS_LOADING:
                    LoadingUtils.dismiss();
                    break;
            }
        }
    };

    /**
     * The edit layout is hidden in both branches, which is how edit mode disappears after a save
     * or back. An empty list also dismisses the loading overlay and shows the empty text.
     */
    private void updateListVisibility(List<ScriptEntity> scripts) {
        if (scripts.size() == 0) {
            LoadingUtils.dismiss();
            scriptList.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            scriptList.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * In edit mode, back compares the trimmed fields with editingScript when editing, or checks
     * whether any field is non-empty for a new script. Changes open the discard dialog; no changes
     * return to list mode and reload. In list mode it finishes. For example, a stored title "A"
     * with the box holding "A " trims to "A" and counts as unchanged. The key is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (addButton.getVisibility() == View.GONE) {
                ScreenUtil.hideKeyboard(SetupScriptActivity.this);
                String title = titleEdit.getText().toString().trim();
                String domain = domainEdit.getText().toString().trim();
                String jshtml = scriptContentEdit.getText().toString().trim();
                if (isEditing) {
                    if (!title.equals(editingScript.getTitle()) || !domain.equals(editingScript.getDomain()) || !jshtml.equals(editingScript.getJshtml())) {
                        showDiscardDialog();
                    } else {
                        addButton.setVisibility(View.VISIBLE);
                        saveButton.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        titleEdit.setText("");
                        domainEdit.setText("");
                        scriptContentEdit.setText("");
                        pageTitle.setText("脚本");
                        ScreenUtil.hideKeyboard(SetupScriptActivity.this);
                        loadScripts();
                    }
                } else {
                    if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(domain) || !TextUtils.isEmpty(jshtml)) {
                        showDiscardDialog();
                    } else {
                        addButton.setVisibility(View.VISIBLE);
                        saveButton.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        titleEdit.setText("");
                        domainEdit.setText("");
                        scriptContentEdit.setText("");
                        pageTitle.setText("脚本");
                        ScreenUtil.hideKeyboard(SetupScriptActivity.this);
                        loadScripts();
                    }
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes this activity as the click listener; onClick handles the confirm_btn and cancel_btn
     * ids.
     */
    private void showDiscardDialog() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setOnClickListener(this);
        builder.setType(6);
        confirmDialog = builder.build();
        confirmDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_btn:
                saveButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                scriptList.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                pageTitle.setText("新建脚本");
                isEditing = false;
                break;
            case R.id.save_btn:
                saveScript();
                // saveScript shows the add button only when the save went through, so the list is
                // reloaded only then. After a failed save the screen stays in edit mode.
                if (addButton.getVisibility() == View.VISIBLE) {
                    loadScripts();
                }
                ScreenUtil.hideKeyboard(SetupScriptActivity.this);
                break;
            // Confirm in the discard dialog saves the edits. With an empty field it only shows the
            // toast and stays in edit mode.
            case R.id.confirm_btn: {
                confirmDialog.dismiss();
                saveScript();
                if (addButton.getVisibility() == View.VISIBLE) {
                    loadScripts();
                }
            }
            break;
            // Cancel drops the edits, returns to list mode and reloads the list.
            case R.id.cancel_btn: {
                titleEdit.setText("");
                domainEdit.setText("");
                scriptContentEdit.setText("");
                confirmDialog.dismiss();
                pageTitle.setText("脚本");
                addButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                loadScripts();

            }
            break;
            // The header back button repeats the KEYCODE_BACK logic of onKeyDown.
            case R.id.backLay:
                if (addButton.getVisibility() == View.GONE) {
                    ScreenUtil.hideKeyboard(SetupScriptActivity.this);
                    String title = titleEdit.getText().toString().trim();
                    String domain = domainEdit.getText().toString().trim();
                    String jshtml = scriptContentEdit.getText().toString().trim();
                    if (isEditing) {
                        if (!title.equals(editingScript.getTitle()) || !domain.equals(editingScript.getDomain()) || !jshtml.equals(editingScript.getJshtml())) {
                            showDiscardDialog();
                        } else {
                            addButton.setVisibility(View.VISIBLE);
                            saveButton.setVisibility(View.GONE);
                            titleEdit.setText("");
                            domainEdit.setText("");
                            scriptContentEdit.setText("");
                            pageTitle.setText("脚本");
                            loadScripts();
                            ScreenUtil.hideKeyboard(SetupScriptActivity.this);
                        }
                    } else {
                        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(domain) || !TextUtils.isEmpty(jshtml)) {
                            showDiscardDialog();
                        } else {
                            addButton.setVisibility(View.VISIBLE);
                            saveButton.setVisibility(View.GONE);
                            titleEdit.setText("");
                            domainEdit.setText("");
                            scriptContentEdit.setText("");
                            pageTitle.setText("脚本");
                            loadScripts();
                            ScreenUtil.hideKeyboard(SetupScriptActivity.this);
                        }
                    }
                } else {
                    finish();
                }

        }
    }
}
