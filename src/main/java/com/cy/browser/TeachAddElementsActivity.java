/*
 * Shows a titled tutorial screen with a back button and loads an animated image from a remote
 * address into the layout's image view through ImageLoader. getLayoutId names the layout in which
 * the views are looked up.
 */
package com.cy.browser;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormetra.publiccode.util.ImageLoader;

public class TeachAddElementsActivity extends RootActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();

        ImageView teachImg = findViewById(R.id.teach_img);
        ImageLoader.display(this, "https://browser.example/hwz/images/componentjiaocheng.gif", 0, teachImg);
    }

    private void initTitle() {
        TextView titleText = findViewById(R.id.title_title_tv);
        titleText.setText("添加桌面教程");
        showBackButton();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_teach_add_elements;
    }
}
