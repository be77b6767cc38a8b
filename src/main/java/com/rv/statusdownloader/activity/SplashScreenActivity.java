/*
 * Shows the splash layout, fetches one JSON parameter from Firebase Remote Config when a network
 * is available and copies its fields into static AppConfig fields, then checks storage permissions
 * and opens MainActivity. Defaults are captured in field initializers, so a fetch that fails or
 * holds bad JSON restores them. The permission check runs only after the fetch completes, or
 * straight away when offline or when starting the fetch throws. fetchPending marks a fetch in
 * flight so onRestart can start another if the activity-scoped listener was dropped.
 */
package com.rv.statusdownloader.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.rv.statusdownloader.R;
import com.rv.statusdownloader.utils.AppConfig;

import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Set in fetchRemoteConfig and read by getRemoteConfigValues, so that method must run first;
     * onRestart calls it only when fetchPending is true, which requires fetchRemoteConfig to have
     * run.
     */
    FirebaseRemoteConfig remoteConfig;
    // Defaults captured before remote config overrides them
    boolean savedAdsActive = AppConfig.isAdsActive;
    /**
     * These initializers run when the activity is constructed, before onCreate, so they hold
     * whatever AppConfig held at that moment, including values applied by an earlier splash in the
     * same process.
     */
    String savedAppId = AppConfig.appId;
    String savedBannerId = AppConfig.bannerAdUnitId;
    String savedInterstitialId = AppConfig.interstitialAdUnitId;
    String savedOpenAppId = AppConfig.openAppId;
    String savedNativeId = AppConfig.nativeId;
    String savedQurekaUrl = AppConfig.qurekaLink;
    String savedQurekaIcon = AppConfig.qurekaImageIndex;
    int savedInterstitialAdTime = AppConfig.adIntervalSeconds;
    /**
     * False until a fetch has been started and false again once it completes, so onRestart starts
     * no fetch before the first one or after a result has arrived.
     */
    boolean fetchPending;

    private void fetchRemoteConfig() {

        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // A minimum interval of 0 lets every fetch go to the server instead of reusing cached
        // values. The settings call is not awaited before the fetch starts.
        configSettings.setMinimumFetchIntervalInSeconds(0);
        FirebaseRemoteConfigSettings remoteConfigSettings = configSettings.build();
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        getRemoteConfigValues();


    }

    private void getRemoteConfigValues() {

        try {
            // The listener is scoped to this activity and is dropped if the activity stops before
            // the fetch completes; onRestart then fetches again.
            remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(SplashScreenActivity.this, new OnCompleteListener<Boolean>() {

                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            // Cleared before anything else so that a later onRestart does not
                            // start a second fetch once this result has been handled.
                            fetchPending = false;
                            if (task.isSuccessful()) {
                                try {
                                    // All settings come from one JSON string. Any missing key or
                                    // wrong type throws, and the catch then overwrites every
                                    // field, including those already assigned above, with the
                                    // captured defaults.
                                    JSONObject jsonObject = new JSONObject(remoteConfig.getString("oldStatusSaverJsonObject"));
                                    AppConfig.isAdsActive = jsonObject.getBoolean("isAdsActive");
                                    AppConfig.appId = jsonObject.getString("AppId");
                                    AppConfig.bannerAdUnitId = jsonObject.getString("BannerId");
                                    AppConfig.interstitialAdUnitId = jsonObject.getString("InterstitialId");
                                    AppConfig.openAppId = jsonObject.getString("OpenAppId");
                                    AppConfig.nativeId = jsonObject.getString("NativeId");
                                    AppConfig.qurekaLink = jsonObject.getString("QurekaUrl");
                                    AppConfig.qurekaImageIndex = jsonObject.getString("QurekaIcon");
                                    AppConfig.adIntervalSeconds = jsonObject.getInt("InterstitialAdTime");
                                } catch (Exception e) {
                                    restoreDefaultConfig();
                                }
                            } else {
                                restoreDefaultConfig();
                            }
                            // Reached on success and on failure, so navigation always waits for
                            // the fetch to finish.
                            checkStoragePermission();

                        }
                    });
            // Set only after the listener is attached; if fetchAndActivate throws, the flag stays
            // false and the catch moves straight on to the permission check.
            fetchPending = true;
        } catch (Exception e) {
            checkStoragePermission();
        }


    }

    private void checkStoragePermission() {
        // Below API 23 permissions are granted at install, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!AppConfig.hasPermissions(this, AppConfig.PERMISSIONS)) {
                // Request code 112 must match the case handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, AppConfig.PERMISSIONS, 112);
            } else {
                openMainActivity();
            }
        }else{
            openMainActivity();
        }
    }

    private void restoreDefaultConfig() {

        AppConfig.isAdsActive = savedAdsActive;
        AppConfig.appId = savedAppId;
        AppConfig.bannerAdUnitId = savedBannerId;
        AppConfig.interstitialAdUnitId = savedInterstitialId;
        AppConfig.openAppId = savedOpenAppId;
        AppConfig.nativeId = savedNativeId;
        AppConfig.qurekaLink = savedQurekaUrl;
        AppConfig.qurekaImageIndex = savedQurekaIcon;
        AppConfig.adIntervalSeconds = savedInterstitialAdTime;

    }


    public void openMainActivity() {

        // The Handler is bound to the main thread's looper, and MainActivity starts 2000 ms later;
        // finish removes the splash from the back stack.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }

        }, 2000);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        // When offline, no fetch runs and AppConfig keeps whatever it already held.
        if (AppConfig.isNetworkAvailable(this)) {
            fetchRemoteConfig();
        } else {
            checkStoragePermission();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a fetch that was started and has not yet completed is retried.
        if (fetchPending) {
            getRemoteConfigValues();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openMainActivity();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // A denial asks again while the system can still show the prompt.
                    checkStoragePermission();
                } else {
                    // Denied for good: MainActivity opens and its pages show their permission
                    // message.
                    openMainActivity();
                }
                return;
            }
        }
    }


}
