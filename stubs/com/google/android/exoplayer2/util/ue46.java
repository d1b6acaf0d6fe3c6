// Stand-in for an obfuscated path-provider type of the player library's util package (outside library).
package com.google.android.exoplayer2.util;

public interface ue46 {
    String getPath();
}
