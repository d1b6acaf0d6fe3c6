// Stand-in for vivo Push's IPushActionListener (outside SDK).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
