// Stand-in for an obfuscated listener type of the video-cache library (outside library; names kept as called).
package com.media.cache.u1fec;

import com.media.cache.model.VideoTaskItem;

public interface ue99_2 {
    void ᅉ(VideoTaskItem item);

    void Ῥ(VideoTaskItem item);

    void 䋎(VideoTaskItem item);

    void 㿣(VideoTaskItem item);

    void 㧤(VideoTaskItem item);

    void 䁒(VideoTaskItem item);

    void 㗻(VideoTaskItem item);

    void ኸ(VideoTaskItem item);

    void 䌃(VideoTaskItem item);

    void ᐸ(VideoTaskItem item);

    void ນ(VideoTaskItem item);

    void 㭜(VideoTaskItem item);
}
