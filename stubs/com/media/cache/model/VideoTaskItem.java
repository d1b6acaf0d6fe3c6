// Stand-in for the video-cache library's task (outside library)
package com.media.cache.model;

/** One video being cached: its address, state (7 = finished) and pause flag (1 = paused). */
public class VideoTaskItem {
    private final String url;
    private int taskState;
    private int ifPause;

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
}
