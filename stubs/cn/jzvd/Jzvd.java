// Stand-in for the Jiaozi video player's Jzvd (outside library, odd member names kept as called): plays
// nothing; the view shows the URL it was set up with and its state.
package cn.jzvd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Jzvd extends FrameLayout {
    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;

    public static Jzvd CURRENT_JZVD;
    public static boolean Ῥ = true;
    public static Jzvd ᅉ;

    /** The screen mode: SCREEN_NORMAL or SCREEN_FULLSCREEN. */
    public int 㺧 = SCREEN_NORMAL;
    public JZDataSource jzDataSource;
    public Class<?> mediaInterfaceClass;
    protected final TextView stateText;

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        // The video surface: it takes all the room the player is given.
        addView(new android.view.View(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        stateText = new TextView(context);
        stateText.setTextColor(Color.WHITE);
        stateText.setGravity(Gravity.CENTER);
        addView(stateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(JZDataSource dataSource, int screen, Class<?> mediaInterface) {
        jzDataSource = dataSource;
        㺧 = screen;
        mediaInterfaceClass = mediaInterface;
        CURRENT_JZVD = this;
        stateText.setText(dataSource.title + "\n" + dataSource.getCurrentUrl() + "\n(未播放)");
    }

    /** Leaves fullscreen if the current player is in it; true when the back press was used. */
    public static boolean backPress() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.㺧 == SCREEN_FULLSCREEN) {
            CURRENT_JZVD.㺧 = SCREEN_NORMAL;
            return true;
        }
        return false;
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.stateText.setText("");
            CURRENT_JZVD = null;
        }
    }
}
