// Stand-in for the common utils library's logger (outside library): writes to the Android log.
package common.utils.common.log;

import android.util.Log;

public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
