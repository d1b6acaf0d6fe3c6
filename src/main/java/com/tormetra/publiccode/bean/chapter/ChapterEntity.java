package com.tormetra.publiccode.bean.chapter;

import android.net.Uri;

import java.io.Serializable;

/**
 * One chapter of a book's catalogue: its title (percent-encoded by the catalogue script) and address.
 */
public class ChapterEntity implements Serializable {
    private String title;
    private String link;

    public String getTitle() {
        return Uri.decode(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrl() {
        return link;
    }
}
