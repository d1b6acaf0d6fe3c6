/*
 * Binds two read-speed rows through ReadSpeedAdapter on a Robolectric activity. It checks that the
 * picked row shows its picked label and that a tap passes both the bean and its position to the
 * listener.
 */
package com.cy.browser.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.cy.browser.R;
import com.cy.browser.entity.ReadSpeedBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReadSpeedAdapterTest {
    @Test
    public void pickedSpeedShowsItsMarkedLabelAndATapReportsTheSpeed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReadSpeedAdapter adapter = new ReadSpeedAdapter(activity);
        adapter.setData(Arrays.asList(new ReadSpeedBean("0.5X", false, 5), new ReadSpeedBean("1X", true, 10)));
        int[] tapped = {0};
        // Packs both values into one number: speed 10 at position 1 gives 101, so one assert
        // checks both.
        adapter.setOnItemClickListener((bean, position) -> tapped[0] = bean.getSpeed() * 10 + position);
        ReadSpeedAdapter.ReadSpeedHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // Position 1 is the 1X bean, the only one marked picked.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.picked_view).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.unpicked_view).getVisibility());
        holder.itemView.performClick();
        assertEquals(101, tapped[0]);
    }
}
