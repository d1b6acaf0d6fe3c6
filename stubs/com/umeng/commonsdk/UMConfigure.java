// Stand-in for the Umeng common SDK's UMConfigure (outside SDK): this device has no OAID service.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {
    /** Answers at once with no OAID, as on a device without an OAID provider. */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        listener.onGetOaid(null);
    }
}
