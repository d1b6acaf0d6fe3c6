/*
 * Inserts one chapter row whose urlKey is the book's catalogue address. It checks isBookmarked
 * against catalogue addresses: false before the insert, true after it, and still false for another
 * book.
 */
package com.tormetra.publiccode.noveltranscode.db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tormetra.publiccode.entity.UrlEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** E4: a novel counts as bookmarked by its catalogue address, whichever chapter was open. */
@RunWith(RobolectricTestRunner.class)
public class NovelDaoTest {

    @Test
    public void bookmarkIsFoundByCatalogueKey() {
        Context context = RuntimeEnvironment.getApplication();
        NovelDao dao = new NovelDao(DatabaseHelper.getInstance(context).getDatabase(), context);
        UrlEntity novel = new UrlEntity();
        // The stored url is a chapter page, while every query passes only a catalogue address, so
        // a hit cannot come from an exact url match.
        novel.setUrl("http://novel.example/book/7/12.html");
        novel.setTitle("Chapter 12");
        novel.setUrlKey("http://novel.example/book/7/");
        assertFalse(dao.isBookmarked("http://novel.example/book/7/"));
        dao.insert(novel);
        assertTrue(dao.isBookmarked("http://novel.example/book/7/"));
        // A different book's catalogue must not match the stored key.
        assertFalse(dao.isBookmarked("http://novel.example/book/8/"));
    }
}
