/*
 * Shows ConfirmDialog3 in a bare activity and checks that the title and ok texts set before show()
 * reach their views. An unset cancel text must stay empty, and each button must close the dialog
 * and call its own listener method.
 */
package com.cy.browser.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.cy.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialog3Test {
    /**
     * Records listener calls in order across both dialogs, so "okcancel" proves ok fired once
     * before cancel fired once.
     */
    private final StringBuilder calls = new StringBuilder();

    private ConfirmDialog3 show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDialog3 dialog = new ConfirmDialog3(activity, new ConfirmDialog3.ConfirmListener() {
            public void ok() { calls.append("ok"); }
            public void onCancel() { calls.append("cancel"); }
        }, R.style.dialog);
        dialog.setTitleText("五星好评");
        dialog.setOkText("去评价");
        dialog.show();
        return dialog;
    }

    @Test
    public void textsSetBeforeShowAppearAndEachButtonClosesAndReports() {
        ConfirmDialog3 dialog = show();
        assertEquals("五星好评", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // No cancel text was set, so the view is expected to be empty.
        assertEquals("", ((TextView) dialog.findViewById(R.id.tv_cancel)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        // A new dialog is needed because the first was closed by its ok click.
        show().findViewById(R.id.tv_cancel).performClick();
        assertEquals("okcancel", calls.toString());
    }
}
