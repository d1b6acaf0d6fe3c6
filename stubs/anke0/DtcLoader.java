// Stand-in for the native-code loader anke0.DtcLoader (outside library): loads and registers nothing.
package anke0;

public class DtcLoader {
    public static void registerNativesForClass(int index, Class<?> type) {
    }
}
