/*
 * Form for one bookmark. onCreate fills the title and URL either from the UrlEntity being edited
 * (collecttype 1) or from the title and url extras. save writes the fields back through
 * BookmarkDao: it updates the edited row, or inserts a new entry in the folder given by
 * "parentfileid". A successful save answers RESULT_OK before closing.
 */
package com.cy.browser;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.browser.database.BookmarkDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.utils.OrderUtil;
import com.tormetra.publiccode.entity.UrlEntity;

/**
 * Adds a bookmark or edits one. Extras: "collecttype" 1 edits the "UrlEntity" handed over, 2 adds
 * the page given by "title" and "url", 3 adds a page typed in; "parentfileid" is the folder and
 * "createfoldername" its name.
 */
public class AddFavoriteActivity extends RootActivity {
    private EditText titleEdit;
    private EditText urlEdit;
    /**
     * Non-null only in edit mode; save checks it to choose an update over an insert.
     */
    private UrlEntity editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleEdit = findViewById(R.id.favorite_title_edit);
        urlEdit = findViewById(R.id.favorite_url_edit);
        ((TextView) findViewById(R.id.favorite_folder)).setText(getIntent().getStringExtra("createfoldername"));
        // A missing collecttype counts as 3, a new page; only 1 loads an existing entry from the
        // extras.
        if (getIntent().getIntExtra("collecttype", 3) == 1) {
            editing = (UrlEntity) getIntent().getSerializableExtra("UrlEntity");
            ((TextView) findViewById(R.id.page_title)).setText("编辑收藏");
            titleEdit.setText(editing.getTitle());
            urlEdit.setText(editing.getUrl());
        } else {
            ((TextView) findViewById(R.id.page_title)).setText("添加收藏");
            titleEdit.setText(getIntent().getStringExtra("title"));
            urlEdit.setText(getIntent().getStringExtra("url"));
        }
        findViewById(R.id.backLay).setOnClickListener(v -> finish());
        findViewById(R.id.favorite_save).setOnClickListener(v -> save());
    }

    private void save() {
        String title = titleEdit.getText().toString().trim();
        String url = urlEdit.getText().toString().trim();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // An empty URL and a missing database both end with the same "enter the address" toast,
        // and nothing is saved; an empty title is accepted.
        if (TextUtils.isEmpty(url) || db == null) {
            Toast.makeText(this, "请填写网址", Toast.LENGTH_SHORT).show();
            return;
        }
        BookmarkDao dao = new BookmarkDao(db, this);
        if (editing != null) {
            editing.setTitle(title);
            editing.setUrl(url);
            // Passes the same 2 that new entries get as their type below.
            dao.updateEntity(editing, 2);
        } else {
            UrlEntity entity = new UrlEntity();
            entity.setTitle(title);
            entity.setUrl(url);
            // Type 2 is the value FolderDetailActivity passes to getEntities when it lists a
            // folder's pages.
            entity.setType(2);
            entity.setTimestamp(System.currentTimeMillis());
            entity.setParentfileid(getIntent().getIntExtra("parentfileid", 0));
            // Sort key for the new row: the next order value OrderUtil reports for this folder, or
            // the creation time in milliseconds when it answers -1.
            long order = OrderUtil.getNextOrder(dao, 3, entity.getParentfileid());
            entity.setOrderby(order == -1 ? entity.getTimestamp() : order);
            dao.insertEntity(entity);
        }
        Toast.makeText(this, "已保存", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_favorite;
    }
}
