package com.cy.browser.event;

import com.media.cache.model.VideoTaskItem;

/**
 * A request from the video player to cache a video: "ClickDownload" now, or
 * "ClickWaitWifiDownload" once on Wi-Fi. Source 0 is the player in the page.
 */
public class ResourceItem {
    private final String type;
    private final VideoTaskItem taskItem;
    private final int source;

    public ResourceItem(String type, VideoTaskItem taskItem, int source) {
        this.type = type;
        this.taskItem = taskItem;
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public VideoTaskItem getTaskItem() {
        return taskItem;
    }

    public int getSource() {
        return source;
    }
}
