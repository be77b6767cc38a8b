/*
 * Runs the pending saved-image action after an interstitial ad closes or fails to show, taking
 * position, file and action from the load callback it was given.
 */
package com.rv.statusdownloader.fragments;

/**
 * Handles ad dismiss for saved image actions.
 */
class SavedImageAdDismissCallback extends com.google.android.gms.ads.FullScreenContentCallback {
    private final SavedImageAdLoadCallback callback;

    SavedImageAdDismissCallback(SavedImageAdLoadCallback callback) {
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

    /**
     * Left empty so the action waits until the ad is closed.
     */
    @Override
    public void onAdShowedFullScreenContent() {
    }
}
