/*
 * Tests the picture grid and the full-screen picture pager against two small PNGs written into
 * StoragePaths.imageDir. savePictures sets that static path, writes a.png and b.png, and makes
 * a.png the older file. waitFor then sleeps and pumps the main looper until the grid's adapter is
 * not empty. The first test covers edit mode, select all, sharing with two pictures selected,
 * deleting, and sharing one picture chosen by a long press. The second opens the pager at index 1,
 * swipes, asks for a wallpaper crop and deletes the shown picture.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;
import android.widget.TextView;

import com.cy.browser.utils.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** G3 PhotoActivity and G4 PhotoWallAcitvity over the pictures saved in StoragePaths.imageDir. */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {

    private static File[] savePictures() throws Exception {
        // The static path is set before any activity is built, so both activities read the
        // directory that the files go into.
        StoragePaths.imageDir = android.os.Environment.getExternalStorageDirectory() + "/BrowserData/image/";
        File dir = new File(StoragePaths.imageDir);
        dir.mkdirs();
        File[] files = {new File(dir, "a.png"), new File(dir, "b.png")};
        for (File f : files) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each file gets a real 4x4 PNG, so the activities see image data rather than
                // empty files.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // b.png keeps the current time, so a.png is the older file. The assertions below expect
        // the newest picture first. A long press on grid position 1 shares a.png, and a delete at
        // pager index 0 removes b.png.
        files[0].setLastModified(1000000L);
        return files;
    }

    private static void waitFor(GridView v) throws InterruptedException {
        // This waits up to 100 rounds of 20 ms, about 2 s of real time. It stops as soon as the
        // adapter has any item, and the count is checked by the caller.
        for (int i = 0; i < 100 && v.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void photoGridEditSelectAllDeleteAndShareOne() throws Exception {
        File[] files = savePictures();
        PhotoActivity a = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.grid_view);
        waitFor(grid);
        assertEquals(2, grid.getAdapter().getCount());

        a.findViewById(R.id.txt_edit).performClick();
        // isShown is true only when the bottom options and all their ancestors are visible, so
        // edit mode must have revealed the bar.
        assertTrue(a.findViewById(R.id.linear_bottom_option).isShown());
        a.findViewById(R.id.linear_download_select_all).performClick();
        ShadowLooper.idleMainLooper();
        // After select all, the same control is expected to offer to undo it.
        assertEquals("取消全选", ((TextView) a.findViewById(R.id.linear_download_select_all)).getText().toString());
        a.findViewById(R.id.linear_select_download_shape).performClick();
        // With both pictures selected, share starts no activity; only the single-selection case
        // below yields a chooser.
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.linear_download_cancel).performClick();
        // The delete asks for confirmation first; tapping tv_ok on the latest dialog carries it
        // out and removes both files.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertFalse(files[0].exists() || files[1].exists());

        // The files are gone after the delete, so they are written again and a fresh activity
        // loads them.
        savePictures();
        a = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        grid = a.findViewById(R.id.grid_view);
        waitFor(grid);
        // getView with a null convert view builds a row for position 1, whose long press selects
        // that one picture.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.image_view).performLongClick();
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.linear_select_download_shape).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's title is the name of the single selected file, a.png given the
        // newest-first order.
        assertEquals("a.png", chooser.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void photoWallSwipesSetsWallpaperAndDeletes() throws Exception {
        File[] files = savePictures();
        PhotoWallAcitvity a = Robolectric.buildActivity(PhotoWallAcitvity.class,
                new Intent().putExtra("index", 1)).setup().get();
        TextView tip = a.findViewById(R.id.index_tip);
        // The tip counts from 1, so index 1 reads 2/2; moving the pager to item 0 must update it
        // to 1/2.
        assertEquals("2/2", tip.getText().toString());
        ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.ft_viewpager)).setCurrentItem(0);
        assertEquals("1/2", tip.getText().toString());

        a.findViewById(R.id.r_setwallpager).performClick();
        Intent crop = shadowOf(a).getNextStartedActivity();
        // The wallpaper button hands the picture to the platform's crop action instead of setting
        // it directly.
        assertEquals("com.android.camera.action.CROP", crop.getAction());

        a.findViewById(R.id.w_del_pb).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Idling runs the work posted by the confirmation before the files and the result are
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(files[1].exists());
        assertTrue(files[0].exists());
        // Only the shown picture is deleted; the activity then finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
