/*
 * Lists saved images from the "Normal" status set and carries out a tapped item's WAShare, Share
 * or ItemClick action, sometimes after an interstitial ad. onFileSelected decides whether an ad
 * may run, showAdThenAction enforces the interval stored in AdTimePrefs, and showInterstitialAd
 * loads an ad whose ImageAdCallback and ImageAdListener return to performAction when it ends.
 * onCreateView must run first, because it creates the progress dialog that the ad path shows and
 * hides.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.rv.statusdownloader.R;
import com.rv.statusdownloader.activity.ImageViewerActivity;
import com.rv.statusdownloader.adapter.SavedImageListAdapter;
import com.rv.statusdownloader.helpers.FileSelectionListener;
import com.rv.statusdownloader.helpers.StatusFiles;
import com.rv.statusdownloader.utils.AdTimePrefs;
import com.rv.statusdownloader.utils.AppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class ImageFragment extends Fragment implements FileSelectionListener {
    SavedImageListAdapter adapter;
    ArrayList<Object> items = new ArrayList<>();
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    RelativeLayout noDataLayout;
    InterstitialAd interstitialAd;
    TextView messageView;

    public void hideProgress() {
        this.progressDialog.dismiss();
    }

    public void showProgress() {
        this.progressDialog.show();
    }

    @Override
    public void onFileSelected(int position, File file, String action) {
        // Both the general ad switch and the interstitial switch must allow ads; otherwise the
        // action runs immediately.
        if (AppConfig.canShowAds(getActivity()) && AppConfig.canShowInterstitial(getActivity())) {
            showAdThenAction(position, file, action);
        } else {
            performAction(position, file, action);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.image_fragment, container, false);
        this.progressDialog = new ProgressDialog(getActivity());
        this.progressDialog.setMessage("Please Wait....");
        // Not cancelable, so only hideProgress from ImageAdCallback closes it.
        this.progressDialog.setCancelable(false);
        this.recyclerView = rootView.findViewById(R.id.imageRecyclerView);
        this.messageView = rootView.findViewById(R.id.messagedisplay);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        this.noDataLayout = rootView.findViewById(R.id.rlMessage);
        this.items = StatusFiles.listDownloadedStatuses("Normal", "Image");
        // An empty list hides the recycler view, shows the message and the no-data layout, and
        // creates no adapter.
        if (this.items.size() > 0) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.messageView.setVisibility(View.GONE);
            this.adapter = new SavedImageListAdapter(getActivity(), this.items, this);
            this.recyclerView.setAdapter(this.adapter);
        } else {
            this.recyclerView.setVisibility(View.GONE);
            this.messageView.setVisibility(View.VISIBLE);
            this.noDataLayout.setVisibility(View.VISIBLE);
            this.messageView.setText(getString(R.string.no_data));
        }
        return rootView;
    }

    /**
     * Every selection path ends here, directly or after an ad; an action string other than these
     * three does nothing.
     */
    final void performAction(int position, File file, String action) {
        if (action.equals("WAShare")) {
            shareToWhatsApp(getActivity(), file, 1);
        } else if (action.equals("Share")) {
            shareImage(file);
        } else if (action.equals("ItemClick")) {
            openImageViewer(getActivity(), position);
        }
    }

    public void shareImage(File image) {
        StatusFiles.shareFile(image, getActivity(), "image");
    }

    public void shareToWhatsApp(Context context, File file, int appType) {
        // appType is passed through unchanged; performAction sends 1.
        StatusFiles.shareImage(context, file, appType);
    }

    private void openImageViewer(Context context, int position) {
        // The viewer receives only the index and two string extras, not the File.
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra("WhatAppORSaved", "Save");
        intent.putExtra("whatsAppType", "Normal");
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    private void showInterstitialAd(int position, File file, String action) {
        // The dialog covers the wait for the load and is closed by ImageAdCallback on either
        // outcome.
        showProgress();
        InterstitialAd.load(getActivity(), AppConfig.interstitialAdUnitId, new AdRequest.Builder().build(), new ImageAdCallback(this, position, file,
                action));
    }

    // Shows an interstitial when the configured interval since the last one has passed, otherwise runs the action directly
    void showAdThenAction(int position, File file, String action) {
        // Any exception, such as a ParseException when the stored time is not in the expected
        // format, skips the ad and runs the action.
        try {
            // An empty ad unit id disables interstitials for this path.
            if (!AppConfig.interstitialAdUnitId.equals("")) {
                String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                // With no stored time, this selection gets the first ad.
                if (AdTimePrefs.getLastAdTime().equals("")) {
                    showInterstitialAd(position, file, action);
                    // Saved when the load is requested, so even a failed load restarts the
                    // interval; BusinessVideoFragment and VideoFragment share this value through
                    // AdTimePrefs.
                    AdTimePrefs.setLastAdTime(currentTime);
                } else if (TimeUnit.MILLISECONDS.toSeconds(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currentTime).getTime() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(AdTimePrefs.getLastAdTime()).getTime()) > AppConfig.adIntervalSeconds) {
                    showInterstitialAd(position, file, action);
                    AdTimePrefs.setLastAdTime(currentTime);
                } else {
                    performAction(position, file, action);
                }
            } else {
                performAction(position, file, action);
            }
        } catch (Exception e) {
            performAction(position, file, action);
        }
    }
}
