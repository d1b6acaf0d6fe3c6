// Stand-in for vivo Push's PushClient (outside SDK): turning push on succeeds (state 0) with a local id.
package com.vivo.push;

import android.content.Context;

import java.util.UUID;

public class PushClient {
    private static PushClient instance;
    private String regId;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient();
        return instance;
    }

    public boolean isSupport() {
        return true;
    }

    public void initialize() {
        if (regId == null) regId = UUID.randomUUID().toString();
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(regId == null ? 101 : 0);
    }

    public String getRegId() {
        return regId;
    }
}
