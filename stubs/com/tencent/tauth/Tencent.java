// Stand-in for the Tencent QQ connect SDK's Tencent (outside SDK): signs in no one.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }
}
