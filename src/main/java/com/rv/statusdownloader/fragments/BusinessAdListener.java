/*
 * Runs the deferred action of a BusinessAdCallback once its interstitial ends, whether the user
 * dismissed it or it failed to show; nothing happens when the ad appears.
 */
package com.rv.statusdownloader.fragments;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class BusinessAdListener extends FullScreenContentCallback {
    final BusinessAdCallback callback;

    BusinessAdListener(BusinessAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Reached only after the ad closes, so the share or viewer appears once the interstitial
        // is off screen.
        this.callback.fragment.performAction(this.callback.position, this.callback.file, this.callback.action);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        this.callback.fragment.performAction(this.callback.position, this.callback.file, this.callback.action);
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
