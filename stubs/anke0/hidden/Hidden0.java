// Stand-in for the native loader's class initializer anke0.hidden.Hidden0 (outside library): runs nothing.
package anke0.hidden;

public class Hidden0 {
    public static void special_clinit_0_300(Class<?> type) {
    }
}
