package com.cy.browser;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.cy.browser.adapter.HotCityAdapter;

/**
 * Picks the city for the home weather. Started for result 108; a tapped hot city comes back as
 * RESULT_OK with extra "city" (the city) and an empty "district".
 */
public class ChoiceCityActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("选择城市");
        showBackButton();
        String[] cities = getResources().getStringArray(R.array.cscreens_hot_cities);
        GridView grid = findViewById(R.id.hot_city_grid);
        grid.setAdapter(new HotCityAdapter(this, cities));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("city", cities[position]).putExtra("district", ""));
            finish();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choice_city;
    }
}
