package com.rv.statusdownloader.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the time of the last interstitial, as "yyyy-MM-dd HH:mm:ss", across restarts.
 */
public class AdTimePrefs {

    private static final String LAST_AD_TIME = "lastAdTime";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("ad_time", Context.MODE_PRIVATE);
    }

    /**
     * "" until a time is set.
     */
    public static String getLastAdTime() {
        return preferences.getString(LAST_AD_TIME, "");
    }

    public static void setLastAdTime(String time) {
        preferences.edit().putString(LAST_AD_TIME, time).apply();
    }
}
