// Stand-in for the Umeng common SDK's OnGetOaidListener (outside SDK).
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
