package com.tormetra.publiccode.entity;

/**
 * A saved page: a row of the record table (history type 1, bookmarks type 2; filetype 1 marks a
 * folder, whose timestamp is the parentfileid of the pages in it), or a novel bookmark.
 */
public class UrlEntity implements java.io.Serializable {
    private String url;
    private String title;
    private long timestamp;
    private int type;
    private int weight;
    private long orderby;
    private int filetype;
    private long parentfileid;
    private String urlKey;
    public boolean isCheck;

    public void setCheck(boolean check) { this.isCheck = check; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getWeight() { return weight; }
    public void setWeight(int weight) { this.weight = weight; }
    public long getOrderby() { return orderby; }
    public void setOrderby(long orderby) { this.orderby = orderby; }
    public int getFiletype() { return filetype; }
    public void setFiletype(int filetype) { this.filetype = filetype; }
    public long getParentfileid() { return parentfileid; }
    public void setParentfileid(long parentfileid) { this.parentfileid = parentfileid; }
    public String getUrlKey() { return urlKey; }
    public void setUrlKey(String urlKey) { this.urlKey = urlKey; }
}
