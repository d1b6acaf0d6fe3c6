// Stand-in for the shared core library's storage setting (outside library)
package shared.core.common.config;

/** The storage root the library keeps its folders under; the app sets it once storage may be used. */
public class StorageConfig {
    public static String rootDir = "";
}
