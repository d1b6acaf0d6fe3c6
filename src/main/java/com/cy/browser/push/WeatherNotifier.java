package com.cy.browser.push;

import android.content.Context;

import com.cy.browser.BrowserApplication;

/**
 * Keeps what push delivery needs: the device's push registration (with its maker's push type) and
 * the area whose weather the pushes are for.
 */
public class WeatherNotifier {
    private static final String PREFS = "push";

    public static void send(String appId, String registrationId, int pushType) {
        prefs().edit().putString("app_id", appId).putString("registration_id", registrationId)
                .putInt("push_type", pushType).apply();
    }

    public static void notifyWeather(String area, String city) {
        prefs().edit().putString("weather_area", area).putString("weather_city", city).apply();
    }

    private static android.content.SharedPreferences prefs() {
        return BrowserApplication.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
