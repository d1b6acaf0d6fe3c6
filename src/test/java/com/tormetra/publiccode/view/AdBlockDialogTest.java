/*
 * Robolectric checks of AdBlockDialog's unpaid and paid layouts. They cover the trial-days text
 * derived from the usage stats, the total line, which share control is shown, and the code each
 * share action reports to the listener.
 */
package com.tormetra.publiccode.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tormetra.publiccode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdBlockDialogTest {
    /**
     * Collects listener codes in order, so the final string shows exactly which actions reported
     * and how many times.
     */
    private final StringBuilder actions = new StringBuilder();

    /**
     * The stats go to the dialog as given. The total is always 250, and the listener appends each
     * code it receives.
     */
    private AdBlockDialog show(boolean paid, long... stats) {
        AdBlockDialog dialog = new AdBlockDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setPaid(paid);
        dialog.setUsageStats(stats);
        dialog.setTotal(250);
        dialog.setListener(actions::append);
        dialog.show();
        return dialog;
    }

    private static String text(AdBlockDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void unpaidCountsTrialDaysAndOffersSharing() {
        // Worked examples: stats (0, 0, 2, 0) are expected to leave 1 trial day, and (3, 1, 0, 0)
        // to leave 4.
        assertEquals("此拦截广告功能还剩1天免费试用期", text(show(false, 0, 0, 2, 0), R.id.tv_ad_block_content1));
        AdBlockDialog dialog = show(false, 3, 1, 0, 0);
        assertEquals("此拦截广告功能还剩4天免费试用期", text(dialog, R.id.tv_ad_block_content1));
        assertEquals("总计：250", text(dialog, R.id.tv_ad_block_total));
        assertEquals(View.GONE, dialog.findViewById(R.id.linear_ad_block_shape_home).getVisibility());
        // The share button reports 1; the close button closes the dialog without reporting, so
        // only "1" is recorded.
        dialog.findViewById(R.id.btn_ad_blocking_shape).performClick();
        dialog.findViewById(R.id.btn_ad_blocking_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1", actions.toString());
    }

    @Test
    public void paidKeepsLayoutTextAndSharesFromItsRow() {
        AdBlockDialog dialog = show(true, 3, 1, 0, 0);
        // When paid, the text is the layout's own string and the description is hidden; sharing
        // happens from the home row, which reports 2.
        assertEquals(dialog.getContext().getString(R.string.dialogs_ad_block_content), text(dialog, R.id.tv_ad_block_content1));
        assertEquals(View.GONE, dialog.findViewById(R.id.relative_ad_description_home).getVisibility());
        dialog.findViewById(R.id.linear_ad_block_shape_home).performClick();
        assertEquals("2", actions.toString());
    }
}
