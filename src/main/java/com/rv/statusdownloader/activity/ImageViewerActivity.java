/*
 * Shows status images as horizontal, swipeable pages and may show an interstitial ad when the user
 * leaves the screen. onCreate uses the "WhatAppORSaved" intent extra to choose a file list from
 * StatusFiles. It hands that list to StatusImageAdapter and scrolls to the "position" extra. Back
 * press and the home menu item go through exitWithAdCheck, which reads the last ad time from
 * AdTimePrefs and either calls showAdThenClose or finishes at once. The on-screen back button
 * skips that check. A NetworkStateReceiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.rv.statusdownloader.activity;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.rv.statusdownloader.R;
import com.rv.statusdownloader.adapter.StatusImageAdapter;
import com.rv.statusdownloader.helpers.StatusFiles;
import com.rv.statusdownloader.utils.AdTimePrefs;
import com.rv.statusdownloader.utils.AppConfig;
import com.rv.statusdownloader.utils.NetworkStateReceiver;
import com.rv.statusdownloader.utils.RecyclerDecorator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ImageViewerActivity extends AppCompatActivity implements NetworkStateReceiver.ConnectivityListener {

    RecyclerView recyclerView;
    ImageView backButton;
    ProgressDialog progressDialog;

    NetworkStateReceiver networkReceiver;

    /**
     * Holds the File entries, or AdView entries that the adapter renders as ad pages. onCreate
     * replaces this list.
     */
    private ArrayList<Object> statusFiles = new ArrayList<>();
    StatusImageAdapter imageAdapter;


    public void closeActivity() {
        finish();
    }

    public void dismissProgress() {
        progressDialog.dismiss();
    }

    /**
     * Loads a new interstitial on each call while the network is up. Every outcome ends in
     * closeActivity: a load failure, a dismissal or a show failure. The dialog is shown before
     * loading and dismissed in both load callbacks, and those two steps must stay paired because
     * the dialog cannot be cancelled by the user.
     */
    void showAdThenClose() {

        if (AppConfig.isNetworkAvailable(this)) {
            showProgress();
            InterstitialAd.load(this, AppConfig.interstitialAdUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    dismissProgress();
                    closeActivity();

                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    dismissProgress();

                    interstitialAd.show(ImageViewerActivity.this);
                    // The callback is set right after show(). From then on, either dismissing the
                    // ad or a failure to show it finishes the activity.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            closeActivity();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            closeActivity();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                        }
                    });

                }
            });
        } else {
            closeActivity();
        }

    }

    public void showProgress() {
        progressDialog.show();
    }

    /**
     * Limits how often ads appear. An ad is requested only when an ad unit id is set and either no
     * ad time is stored or more than adIntervalSeconds have passed since the stored time. For
     * example, with an interval of 60, a stored time 45 seconds old closes at once, while one 61
     * seconds old shows an ad first.
     */
    void exitWithAdCheck() {

        try {
            if (!AppConfig.interstitialAdUnitId.equals("")) {

                Calendar calendar = Calendar.getInstance();
                // Times are stored in this pattern at one-second resolution, and the same
                // formatter parses them back. If a stored string does not match the pattern, parse
                // throws and the catch below closes the screen without an ad.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentTime = simpleDateFormat.format(calendar.getTime());

                if (AdTimePrefs.getLastAdTime().equals("")) {

                    showAdThenClose();
                    // The time is saved when the ad is requested, before it loads. The interval
                    // therefore counts from the request, whether or not the ad is shown.
                    AdTimePrefs.setLastAdTime(currentTime);

                } else {

                    Date prev = simpleDateFormat.parse(AdTimePrefs.getLastAdTime());
                    Date current = simpleDateFormat.parse(currentTime);
                    long difference = current.getTime() - prev.getTime();
                    // The conversion truncates the milliseconds to whole seconds, so a gap of 60.9
                    // seconds counts as 60.
                    long diff = TimeUnit.MILLISECONDS.toSeconds(difference);

                    if (diff > AppConfig.adIntervalSeconds) {

                        showAdThenClose();
                        AdTimePrefs.setLastAdTime(currentTime);
                    } else {
                        closeActivity();
                    }
                }
            } else {
                closeActivity();
            }

        } catch (Exception e) {
            // Any failure, such as a stored time that cannot be parsed, falls back to closing
            // without an ad.
            closeActivity();
        }
    }

    @Override
    public void onBackPressed() {
        exitWithAdCheck();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_viewer);


        recyclerView = findViewById(R.id.imageRecyclerView);
        backButton = findViewById(R.id.backButton);


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);

        networkReceiver = new NetworkStateReceiver();
        networkReceiver.setConnectivityListener(this);
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));


        statusFiles = new ArrayList<>();


        // "WhatApp" lists current statuses and "Save" lists downloaded ones. Both request the
        // "Image" kind for the "whatsAppType" extra.
        if (getIntent().getStringExtra("WhatAppORSaved").equals("WhatApp")) {
            statusFiles = StatusFiles.listWhatsAppStatuses(getIntent().getStringExtra("whatsAppType"), "Image");
        } else if (getIntent().getStringExtra("WhatAppORSaved").equals("Save")) {
            statusFiles = StatusFiles.listDownloadedStatuses(getIntent().getStringExtra("whatsAppType"), "Image");
        } else if (getIntent().getStringExtra("WhatAppORSaved").equals("")) {
            statusFiles = StatusFiles.listWhatsAppStatuses(getIntent().getStringExtra("whatsAppType"), "Image");
        } else if (getIntent().getStringExtra("WhatAppORSaved").equals("")) {
            statusFiles = StatusFiles.listDownloadedStatuses(getIntent().getStringExtra("whatsAppType"), "Image");
        }

        // With no files, the list is hidden and no adapter or layout manager is set.
        if (statusFiles.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);

            imageAdapter = new StatusImageAdapter(this, statusFiles);
            recyclerView.setAdapter(imageAdapter);

            new RecyclerDecorator().attachToRecyclerView(recyclerView);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(mLayoutManager);

            // The layout manager has to be set before this call. The position defaults to 0 when
            // the extra is missing.
            recyclerView.getLayoutManager().scrollToPosition(getIntent().getIntExtra("position", 0));
        } else {
            recyclerView.setVisibility(View.GONE);
        }


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button finishes at once, without the ad check that back press and the home
                // item go through.
                closeActivity();
            }
        });


    }


    @Override
    public void onDestroy() {
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    public void onNetworkAvailable() {

    }

    @Override
    public void onNetworkLost() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home item takes the same ad check as back press, then still falls through to
            // super.
            exitWithAdCheck();
        }
        return super.onOptionsItemSelected(item);
    }


}
