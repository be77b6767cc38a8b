// Stand-in for the Google Mobile Ads SDK (not served here): no ad network, written from the app's calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A banner size in dp; the adaptive banner here is the standard 50 dp high.
 */
public class AdSize {
    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
