package com.tormetra.publiccode.bean.chapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalogue page as the page script reports it (JSON): its chapters, the chapters marked on
 * it and the address of the next catalogue page.
 */
public class ChapterListEntity {
    private List<ChapterEntity> chapter = new ArrayList<>();
    private List<ChapterEntity> select = new ArrayList<>();
    private String next;

    public List<ChapterEntity> getChapter() {
        return chapter;
    }

    public List<ChapterEntity> getSelect() {
        return select;
    }

    public String getNext() {
        return next;
    }
}
