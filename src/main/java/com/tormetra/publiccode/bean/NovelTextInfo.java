/*
 * Holds one tab's reading place so the reader can be restored: the chapter list, the chapter and
 * page indexes, and the open flag. All of it is set and read through plain accessors.
 */
package com.tormetra.publiccode.bean;

import com.tormetra.publiccode.noveltranscode.FictionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading place kept for one tab: its chapters, the chapter and page shown, and whether the
 * reader is open.
 */
public class NovelTextInfo {
    private List<FictionBean> fictionBeanList = new ArrayList<>();
    private int curChapterPos;
    /**
     * The constructor does not set this, so a new place opens on page 0 of its chapter.
     */
    private int curPagePos;
    private boolean showNovel;

    public NovelTextInfo(int curChapterPos, boolean showNovel) {
        this.curChapterPos = curChapterPos;
        this.showNovel = showNovel;
    }

    public List<FictionBean> getFictionBeanList() {
        return fictionBeanList;
    }

    public void setFictionBeanList(List<FictionBean> list) {
        // Stores the given list itself, not a copy.
        fictionBeanList = list;
    }

    public int getCurChapterPos() {
        return curChapterPos;
    }

    public void setCurChapterPos(int pos) {
        curChapterPos = pos;
    }

    public int getCurPagePos() {
        return curPagePos;
    }

    public void setCurPagePos(int pos) {
        curPagePos = pos;
    }

    public boolean isShowNovel() {
        return showNovel;
    }

    public void setShowNovel(boolean showNovel) {
        this.showNovel = showNovel;
    }
}
