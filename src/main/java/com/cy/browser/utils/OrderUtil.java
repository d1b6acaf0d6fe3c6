package com.cy.browser.utils;

import com.cy.browser.database.BookmarkDao;
import com.tormetra.publiccode.entity.UrlEntity;

import java.util.ArrayList;

/**
 * Sort keys of bookmarks within a folder; a larger orderby shows higher.
 */
public class OrderUtil {

    /**
     * order 2 gives a key below every bookmark of the folder; 1 (move up) and 3 (a new folder)
     * give one above them all. An empty folder gives -1.
     */
    public static long getNextOrder(BookmarkDao dao, int order, long parentfileid) {
        ArrayList<UrlEntity> siblings = dao.getEntities(2, parentfileid);
        if (siblings.isEmpty()) {
            return -1;
        }
        if (order == 2) {
            return siblings.get(siblings.size() - 1).getOrderby() - 1000;
        }
        return siblings.get(0).getOrderby() + 1000;
    }
}
