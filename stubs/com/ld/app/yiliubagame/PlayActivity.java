// Stand-in for the H5 game module's game player screen (outside module): an empty screen.
package com.ld.app.yiliubagame;

import android.app.Activity;

public class PlayActivity extends Activity {
}
