// Stand-in for OPPO/HeyTap Push's HeytapPushManager (outside SDK): registration answers 0 with a local id.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    public static boolean isSupportPush(Context context) {
        return true;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onRegister(0, UUID.randomUUID().toString());
    }
}
