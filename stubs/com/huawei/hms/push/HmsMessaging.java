// Stand-in for Huawei HMS Push's HmsMessaging (outside SDK): accepts the auto-init switch, pushes nothing.
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {
    private static final HmsMessaging instance = new HmsMessaging();

    public static HmsMessaging getInstance(Context context) {
        return instance;
    }

    public void setAutoInitEnabled(boolean enabled) {
    }
}
