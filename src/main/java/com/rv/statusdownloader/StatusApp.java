/*
 * Runs once when the application process starts. It keeps the application context in a static
 * field, starts the mobile ads SDK, configures and starts OneSignal push notifications, then
 * initializes AdTimePrefs with this application.
 */
package com.rv.statusdownloader;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.onesignal.OneSignal;
import com.rv.statusdownloader.utils.AdTimePrefs;

public class StatusApp extends Application {
    /**
     * Set only in onCreate, so this field and getAppContext return null for any caller that runs
     * before the application is created.
     */
    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The builder's options take effect only when init() runs. With these options,
        // notifications that arrive while the app is open are shown as notifications, and the
        // device unsubscribes when the user disables notifications.
        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();

        AdTimePrefs.init(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
