// Stand-in for the H5 game module's game list screen (outside module): an empty screen.
package com.ld.app.yiliubagame;

import android.app.Activity;

public class GameListActivity extends Activity {
}
