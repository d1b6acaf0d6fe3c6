// Stand-in for Adblock Plus's AdblockHelper (outside library): its engine provider, which tracks being
// released and answers whether a request is blocked by the rule file that the app fetches into its "adblock"
// folder (patterns.ini), in the plainest rule form only: a line "||host^" blocks that host and its subdomains.
package org.adblockplus.libadblockplus.android.settings;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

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
        private final Set<String> hosts = new HashSet<>();
        private String loaded = "";

        public void release() {
            released = true;
        }

        public boolean isReleased() {
            return released;
        }

        /** True when the rules block the address's host or a domain above it. */
        public synchronized boolean isBlocked(Context context, String url) {
            File rules = new File(context.getDir("adblock", Context.MODE_PRIVATE), "patterns.ini");
            String version = rules.lastModified() + "/" + rules.length();
            if (!version.equals(loaded)) {
                hosts.clear();
                try {
                    for (String line : Files.readAllLines(rules.toPath())) {
                        line = line.trim();
                        if (line.startsWith("||") && line.endsWith("^")) hosts.add(line.substring(2, line.length() - 1).toLowerCase());
                    }
                } catch (Exception e) {
                    // No rule file yet: nothing is blocked.
                }
                loaded = version;
            }
            String host = Uri.parse(url).getHost();
            for (host = host == null ? null : host.toLowerCase(); host != null; host = host.contains(".") ? host.substring(host.indexOf('.') + 1) : null) {
                if (hosts.contains(host)) return true;
            }
            return false;
        }
    }
}
