// Stand-in for the video-cache library's task (outside library)
package com.media.cache.model;

import com.media.cache.utils.M3u8NameUtils;

/**
 * One video being cached: its address, state (7 = paused), pause flag (1 = paused), network
 * (0 Wi-Fi, 1 mobile) and the bytes cached so far (this stand-in caches none).
 */
public class VideoTaskItem {
    private final String url;
    private int taskState;
    private int ifPause;
    private int connectType;
    private long downloadSize;

    public VideoTaskItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getTaskState() {
        return taskState;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public int getIfPause() {
        return ifPause;
    }

    public void setIfPause(int ifPause) {
        this.ifPause = ifPause;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    /** The cache folder's name, made from the address. */
    public String getFileName() {
        return M3u8NameUtils.getFileName(url);
    }

    public long getDownloadSize() {
        return downloadSize;
    }
}
