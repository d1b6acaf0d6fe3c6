// Stand-in for the video-cache library's task manager (outside library; it caches nothing itself)
package com.media.cache;

import com.media.cache.model.VideoTaskItem;

import java.util.ArrayList;
import java.util.List;

/** Keeps the running video tasks. */
public class VideoTaskManager {
    private static final VideoTaskManager instance = new VideoTaskManager();
    private final List<VideoTaskItem> tasks = new ArrayList<>();

    public static VideoTaskManager getInstance() {
        return instance;
    }

    public synchronized void pauseTask(VideoTaskItem task) {
        task.setIfPause(1);
    }

    public synchronized void finishTask(VideoTaskItem task) {
        task.setTaskState(7);
        task.setIfPause(0);
    }

    public synchronized void removeTask(VideoTaskItem task) {
        tasks.remove(task);
    }
}
