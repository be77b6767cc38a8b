/*
 * Does for video status files what the image page does for images: it lists what StatusFiles
 * returns for type Normal and Video, and runs the save, share or open requests reported by the
 * VideoAdapter. When the device is online and permissions are granted, onFileSelected routes a
 * request through handleAction. There the stored last-ad time decides between loading an
 * interstitial and acting at once. The nested callbacks then perform the deferred action after a
 * failed load, a failed show or a dismissal. The one progress dialog built in onCreateView is
 * shown during ad loading and saving, so onCreateView must have run before any request arrives.
 */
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

public class VideoFragment2 extends Fragment implements FileSelectionListener {
    VideoAdapter adapter;
    ArrayList<Object> items = new ArrayList<>();
    RecyclerView recyclerView;
    TextView messageView;
    RelativeLayout messageLayout;
    ProgressDialog progressDialog;
    /**
     * Set to null when an ad is shown; the loaded ad is used through the callback parameter, not
     * through this field.
     */
    InterstitialAd interstitialAd;

    private void loadAd(final int position, final File file, final String action) {
        showProgress();
        // Shows the dialog first; the load callback hides it whether the load succeeds or fails.
        InterstitialAd.load(getActivity(), AppConfig.interstitialAdUnitId, new AdRequest.Builder().build(), new VideoAdLoadCallback(this, position, file, action));
    }

    final void onAction(int position, File file, String action) {
        // Switching on a null action throws a NullPointerException, and unknown strings fall to
        // the default branch and do nothing.
        switch (action) {
            case "ItemClick":
                openViewer(getActivity(), position);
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
    void handleAction(int position, File file, String action) {
        try {
            // With an empty ad unit id no ad is ever requested, and each request runs directly.
            if (!AppConfig.interstitialAdUnitId.equals("")) {
                Calendar instance = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentTime = simpleDateFormat.format(instance.getTime());
                // An empty stored time means no ad has been requested before, so this request
                // always starts a load.
                if (AdTimePrefs.getLastAdTime().equals("")) {
                    loadAd(position, file, action);
                    // The timestamp is written as soon as the load begins, so even a load that
                    // fails starts a new interval.
                    AdTimePrefs.setLastAdTime(currentTime);
                } else if (TimeUnit.MILLISECONDS.toSeconds(simpleDateFormat.parse(currentTime).getTime() - simpleDateFormat.parse(AdTimePrefs.getLastAdTime()).getTime()) > AppConfig.adIntervalSeconds) {
                    loadAd(position, file, action);
                    AdTimePrefs.setLastAdTime(currentTime);
                } else {
                    onAction(position, file, action);
                }
            } else {
                onAction(position, file, action);
            }
        } catch (Exception e) {
            // Any failure here, including a stored time that cannot be parsed, still performs the
            // action, just without an ad.
            onAction(position, file, action);
        }
    }

    private void openViewer(Context context, int position) {
        Intent intent = new Intent(context, VideoViewerActivity.class);
        // Only the row index and two flag strings reach the viewer; the file itself is not passed.
        intent.putExtra("WhatAppORSaved", "WhatApp");
        intent.putExtra("whatsAppType", "Normal");
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    public void hideProgress() {
        this.progressDialog.dismiss();
    }

    public void saveFile(File file) {
        try {
            // The copy and media scan run synchronously between showing and hiding the dialog.
            showProgress();
            try {
                StatusFiles.copyAndScan(file, "Normal");
                Toast.makeText(getActivity(), getString(R.string.story_saved), Toast.LENGTH_SHORT).show();
                hideProgress();
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.saving_failed), Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        } catch (Exception e) {
            // This outer handler only sees exceptions from showProgress or from the inner catch
            // block's own calls.
            hideProgress();
            Toast.makeText(getActivity(), getString(R.string.saving_failed), Toast.LENGTH_SHORT).show();
        }
    }

    public void shareFile(File file) {
        // Tags the share as video, where the image page passes image.
        StatusFiles.shareFile(file, getActivity(), "video");
    }

    public void showProgress() {
        this.progressDialog.show();
    }

    @Override
    public void onFileSelected(int position, File file, String action) {
        // The ad path needs both a network connection and the permissions; failing either runs the
        // request with no ad.
        if (AppConfig.isNetworkAvailable(getActivity()) && AppConfig.hasPermissions(getActivity(), AppConfig.PERMISSIONS)) {
            handleAction(position, file, action);
        } else {
            onAction(position, file, action);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.video_fragment, container, false);
        // Created before the list is built, because the adapter can report taps that reach
        // showProgress and hideProgress as soon as it is attached.
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setMessage("Please Wait....");
        this.progressDialog.setCancelable(false);
        this.recyclerView = rootView.findViewById(R.id.videoRecyclerView);
        this.messageView = rootView.findViewById(R.id.messagedisplay);
        this.items = new ArrayList<>();
        this.messageLayout = rootView.findViewById(R.id.rlMessage);
        // Installs an empty VM policy for the whole process, so no VM-level StrictMode checks
        // remain active afterwards.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Read once per view creation; the list is not refreshed while this view exists.
        this.items = StatusFiles.listWhatsAppStatuses("Normal", "Video");
        // With no files the recycler is hidden, no adapter is set, and the no-data message is
        // shown instead.
        if (this.items.size() > 0) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.messageView.setVisibility(View.GONE);
            this.adapter = new VideoAdapter(getActivity(), this.items, this);
            this.recyclerView.setAdapter(this.adapter);
        } else {
            this.recyclerView.setVisibility(View.GONE);
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(getString(R.string.no_data));
            this.messageLayout.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    /**
     * Holds the request's position, file and action so that the result callbacks can run it later.
     */
    class VideoAdLoadCallback extends InterstitialAdLoadCallback {
        final VideoFragment2 fragment;
        final String action;
        final File file;
        final int position;

        VideoAdLoadCallback(VideoFragment2 fragment, int position, File file, String action) {
            super();
            this.fragment = fragment;
            this.position = position;
            this.file = file;
            this.action = action;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            super.onAdFailedToLoad(error);
            // On load failure the dialog is hidden and the action runs at once.
            this.fragment.hideProgress();
            this.fragment.onAction(this.position, this.file, this.action);
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            super.onAdLoaded(ad);
            this.fragment.hideProgress();
            // The action waits for the full-screen callback attached next, which runs it after the
            // ad closes or fails to show.
            ad.show(this.fragment.getActivity());
            ad.setFullScreenContentCallback(new VideoAdCallback(this));
        }

        class VideoAdCallback extends FullScreenContentCallback {
            final VideoAdLoadCallback loadCallback;

            VideoAdCallback(VideoAdLoadCallback loadCallback) {
                super();
                this.loadCallback = loadCallback;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Clears the fragment's ad field at show time; the pending action is not run yet.
                this.loadCallback.fragment.interstitialAd = null;
                Log.d("TAG", "The ad was shown.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                Log.d("TAG", "The ad failed to show.");
                // A failed show still carries out the request, so the action is not lost.
                this.loadCallback.fragment.onAction(this.loadCallback.position, this.loadCallback.file, this.loadCallback.action);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("TAG", "The ad was dismissed.");
                // Dismissal is the normal path by which the deferred action finally runs.
                this.loadCallback.fragment.onAction(this.loadCallback.position, this.loadCallback.file, this.loadCallback.action);
            }
        }
    }
}
