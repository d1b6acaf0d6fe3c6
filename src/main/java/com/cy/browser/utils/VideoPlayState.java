package com.cy.browser.utils;

/**
 * Whether a fullscreen video is playing, which makes the video back button do nothing.
 */
public class VideoPlayState {
    public static boolean isPlaying;
}
