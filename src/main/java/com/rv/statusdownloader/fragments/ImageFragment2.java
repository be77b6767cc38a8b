/*
 * Shows the image status files from StatusFiles in a RecyclerView and carries out the save, share
 * or open request each row reports through onFileSelected. When the device is online and
 * permissions are granted, a request may first pass through an interstitial ad. handleAction
 * decides from the stored last-ad time whether to load one, and the nested load and full-screen
 * callbacks run the original action once the ad fails or is dismissed; otherwise the action runs
 * at once. One non-cancelable progress dialog, created in onCreateView, covers ad loading and
 * saving, so onCreateView must run before any request.
 */
package com.rv.statusdownloader.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.rv.statusdownloader.R;
import com.rv.statusdownloader.activity.ImageViewerActivity;
import com.rv.statusdownloader.adapter.ImageStatusListAdapter;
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
 * Passes itself to the adapter as the FileSelectionListener, so every row tap comes back through
 * onFileSelected.
 */
public class ImageFragment2 extends Fragment implements FileSelectionListener {
    ImageStatusListAdapter adapter;
    private ArrayList<Object> items = new ArrayList<>();
    RecyclerView recyclerView;
    View rootView;
    TextView messageView;
    RelativeLayout messageLayout;
    ProgressDialog progressDialog;

    /**
     * The dialog shown here stays up until the load callback reports success or failure; each of
     * those paths hides it.
     */
    private void loadAd(final int position, final File file, final String action) {
        showProgress();
        InterstitialAd.load(getActivity(), AppConfig.interstitialAdUnitId, new AdRequest.Builder().build(), new ImageAdLoadCallback(this, position, file, action));
    }

    /**
     * Matches the exact strings Save, Share and ItemClick; any other string does nothing, and a
     * null action throws.
     */
    final void onAction(int position, File file, String action) {
        if (action.equals("Save")) {
            saveFile(file);
        } else if (action.equals("Share")) {
            shareFile(file);
        } else if (action.equals("ItemClick")) {
            openViewer(getActivity(), position);
        }
    }

    private void setupRecycler() {
        this.recyclerView = this.rootView.findViewById(R.id.imageRecyclerView);
        this.messageView = this.rootView.findViewById(R.id.messagedisplay);
        this.messageLayout = this.rootView.findViewById(R.id.rlMessage);
        // Replaces the process-wide VM policy with an empty one, so no VM-level StrictMode checks
        // apply from here on, for the whole app and not just this fragment.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        this.items = new ArrayList<>();
        // The list is read each time the view is created and is not refreshed while that view
        // lives.
        this.items = StatusFiles.listWhatsAppStatuses("Normal", "Image");
        // An empty result hides the list and shows the no-data text; no adapter is attached in
        // that case.
        if (this.items.size() > 0) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.messageView.setVisibility(View.GONE);
            this.adapter = new ImageStatusListAdapter(getActivity(), this.items, this);
            this.recyclerView.setAdapter(this.adapter);
            return;
        }
        this.recyclerView.setVisibility(View.GONE);
        this.messageView.setVisibility(View.VISIBLE);
        this.messageView.setText(getString(R.string.no_data));
        this.messageLayout.setVisibility(View.VISIBLE);
    }

    // Shows an interstitial before the action at most once per configured interval.
    void handleAction(int position, File file, String action) {
        try {
            // An empty ad unit id turns ads off, and every action runs straight away.
            if (!AppConfig.interstitialAdUnitId.equals("")) {
                Calendar instance = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentTime = simpleDateFormat.format(instance.getTime());
                // No stored time means no ad has been requested yet, so the first qualifying
                // action always triggers a load.
                if (AdTimePrefs.getLastAdTime().equals("")) {
                    loadAd(position, file, action);
                    // The time is stored when the load starts, not when an ad is shown, so a
                    // failed load still restarts the interval.
                    AdTimePrefs.setLastAdTime(currentTime);
                } else if (TimeUnit.MILLISECONDS.toSeconds(simpleDateFormat.parse(currentTime).getTime() - simpleDateFormat.parse(AdTimePrefs.getLastAdTime()).getTime()) > AppConfig.adIntervalSeconds) {
                    loadAd(position, file, action);
                    AdTimePrefs.setLastAdTime(currentTime);
                } else {
                    // Inside the interval the action runs with no ad.
                    onAction(position, file, action);
                }
            } else {
                onAction(position, file, action);
            }
        } catch (Exception e) {
            // Any exception, such as a stored time that fails to parse, falls back to running the
            // action without an ad.
            onAction(position, file, action);
        }
    }

    private void openViewer(Context context, int position) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        // Only the row index and two flag strings are passed, not the file itself; position is the
        // index the adapter reported.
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
            // The copy runs synchronously on the calling thread, with the dialog shown around it.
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
            // Reached only if showProgress itself throws or the inner handler's own toast or
            // dismiss fails.
            hideProgress();
            Toast.makeText(getActivity(), getString(R.string.saving_failed), Toast.LENGTH_SHORT).show();
        }
    }

    public void shareFile(File file) {
        StatusFiles.shareFile(file, getActivity(), "image");
    }

    public void showProgress() {
        this.progressDialog.show();
    }

    @Override
    public void onFileSelected(int position, File file, String action) {
        // An ad is considered only when the device is online and permissions are granted;
        // otherwise the request runs directly.
        if (AppConfig.isNetworkAvailable(getActivity()) && AppConfig.hasPermissions(getActivity(), AppConfig.PERMISSIONS)) {
            handleAction(position, file, action);
        } else {
            onAction(position, file, action);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.image_fragment, container, false);
        // The dialog must exist before any tap arrives, since showProgress and hideProgress use it
        // with no null check.
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setMessage("Please Wait....");
        this.progressDialog.setCancelable(false);
        setupRecycler();
        return this.rootView;
    }

    /**
     * Carries the pending request's position, file and action from loadAd through to whichever
     * callback finally runs it.
     */
    class ImageAdLoadCallback extends InterstitialAdLoadCallback {
        final ImageFragment2 fragment;
        final String action;
        final File file;
        final int position;

        ImageAdLoadCallback(ImageFragment2 fragment, int position, File file, String action) {
            super();
            this.fragment = fragment;
            this.position = position;
            this.file = file;
            this.action = action;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            super.onAdFailedToLoad(error);
            // A failed load hides the dialog and runs the action immediately, so the request is
            // not dropped.
            this.fragment.hideProgress();
            this.fragment.onAction(this.position, this.file, this.action);
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {
            super.onAdLoaded(ad);
            this.fragment.hideProgress();
            // The action is not run here; it waits for the full-screen callback attached next,
            // which fires after the ad is dismissed or fails to show.
            ad.show(this.fragment.getActivity());
            ad.setFullScreenContentCallback(new ImageAdCallback(this));
        }

        /**
         * Both the dismissed and the failed-to-show paths run the stored action, while the shown
         * event does nothing.
         */
        class ImageAdCallback extends FullScreenContentCallback {
            final ImageAdLoadCallback loadCallback;

            @Override
            public void onAdShowedFullScreenContent() {
            }

            ImageAdCallback(ImageAdLoadCallback loadCallback) {
                super();
                this.loadCallback = loadCallback;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                this.loadCallback.fragment.onAction(this.loadCallback.position, this.loadCallback.file, this.loadCallback.action);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                this.loadCallback.fragment.onAction(this.loadCallback.position, this.loadCallback.file, this.loadCallback.action);
            }
        }
    }
}
