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
import com.rv.statusdownloader.activity.VideoViewerActivity;
import com.rv.statusdownloader.adapter.SavedVideoListAdapter;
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
 * Lists saved "Normal" videos and sends each item action (share, WhatsApp share, open) through an
 * optional interstitial ad first.
 */
public class VideoFragment extends Fragment implements FileSelectionListener {
    SavedVideoListAdapter adapter;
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
    public void onFileSelected(int i, File file, String str) {
        // The ad path needs both canShowAds and canShowInterstitial. Otherwise the action runs at
        // once.
        if (AppConfig.canShowAds(getActivity()) && AppConfig.canShowInterstitial(getActivity())) {
            showAdThenAction(i, file, str);
        } else {
            performAction(i, file, str);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.video_fragment, viewGroup, false);
        ProgressDialog progressDialog2 = new ProgressDialog(getActivity());
        this.progressDialog = progressDialog2;
        progressDialog2.setMessage("Please Wait....");
        // The dialog is not cancelable, so the user cannot close it while the ad loads. The load
        // callback dismisses it.
        this.progressDialog.setCancelable(false);
        this.recyclerView = inflate.findViewById(R.id.videoRecyclerView);
        this.messageView = inflate.findViewById(R.id.messagedisplay);
        // This replaces the process-wide VM policy with one that detects nothing, which clears any
        // earlier StrictMode VM checks for the whole app.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        this.noDataLayout = inflate.findViewById(R.id.rlMessage);
        ArrayList<Object> listDownloadedStatuses = StatusFiles.listDownloadedStatuses("Normal", "Video");
        this.items = listDownloadedStatuses;
        // An empty list hides the list and shows both the message text and the no-data layout.
        if (listDownloadedStatuses.size() > 0) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.messageView.setVisibility(View.GONE);
            SavedVideoListAdapter savedVideoListAdapter = new SavedVideoListAdapter(getActivity(), this.items, this);
            this.adapter = savedVideoListAdapter;
            this.recyclerView.setAdapter(savedVideoListAdapter);
        } else {
            this.recyclerView.setVisibility(View.GONE);
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(getString(R.string.no_data));
            this.noDataLayout.setVisibility(View.VISIBLE);
        }
        return inflate;
    }

    final void performAction(int i, File file, String str) {
        String str2 = "ItemClick";
        // Unknown action strings do nothing, and a null one throws.
        if (str.equals("WAShare")) {
            // The WhatsApp path always passes type 1 on to StatusFiles.shareImage.
            shareToWhatsApp(getActivity(), file, 1);
        } else if (str.equals("Share")) {
            shareVideo(file);
        } else if (str.equals(str2)) {
            openVideoViewer(getActivity(), i);
        }
    }

    public void shareVideo(File uri) {
        StatusFiles.shareFile(uri, getActivity(), "video");
    }


    public void shareToWhatsApp(Context context, File file, int i) {
        StatusFiles.shareImage(context, file, i);
    }

    /**
     * position is the adapter index. The extras name the same "Normal" saved set that this
     * fragment lists.
     */
    private void openVideoViewer(Context context, int i) {
        Intent intent = new Intent(context, VideoViewerActivity.class);
        intent.putExtra("WhatAppORSaved", "Save");
        intent.putExtra("whatsAppType", "Normal");
        intent.putExtra("position", i);
        context.startActivity(intent);
    }

    private void showInterstitialAd(int position, File file, String action) {
        showProgress();
        InterstitialAd.load(getActivity(), AppConfig.interstitialAdUnitId, new AdRequest.Builder().build(), new VideoAdCallback(this, position, file,
                action));
    }

    // Shows an interstitial when the configured interval since the last one has passed, otherwise runs the action directly
    void showAdThenAction(int i, File file, String str) {
        // Any exception, such as a stored last-ad time that no longer parses, falls back to
        // running the action, so a tap is never lost.
        try {
            // An empty interstitial id turns the ad path off entirely.
            if (!AppConfig.interstitialAdUnitId.equals("")) {
                // Both times use the same pattern, so the gap is measured in whole seconds and
                // milliseconds are dropped.
                String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                if (AdTimePrefs.getLastAdTime().equals("")) {
                    showInterstitialAd(i, file, str);
                    AdTimePrefs.setLastAdTime(format);
                } else if (TimeUnit.MILLISECONDS.toSeconds(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(format).getTime() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(AdTimePrefs.getLastAdTime()).getTime()) > AppConfig.adIntervalSeconds) {
                    showInterstitialAd(i, file, str);
                    // The time is saved when loading starts, so a load that later fails still
                    // restarts the interval.
                    AdTimePrefs.setLastAdTime(format);
                } else {
                    performAction(i, file, str);
                }
            } else {
                performAction(i, file, str);
            }
        } catch (Exception e) {
            performAction(i, file, str);
        }
    }
}
