/*
 * Launch activity: onCreate, onKeyDown, onActivityResult, onDestroy and most helpers are native
 * methods registered with DtcLoader when the class loads. The Java-side mainHandler handles two
 * codes. MSG_INIT sets the ad flag and merges legacy data between two native calls. MSG_OAID saves
 * a non-null OAID when access$5300 returns false.
 */
package com.cy.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import anke0.DtcLoader;
import anke0.hidden.Hidden0;

import com.cy.browser.utils.BrowserUtils;
import com.tormetra.publiccode.util.ActivityStateChecker;

public class SplashActivity extends Activity {


    private boolean isNavigating;

    /**
     * Code 101 selects the MSG_INIT branch of mainHandler.
     */
    private final int MSG_INIT = 101;

    /**
     * Same value, 103, that SplashActivity$2 sends with and without an OAID.
     */
    private final int MSG_OAID = 103;

    private boolean oaidHandled = false;

    static {
        // Runs when the class is initialized, before any of the native methods below can be
        // called.
        DtcLoader.registerNativesForClass(0, SplashActivity.class);
        Hidden0.special_clinit_0_300(SplashActivity.class);
    }

    private native void ј(String oaid);

    private native void ڣ(String oaid);

    private native void ๆ();

    private native void ນ();

    static native void access$5100(SplashActivity activity, boolean value);

    static native void access$5200(SplashActivity activity);

    static native boolean access$5300(SplashActivity activity);

    private native void ᘭ();

    private native void ᘿ();

    private native void ᮓ();

    static native Handler access$5400(SplashActivity activity);

    private native void 〼();

    private native void 㒦(String errLog);

    static native boolean access$5500(SplashActivity activity, boolean value);

    private native int 㧤();

    static native void access$5600(SplashActivity activity);

    private native void 㶭();

    private native void 㺧();

    private native void 㿣();

    private native void 䁒(boolean agreed);

    private native void 䋎();

    private native void 䌃();

    @Override
    protected native void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    public native boolean onKeyDown(int keyCode, KeyEvent event);

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    /**
     * Created during activity construction on the main thread, so its messages run on the main
     * looper.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT:
                    // BrowserApplication.isAdEnabled is set true and legacy data is merged between
                    // the calls to access$5100 and access$5200.
                    SplashActivity.access$5100(SplashActivity.this, true);
                    BrowserApplication.isAdEnabled = true;
                    BrowserUtils.mergeLegacyData(SplashActivity.this);
                    SplashActivity.access$5200(SplashActivity.this);
                    break;
                case MSG_OAID:
                    String oaidLog = "OAID：" + msg.obj;
                    // Everything in this branch depends on access$5300 returning false. Then
                    // access$5500 is called with true, a non-null obj is saved through
                    // ActivityStateChecker.saveOaid, and access$5600 runs whether obj is null or
                    // not.
                    if (!SplashActivity.access$5300(SplashActivity.this)) {
                        SplashActivity.access$5500(SplashActivity.this, true);
                        if (msg.obj != null) {
                            ActivityStateChecker.saveOaid(SplashActivity.this, msg.obj.toString());
                            oaidLog = "OAID：" + msg.obj;
                        }
                        SplashActivity.access$5600(SplashActivity.this);
                    }
                    break;
            }
        }
    };

    public native void ߺ(String oaid);

    public native void ᅽ(String url);

    public native void Ḭ(String url);

    @Override
    protected native void onDestroy();

    private String oaid = "";
}
