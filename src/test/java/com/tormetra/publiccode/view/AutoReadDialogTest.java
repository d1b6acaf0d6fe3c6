/*
 * Shows AutoReadDialog with a listener that logs each callback, then releases its seek bar at
 * three positions and presses exit. Each release must snap the bar to a level and report that
 * level, and exit must close the dialog. The expected log also shows show() reporting once and
 * onCancel never firing.
 */
package com.tormetra.publiccode.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.SeekBar;

import com.tormetra.publiccode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoReadDialogTest {
    @Test
    public void releasingTheSeekBarSnapsToALevelAndExitCloses() {
        // Logs callbacks in order, so the single final assertion checks both which callbacks fired
        // and their order.
        StringBuilder calls = new StringBuilder();
        AutoReadDialog dialog = new AutoReadDialog(Robolectric.buildActivity(Activity.class).setup().get(),
                new AutoReadDialog.AutoReadListener() {
                    public void dismiss() { calls.append("exit "); }
                    public void show() { calls.append("show "); }
                    public void onCancel() { calls.append("cancel "); }
                    public void onSpeedSelected(int level) { calls.append(level).append(' '); }
                });
        dialog.show();
        SeekBar seekBar = dialog.findViewById(R.id.seek_auto_read);
        seekBar.setProgress(40);
        // setProgress alone does not end a touch, so the registered listener is fetched from the
        // shadow and its release callback is called directly.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // 40 is expected to snap up to 50 and report level 2; 90 and 100 both report level 4.
        assertEquals(50, seekBar.getProgress());
        seekBar.setProgress(90);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        seekBar.setProgress(100);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        dialog.findViewById(R.id.tv_auto_read_exit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("show 2 4 4 exit ", calls.toString());
    }
}
