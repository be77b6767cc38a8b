/*
 * Runs the pending WhatsApp Business image action after the interstitial ad closes or fails to
 * show, and clears the fragment's ad reference once the ad appears.
 */
package com.rv.statusdownloader.fragments;

/**
 * Handles ad dismiss for WhatsApp Business image actions.
 */
class WhatsAppImageAdDismissCallback extends com.google.android.gms.ads.FullScreenContentCallback {
    private final WhatsAppImageAdLoadCallback callback;

    WhatsAppImageAdDismissCallback(WhatsAppImageAdLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        callback.fragment.performAction(callback.position, callback.file, callback.action);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError p0) {
        callback.fragment.performAction(callback.position, callback.file, callback.action);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Only the fragment's reference is cleared here; the action still waits for dismissal or
        // failure.
        callback.fragment.interstitialAd = null;
    }
}
