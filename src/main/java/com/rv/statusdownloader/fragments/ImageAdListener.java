/*
 * Runs the deferred action of an ImageAdCallback once its interstitial is dismissed or fails to
 * show, logging each event under the tag "TAG". When the ad appears it clears ImageFragment's
 * interstitialAd field.
 */
package com.rv.statusdownloader.fragments;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class ImageAdListener extends FullScreenContentCallback {
    final ImageAdCallback callback;

    ImageAdListener(ImageAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("TAG", "The ad was dismissed.");
        this.callback.fragment.performAction(this.callback.position, this.callback.file, this.callback.action);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("TAG", "The ad failed to show.");
        this.callback.fragment.performAction(this.callback.position, this.callback.file, this.callback.action);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Clearing happens on show, before dismissal; the action still runs later from the data
        // held in callback.
        this.callback.fragment.interstitialAd = null;
        Log.d("TAG", "The ad was shown.");
    }
}
