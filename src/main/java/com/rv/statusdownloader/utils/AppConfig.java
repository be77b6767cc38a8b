package com.rv.statusdownloader.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdSize;
import com.rv.statusdownloader.StatusApp;

/**
 * Ad settings, which SplashScreenActivity may replace with remote config values, and the checks
 * that the screens share. Empty unit ids and link mean "off".
 */
public class AppConfig {

    /**
     * The storage permission that SplashScreenActivity asks for and the pages need.
     */
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean isAdsActive = false;
    public static String appId = "";
    public static String bannerAdUnitId = "";
    public static String interstitialAdUnitId = "";
    public static String openAppId = "";
    public static String nativeId = "";
    public static String qurekaLink = "";
    /**
     * Picks the image link's drawable, "qurekac" + this index.
     */
    public static String qurekaImageIndex = "1";
    public static int adIntervalSeconds = 60;

    /**
     * Returns false as soon as one permission is missing. It returns true for an empty list, below
     * API 23 (permissions granted at install), or when context or permissions is null.
     */
    public static boolean hasPermissions(Context context, String... permissions) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {

            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

        }

        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean canShowAds(Context context) {
        return isAdsActive && isNetworkAvailable(context);
    }

    public static boolean canShowInterstitial(Context context) {
        return !interstitialAdUnitId.equals("");
    }

    public static boolean isBannerEnabled(Context context) {
        return canShowAds(context) && !bannerAdUnitId.equals("");
    }

    /**
     * An adaptive banner as wide as the container, or as the screen before the container is laid
     * out.
     */
    public static AdSize getAdSize(Activity activity, FrameLayout container) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float widthPixels = container.getWidth();
        if (widthPixels == 0) {
            widthPixels = metrics.widthPixels;
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (widthPixels / metrics.density));
    }

    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StatusApp.getAppContext().startActivity(intent);
    }
}
