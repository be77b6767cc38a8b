/*
 * Carries one pending saved-image action through an interstitial load. On failure it hides the
 * progress dialog and runs the action at once; on success it hides the dialog, shows the ad and
 * defers the action to the dismiss callback.
 */
package com.rv.statusdownloader.fragments;

import java.io.File;

/**
 * Handles ad loading for saved image actions.
 */
class SavedImageAdLoadCallback extends com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback {
    /**
     * Read by SavedImageAdDismissCallback, which runs this same action later.
     */
    final SavedImagesFragment fragment;
    final int position;
    final File file;
    final String action;

    SavedImageAdLoadCallback(SavedImagesFragment fragment, int position, File file, String action) {
        this.fragment = fragment;
        this.position = position;
        this.file = file;
        this.action = action;
    }

    @Override
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
        super.onAdFailedToLoad(adError);
        fragment.hideProgress();
        fragment.performAction(position, file, action);
    }

    @Override
    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        fragment.hideProgress();
        interstitialAd.show(fragment.getActivity());
        interstitialAd.setFullScreenContentCallback(new SavedImageAdDismissCallback(this));
    }
}
