package com.tormetra.publiccode.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.tormetra.publiccode.bean.chapter.ChapterEntity;

import java.util.List;

/**
 * Lists chapters by title; tapping one closes the list and hands that chapter to the listener.
 */
public class ChapterPickerDialog {

    public interface OnPickListener {
        void onPicked(ChapterEntity entity);
    }

    public static void show(Activity activity, List<ChapterEntity> chapters, OnPickListener listener) {
        String[] titles = new String[chapters.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = chapters.get(i).getTitle();
        }
        new AlertDialog.Builder(activity)
                .setItems(titles, (dialog, which) -> listener.onPicked(chapters.get(which)))
                .show();
    }
}
