package com.tormetra.publiccode.util;

/**
 * The folder the native libraries of a CPU ABI come in: arm64-v8a for 64-bit ARM, else armeabi-v7a.
 */
public class AbiUtils {

    public static String getLibDirName(String abi) {
        return abi != null && abi.contains("arm64-v8a") ? "arm64-v8a" : "armeabi-v7a";
    }
}
