// Stand-in for the H5 game module's GameJsBridge (outside module): holds the host's listener for the game pages.
package com.ld.app.yiliubagame;

public class GameJsBridge {
    private static final GameJsBridge instance = new GameJsBridge();
    private JsBridgeListener listener;

    public static GameJsBridge getInstance() {
        return instance;
    }

    public void setListener(JsBridgeListener listener) {
        this.listener = listener;
    }

    /** What a game page calls through (the module's own side of the bridge). */
    public JsBridgeListener getListener() {
        return listener;
    }
}
