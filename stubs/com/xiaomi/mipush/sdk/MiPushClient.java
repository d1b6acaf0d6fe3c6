// Stand-in for Xiaomi MiPush's MiPushClient (outside SDK): registration is accepted, nothing is pushed.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
