/*
 * Receives the outcome of one interstitial load started by BusinessVideoFragment and keeps the
 * tapped item's position, file and action so the request is not lost. In both cases the progress
 * dialog is closed first. A failed load runs the action at once, while a loaded ad is shown and
 * the deferred action passes to BusinessAdListener.
 */
package com.rv.statusdownloader.fragments;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;

class BusinessAdCallback extends InterstitialAdLoadCallback {
    final BusinessVideoFragment fragment;
    final int position;
    final File file;
    final String action;

    BusinessAdCallback(BusinessVideoFragment fragment, int position, File file, String action) {
        this.fragment = fragment;
        this.position = position;
        this.file = file;
        this.action = action;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        this.fragment.hideProgress();
        this.fragment.performAction(this.position, this.file, this.action);
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        this.fragment.hideProgress();
        interstitialAd.show(this.fragment.getActivity());
        // The listener reads position, file and action back from this object, which is why they
        // are kept as final fields.
        interstitialAd.setFullScreenContentCallback(new BusinessAdListener(this));
    }
}
