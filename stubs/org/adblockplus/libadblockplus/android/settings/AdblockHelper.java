// Stand-in for Adblock Plus's AdblockHelper (outside library): its engine provider, which only tracks being released.
package org.adblockplus.libadblockplus.android.settings;

public class AdblockHelper {
    private static final AdblockHelper INSTANCE = new AdblockHelper();
    private final Provider provider = new Provider();

    public static AdblockHelper get() {
        return INSTANCE;
    }

    public Provider getProvider() {
        return provider;
    }

    public static class Provider {
        private boolean released;

        public void release() {
            released = true;
        }

        public boolean isReleased() {
            return released;
        }
    }
}
