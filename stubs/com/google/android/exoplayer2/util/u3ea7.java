// Stand-in for an obfuscated singleton of the player library's util package (outside library): keeps the provider.
package com.google.android.exoplayer2.util;

public class u3ea7 {
    private static final u3ea7 instance = new u3ea7();
    private ue46 provider;

    public static u3ea7 ᅉ() {
        return instance;
    }

    public void ኸ(ue46 provider) {
        this.provider = provider;
    }
}
