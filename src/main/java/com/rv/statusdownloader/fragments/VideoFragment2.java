package com.rv.statusdownloader.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.rv.statusdownloader.R;
import com.rv.statusdownloader.activity.VideoViewerActivity;
import com.rv.statusdownloader.adapter.VideoAdapter;
import com.rv.statusdownloader.helpers.FileSelectionListener;
import com.rv.statusdownloader.helpers.StatusFiles;
import com.rv.statusdownloader.utils.AdTimePrefs;
import com.rv.statusdownloader.utils.AppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Lists normal status videos and runs open, save or share on a selected item, possibly after an
 * interstitial ad.
 */
public class VideoFragment2 extends Fragment implements FileSelectionListener {
    VideoAdapter adapter;
    ArrayList<Object> items = new ArrayList<>();
    RecyclerView recyclerView;
    TextView messageView;
    RelativeLayout messageLayout;
    ProgressDialog progressDialog;
    InterstitialAd interstitialAd;

    /**
     * The progress dialog stays up until the load callback reports back, and the action is
     * deferred to that callback.
     */
    private void loadAd(final int i, final File file, final String str) {
        showProgress();
        InterstitialAd.load(getActivity(), AppConfig.interstitialAdUnitId, new AdRequest.Builder().build(), new VideoAdLoadCallback(this, i, file, str));
    }

    final void onAction(int i, File file, String str) {
        // A switch on a String matches case-sensitively and throws NullPointerException on null.
        // Unknown names fall to the default and do nothing.
        switch (str) {
            case "ItemClick":
                openViewer(getActivity(), i);
                break;
            case "Save":
                saveFile(file);
                break;
            case "Share":
                shareFile(file);
                break;
            default:
                break;
        }
    }

    // Shows an interstitial before the action at most once per configured interval.
    void handleAction(int i, File file, String str) {
        try {
            // An empty ad unit id disables ads, and the action runs at once.
            if (!AppConfig.interstitialAdUnitId.equals("")) {
                Calendar instance = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String format = simpleDateFormat.format(instance.getTime());
                // The first action with no stored time always loads an ad. The time is stored as
                // soon as the load starts, so a failed load still restarts the interval.
                if (AdTimePrefs.getLastAdTime().equals("")) {
                    loadAd(i, file, str);
                    AdTimePrefs.setLastAdTime(format);
                } else if (TimeUnit.MILLISECONDS.toSeconds(simpleDateFormat.parse(format).getTime() - simpleDateFormat.parse(AdTimePrefs.getLastAdTime()).getTime()) > AppConfig.adIntervalSeconds) {
                    loadAd(i, file, str);
                    AdTimePrefs.setLastAdTime(format);
                } else {
                    onAction(i, file, str);
                }
            } else {
                onAction(i, file, str);
            }
        } catch (Exception e) {
            onAction(i, file, str);
        }
    }

    private void openViewer(Context context, int i) {
        Intent intent = new Intent(context, VideoViewerActivity.class);
        intent.putExtra("WhatAppORSaved", "WhatApp");
        intent.putExtra("whatsAppType", "Normal");
        intent.putExtra("position", i);
        context.startActivity(intent);
    }

    public void hideProgress() {
        this.progressDialog.dismiss();
    }

    public void saveFile(File file) {
        try {
            // Progress is dismissed on both the success path and the failure path, so it does not
            // stay up after a failed copy.
            showProgress();
            try {
                StatusFiles.copyAndScan(file, "Normal");
                Toast.makeText(getActivity(), getString(R.string.story_saved), 0).show();
                hideProgress();
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.saving_failed), 0).show();
                hideProgress();
            }
        } catch (Exception e) {
            hideProgress();
            Toast.makeText(getActivity(), getString(R.string.saving_failed), 0).show();
        }
    }

    public void shareFile(File file) {
        StatusFiles.shareFile(file, getActivity(), "video");
    }

    public void showProgress() {
        this.progressDialog.show();
    }

    @Override
    public void onFileSelected(int i, File file, String str) {
        // Network and storage permission are both required before an ad is considered. Otherwise
        // the action runs directly.
        if (AppConfig.isNetworkAvailable(getActivity()) && AppConfig.hasPermissions(getActivity(), AppConfig.PERMISSIONS)) {
            handleAction(i, file, str);
        } else {
            onAction(i, file, str);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.video_fragment, viewGroup, false);
        // The dialog is created before any selection can arrive, because showProgress and
        // hideProgress assume it is present.
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setMessage("Please Wait....");
        // The dialog is non-cancelable, so only hideProgress closes it.
        this.progressDialog.setCancelable(false);
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.videoRecyclerView);
        this.messageView = (TextView) inflate.findViewById(R.id.messagedisplay);
        this.items = new ArrayList<>();
        this.messageLayout = (RelativeLayout) inflate.findViewById(R.id.rlMessage);
        // Installs a VM policy built with no detections, replacing any process-wide policy set
        // earlier.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        this.items = StatusFiles.listWhatsAppStatuses("Normal", "Video");
        if (this.items.size() > 0) {
            // 0 is View.VISIBLE and 8 is View.GONE.
            this.recyclerView.setVisibility(0);
            this.messageView.setVisibility(8);
            this.adapter = new VideoAdapter(getActivity(), this.items, this);
            this.recyclerView.setAdapter(this.adapter);
        } else {
            this.recyclerView.setVisibility(8);
            this.messageView.setVisibility(0);
            this.messageView.setText(getString(R.string.no_data));
            this.messageLayout.setVisibility(0);
        }
        return inflate;
    }

    /**
     * Keeps position, file and action so that the deferred action can run after the asynchronous
     * ad load.
     */
    class VideoAdLoadCallback extends InterstitialAdLoadCallback {
        final VideoFragment2 fragment;
        final String action;
        final File file;
        final int position;

        VideoAdLoadCallback(VideoFragment2 videoFragment2, int i, File file, String str) {
            super();
            this.fragment = videoFragment2;
            this.position = i;
            this.file = file;
            this.action = str;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            super.onAdFailedToLoad(error);
            this.fragment.hideProgress();
            // On a failed load, progress closes and the action runs immediately.
            this.fragment.onAction(this.position, this.file, this.action);
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            super.onAdLoaded(ad);
            // Progress closes before the ad shows. The action itself waits for the ad's dismissal
            // or its failure to show.
            this.fragment.hideProgress();
            ad.show(this.fragment.getActivity());
            ad.setFullScreenContentCallback(new VideoAdCallback(this));
        }

        class VideoAdCallback extends FullScreenContentCallback {
            final VideoAdLoadCallback loadCallback;

            VideoAdCallback(VideoAdLoadCallback videoAdLoadCallback) {
                super();
                this.loadCallback = videoAdLoadCallback;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Clears the stored interstitial reference once the ad is on screen.
                this.loadCallback.fragment.interstitialAd = null;
                Log.d("TAG", "The ad was shown.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                Log.d("TAG", "The ad failed to show.");
                // A show failure still runs the pending action, so the user's request is not
                // dropped.
                this.loadCallback.fragment.onAction(this.loadCallback.position, this.loadCallback.file, this.loadCallback.action);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("TAG", "The ad was dismissed.");
                // The action runs only after the user closes the ad.
                this.loadCallback.fragment.onAction(this.loadCallback.position, this.loadCallback.file, this.loadCallback.action);
            }
        }
    }
}
