/*
 * Builds TipDialog through its builder, one type code per case, in a bare activity and checks its
 * texts, the preference it writes and its buttons. Type 9 is expected to show the desktop-shortcut
 * tip, types 2 and 3 the login notices, and type 1 the cancellation notice. Each show creates a
 * new dialog from a new builder, except the login test, which reuses one builder for two dialogs.
 */
package com.cy.browser.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cy.browser.R;
import com.cy.browser.TeachAddElementsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipDialogTest {
    /**
     * One activity serves every dialog in a test, so activities started from a dialog are recorded
     * on its shadow.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private TipDialog show(int type) {
        TipDialog.TipDialogBuilder builder = new TipDialog.TipDialogBuilder(activity);
        builder.setType(type);
        TipDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    @Test
    public void desktopTipSavesOnlyWhenTickedAndAddOpensTheTutorial() {
        SharedPreferences config = activity.getSharedPreferences("config", 0);
        TipDialog dialog = show(9);
        assertEquals("可将常用网站添加到手机桌面。", ((TextView) dialog.findViewById(R.id.text_info)).getText().toString());
        // Skipping with the box unticked closes the dialog and must leave no key in the config
        // preferences.
        dialog.findViewById(R.id.text_skip_add_search).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(config.contains("teach_desktop_shown"));

        dialog = show(9);
        ((CheckBox) dialog.findViewById(R.id.check_nohint)).setChecked(true);
        dialog.findViewById(R.id.text_skip_add_search).performClick();
        assertTrue(config.getBoolean("teach_desktop_shown", false));

        show(9).findViewById(R.id.text_add_desktop).performClick();
        // The add button is expected to start the tutorial activity, read back from the shadow's
        // record of started activities.
        assertEquals(TeachAddElementsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginNoticesTakeTheAccountAndConfirmHandlerGivenToTheBuilder() {
        TipDialog.TipDialogBuilder builder = new TipDialog.TipDialogBuilder(activity);
        builder.setType(2);
        builder.setAccountType(2);
        // Account type 2 on a type 2 notice is expected to give the QQ cancellation text.
        assertEquals("此QQ号已注销，无法登录", ((TextView) builder.create().findViewById(R.id.dialog_about_cancellation_tv)).getText().toString());

        // A one-element array serves as a counter the lambda can change, since it can only capture
        // effectively final locals.
        int[] confirmed = {0};
        // The same builder is reused: only the type changes and a confirm handler is added before
        // the second create().
        builder.setType(3);
        builder.setConfirmListener(v -> confirmed[0]++);
        builder.create().findViewById(R.id.btn_can_login_sure).performClick();
        assertEquals(1, confirmed[0]);
    }

    @Test
    public void cancellationNoticeShowsAndItsButtonCloses() {
        TipDialog dialog = show(1);
        // Type 1 is expected to show its second-step layout.
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.dialog_about_cancellation_second_ll).getVisibility());
        dialog.findViewById(R.id.dialog_about_cancellation_konwn).performClick();
        assertFalse(dialog.isShowing());
    }
}
