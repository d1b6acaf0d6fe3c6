// Stand-in for an obfuscated download manager of the video-cache library (outside library; names kept as
// called): it caches nothing; a started task is reported started, a paused one paused.
package com.media.cache;

import com.media.cache.model.VideoTaskItem;
import com.media.cache.u1fec.ue99_2;

public class u1438_2 {
    private static final u1438_2 instance = new u1438_2();
    private ue99_2 listener;

    public static u1438_2 䋎() {
        return instance;
    }

    public void 䌃(ue99_2 listener) {
        this.listener = listener;
    }

    /** Starts (or resumes) the task. */
    public void ј(VideoTaskItem item) {
        item.setIfPause(0);
        if (listener != null) listener.㭜(item);
    }

    /** Pauses the task. */
    public void ᘭ(VideoTaskItem item) {
        VideoTaskManager.getInstance().pauseTask(item);
        if (listener != null) listener.ນ(item);
    }
}
