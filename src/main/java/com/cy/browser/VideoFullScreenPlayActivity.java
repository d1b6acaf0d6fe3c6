package com.cy.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays one video full screen: extra "url" is played, extra "name" is its title.
 */
public class VideoFullScreenPlayActivity extends RootActivity {

    /** The last flag is passed by the callers but not used by this screen. */
    public static void playVideo(Context context, String url, String name, boolean isLocal) {
        Intent intent = new Intent(context, VideoFullScreenPlayActivity.class).putExtra("url", url).putExtra("name", name);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getIntent().getStringExtra("name"));
        showBackButton();
        VideoView videoView = findViewById(R.id.full_screen_video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_full_screen_play;
    }
}
