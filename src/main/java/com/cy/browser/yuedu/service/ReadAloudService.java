package com.cy.browser.yuedu.service;

import android.app.Activity;
import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.cy.browser.novel.ReadConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * Reads the reader's page aloud with the system text-to-speech engine. Every change of state is
 * posted on the EventBus (as a Status), which the reader screen follows.
 */
public class ReadAloudService {

    public enum Status {
        PLAY, PAUSE, STOP, NEXT
    }

    /** True from start to stop, also while paused. */
    public static boolean isRunning;
    /** True while speaking. */
    public static boolean isPlaying;

    private static TextToSpeech tts;
    private static String text = "";
    private static int position;
    private static int lastMediaKey;

    public static void startReading(Activity activity, Boolean fromService, String pageText, String title, String author, int pos) {
        text = pageText == null ? "" : pageText;
        position = Math.max(0, Math.min(pos, text.length()));
        isRunning = true;
        if (tts == null) {
            tts = new TextToSpeech(activity.getApplicationContext(), status -> speak());
        } else {
            speak();
        }
    }

    private static void speak() {
        if (tts == null || !isRunning) {
            return;
        }
        tts.setSpeechRate(Math.max(0.5f, ReadConfig.getInstance().getSpeed() / 5f));
        tts.speak(text.substring(position), TextToSpeech.QUEUE_FLUSH, null, "read_aloud");
        setStatus(Status.PLAY);
    }

    public static void pause(Context context) {
        if (tts != null) {
            tts.stop();
        }
        setStatus(Status.PAUSE);
    }

    public static void resume(Context context) {
        if (isRunning) {
            speak();
        }
    }

    public static void skipNext(Context context) {
        if (tts != null) {
            tts.stop();
        }
        setStatus(Status.NEXT);
    }

    public static void skipPrev(Context context) {
        position = 0;
        resume(context);
    }

    public static void stop(Context context) {
        if (tts != null) {
            tts.stop();
        }
        isRunning = false;
        setStatus(Status.STOP);
    }

    /** Remembers the media key code last sent with a skip (the key the notification reports). */
    public static void sendMediaKey(Context context, int keyCode) {
        lastMediaKey = keyCode;
    }

    private static void setStatus(Status status) {
        isPlaying = status == Status.PLAY;
        EventBus.getDefault().post(status);
    }
}
