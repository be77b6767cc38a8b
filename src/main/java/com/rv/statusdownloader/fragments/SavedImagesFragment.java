/*
 * Lists downloaded Business image statuses, or a no-data message when there are none, and reacts
 * to taps reported through FileSelectionListener. When the network is available, a selection goes
 * through showAdOrAction, which either runs the action directly or calls loadAdThenRun; the ad
 * callbacks later call hideProgress and performAction on this fragment. performAction dispatches
 * on the action string to a WhatsApp share, a general share or the image viewer.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rv.statusdownloader.R;
import com.rv.statusdownloader.activity.ImageViewerActivity;
import com.rv.statusdownloader.adapter.SavedImageAdapter;
import com.rv.statusdownloader.helpers.FileSelectionListener;
import com.rv.statusdownloader.helpers.StatusFiles;
import com.rv.statusdownloader.utils.AdTimePrefs;
import com.rv.statusdownloader.utils.AppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SavedImagesFragment extends Fragment implements FileSelectionListener {
    RecyclerView recyclerView;
    TextView messageView;
    /**
     * Replaced in onCreateView by the list from StatusFiles and passed to the adapter.
     */
    ArrayList<Object> mediaFiles = new ArrayList<>();
    SavedImageAdapter adapter;
    /**
     * Created in onCreateView, so showProgress and hideProgress must not run before the view is
     * created.
     */
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.image_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.imageRecyclerView);
        messageView = rootView.findViewById(R.id.messagedisplay);
        recyclerView.setHasFixedSize(true);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait....");
        // Not cancelable, so the user cannot close it while an ad loads; only hideProgress
        // dismisses it.
        progressDialog.setCancelable(false);
        // Replaces the process-wide StrictMode VM policy with one that has no checks enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        mediaFiles = StatusFiles.listDownloadedStatuses("Bussiness", "Image");

        // An empty list hides the RecyclerView and shows the no-data text instead, and no adapter
        // is created.
        if (mediaFiles.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            adapter = new SavedImageAdapter(getActivity(), mediaFiles, this);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getString(R.string.no_data));
        }
        return rootView;
    }

    public void shareToWhatsApp(Context activity, File file, int type) {
        StatusFiles.shareImage(activity, file, 2);
    }

    // Override Methods
    @Override
    public void onFileSelected(int position, File file, String action) {
        // Without a network connection the ad path is skipped entirely and the action runs at
        // once.
        if (AppConfig.isNetworkAvailable(getActivity())) {
            showAdOrAction(position, file, action);
        } else {
            performAction(position, file, action);
        }
    }

    /**
     * Shows an ad at most once per adIntervalSeconds, measured from the time kept in
     * AdTimePrefs; otherwise the action runs directly. Any exception also runs the action
     * directly.
     */
    void showAdOrAction(int position, File file, String action) {
        try {
            // Check if ad is enabled
            if (!AppConfig.interstitialAdUnitId.equals("")) {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentTime = timeFormat.format(c.getTime());

                String lastSavedTime = AdTimePrefs.getLastAdTime();
                // An empty stored time means no ad was requested yet, so this selection loads one.
                if (lastSavedTime.equals("")) {
                    // load ad for the first time
                    loadAdThenRun(position, file, action);
                    // The time is stored when the load starts, not when the ad shows, so the
                    // interval counts from the request even if loading then fails.
                    AdTimePrefs.setLastAdTime(currentTime);
                } else {
                    Date date1 = timeFormat.parse(currentTime);
                    Date date2 = timeFormat.parse(AdTimePrefs.getLastAdTime());
                    // Both strings hold whole seconds. Example: a stored time 90 seconds before
                    // now gives 90; if adIntervalSeconds were 60, an ad loads, while a difference
                    // of exactly 60 runs the action directly. A stored time later than now gives a
                    // negative difference and also runs the action directly.
                    long timeDiffSec = TimeUnit.MILLISECONDS.toSeconds(date1.getTime() - date2.getTime());
                    if (timeDiffSec > AppConfig.adIntervalSeconds) {
                        loadAdThenRun(position, file, action);
                        AdTimePrefs.setLastAdTime(currentTime);
                    } else {
                        performAction(position, file, action);
                    }
                }
            } else {
                performAction(position, file, action);
            }
        } catch (Exception e) {
            // If ad logic fails, perform action directly
            performAction(position, file, action);
        }
    }

    private void loadAdThenRun(int position, File file, String action) {
        // The dialog stays up until one of the load callbacks hides it; the action itself runs
        // from those callbacks, not here.
        showProgress();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(getActivity(), AppConfig.interstitialAdUnitId,
                new com.google.android.gms.ads.AdRequest.Builder().build(), new SavedImageAdLoadCallback(this, position, file, action));
    }

    final void performAction(int position, File file, String action) {
        // A null action throws NullPointerException here; strings other than the three listed do
        // nothing.
        if (action.equals("WAShare")) {
            shareToWhatsApp(getActivity(), file, 1);
        } else if (action.equals("Share")) {
            shareFile(file);
        } else if (action.equals("ItemClick")) {
            openViewer(getActivity(), position);
        }
    }

    void openViewer(Context context, int position) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra("WhatAppORSaved", "Save");
        intent.putExtra("whatsAppType", "Bussiness");
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    public void shareFile(File file) {
        StatusFiles.shareFile(file, getActivity(), "image");
    }

    public void showProgress() {
        progressDialog.show();
    }

    public void hideProgress() {
        progressDialog.dismiss();
    }

}
