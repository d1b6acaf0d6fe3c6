/*
 * Lists finished downloads. onCreate reads them once from the downloader's DownloadDao and shows
 * each file name in a plain ListView built in code, with no layout resource. The list does not
 * reload while the screen stays open.
 */
package com.cy.browser;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tc.lib.entity.FileDownloadedEntity;

import common.downloader.base.db.DatabaseHelper;
import common.downloader.base.db.DownloadDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads screen: the finished downloads by file name.
 */
public class DownloadManagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("下载管理");
        List<String> names = new ArrayList<>();
        // Only the file names are kept, and the rows have no click handling.
        for (FileDownloadedEntity file : new DownloadDao(DatabaseHelper.getInstance(this).getDatabase(), this).getDownloadedFiles())
            names.add(file.getFilename());
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        setContentView(list);
    }
}
