/*
 * Stops the read-aloud service if it is running, and clears its playing flag in every case, so the
 * flag reads stopped even when no service was running.
 */
package com.cy.browser.novel.aloud;

import android.content.Context;

import com.cy.browser.yuedu.service.ReadAloudService;

/**
 * Brings read-aloud back to its stopped state.
 */
public class ReadAloudController {

    public static void reset(Context context) {
        if (ReadAloudService.isRunning) {
            ReadAloudService.stop(context);
        }
        ReadAloudService.isPlaying = false;
    }
}
