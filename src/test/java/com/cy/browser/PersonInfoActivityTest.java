/*
 * Walks the personal-info screens under Robolectric. A tap on the device row of the hub must start
 * the detail activity with a page extra, and the detail activity is then built from that same
 * intent. Its list starts with three rows. Choosing the thirty-day option in the filter popup must
 * close the popup, relabel the filter and reload the rows.
 */
package com.cy.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

    @Test
    public void personInfoCategoryOpensDetailAndDayFilterReloads() {
        PersonInfoActivity hub = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        hub.findViewById(R.id.deviceLayout).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(PersonInfoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("用户设备信息", next.getStringExtra("KEY_PAGE_FROM_ID"));

        PersonInfoDetailActivity detail = Robolectric.buildActivity(PersonInfoDetailActivity.class, next).setup().get();
        RecyclerView list = detail.findViewById(R.id.rv_message_list);
        assertEquals(3, list.getAdapter().getItemCount());
        detail.findViewById(R.id.filterLayout).performClick();
        // The popup is fetched from the application shadow's latest popup window, because the
        // detail activity holds no reference to it that the test can reach.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.dialogThirtyDayLayout).performClick();
        assertFalse(popup.isShowing());
        assertEquals("近30天", ((TextView) detail.findViewById(R.id.tv_last_seven_days)).getText().toString());
        // RecyclerView adds child views only during layout, so without an exact measure and layout
        // getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 640);
        assertEquals("收集次数：30次", ((TextView) list.getChildAt(0).findViewById(R.id.tv_collect_num)).getText().toString());
    }
}
