// Stand-in for the GDT (Tencent ads) SDK's NativeExpressADView (outside SDK): only held in lists here.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }
}
