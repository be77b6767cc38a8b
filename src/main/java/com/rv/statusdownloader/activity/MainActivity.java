/*
 * Hosts the navigation drawer and swaps fragments into contain_holder, opening most pages behind a
 * rate-limited interstitial ad. setupViews wires the toolbar, drawer and views, shows
 * HomeFragment2, registers a NetworkStateReceiver and runs checkAdThenLoadPage once. Choosing a
 * drawer item stores a key in currentPage and calls checkAdThenLoadPage, which goes to
 * loadCurrentPage either directly or through showAdThenLoadPage. loadCurrentPage turns that key
 * into a fragment, a dialog or an activity. Network callbacks show or hide the banner and the
 * qurekaContainer image, while onPause, onResume and onDestroy forward to the banner AdView.
 */
package com.rv.statusdownloader.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.rv.statusdownloader.R;
import com.rv.statusdownloader.fragments.HomeFragment;
import com.rv.statusdownloader.fragments.HomeFragment2;
import com.rv.statusdownloader.fragments.SavedStatusTabsFragment;
import com.rv.statusdownloader.fragments.WhatsAppStatusTabsFragment;
import com.rv.statusdownloader.utils.AdTimePrefs;
import com.rv.statusdownloader.utils.AppConfig;
import com.rv.statusdownloader.utils.NetworkStateReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, NetworkStateReceiver.ConnectivityListener {

    DrawerLayout drawerLayout;
    NavigationView navigationView;
    FrameLayout containHolder;
    FrameLayout adContainer;
    FrameLayout qurekaContainer;

    Toolbar toolbar;


    /**
     * Stays null until the first network-available callback builds a banner. The lifecycle methods
     * test it for null before use.
     */
    AdView adView;

    ProgressDialog progressDialog;

    NetworkStateReceiver networkReceiver;

    ActionBarDrawerToggle drawerToggle;


    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Holds the last fragment set by the show methods. onBackPressed checks whether it is
     * HomeFragment2 to decide between the rate dialog and returning home.
     */
    Fragment currentFragment;

    ImageView qurekaImage;

    /**
     * Empty until a drawer item is chosen. loadCurrentPage ignores values it does not match,
     * so the startup call to checkAdThenLoadPage keeps the HomeFragment2 set in setupViews.
     */
    String currentPage = "";

    /**
     * Builds a new AdView on each call, sized by AppConfig.getAdSize for adContainer. The view
     * joins the container only when onAdLoaded fires. If loading fails, the container is emptied
     * and removeAds destroys the view.
     */
    private void loadBannerAd() {

        adView = new AdView(this);
        adView.setAdUnitId(AppConfig.bannerAdUnitId);
        adView.setAdSize(AppConfig.getAdSize(this, adContainer));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                super.onAdClicked();

            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(adError);
                adContainer.removeAllViews();
                removeAds();
            }

            @Override
            public void onAdImpression() {
                // Code to be executed when an impression is recorded
                // for an ad.
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
                // Emptying the container first keeps at most one banner in it.
                adContainer.removeAllViews();
                adContainer.addView(adView);


            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();

            }
        });
    }


    /**
     * The order of steps matters here. setSupportActionBar has to run before setActionBarTitle,
     * which calls getSupportActionBar. The progress dialog has to exist before
     * checkAdThenLoadPage, which may call showProgress.
     */
    private void setupViews() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.black));
        drawerLayout.addDrawerListener(drawerToggle);
        // Makes the drawer icon match the drawer's current open or closed state.
        drawerToggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        containHolder = findViewById(R.id.contain_holder);
        adContainer = findViewById(R.id.ad_view_container);


        qurekaImage = findViewById(R.id.imageQureka);
        qurekaContainer = findViewById(R.id.flimageQureka);


        // This is the startup page. currentPage is still "", so the checkAdThenLoadPage call below
        // leaves this page in place.
        currentFragment = new HomeFragment2();
        switchFragment(currentFragment);
        setActionBarTitle(getString(R.string.status));

        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));

        networkReceiver = new NetworkStateReceiver();
        networkReceiver.setConnectivityListener(this);
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait....");
        progressDialog.setCancelable(false);

        // If an ad unit is set and no ad time is stored, this shows an interstitial at startup.
        // After that, one appears only once the interval has passed.
        checkAdThenLoadPage();

        qurekaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQurekaLink();
            }
        });
    }

    /**
     * Looks up a drawable at run time by name, "qurekac" followed by AppConfig.qurekaImageIndex;
     * an index of 3 gives "qurekac3". getIdentifier returns 0 when no drawable has that name.
     */
    private void loadQurekaImage() {
        int resID = getResources().getIdentifier("qurekac" + AppConfig.qurekaImageIndex, "drawable", getPackageName());
        Glide.with(this)
                .load(resID)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .into(qurekaImage);
    }

    /**
     * Opens this package's store page through a market: URI. If no activity can handle it,
     * startActivity throws and a toast appears instead.
     */
    private void rateApp() {

        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (Exception e) {
            Toast.makeText(this, " Status Saver can download the free story and download status for whatsApp status ", Toast.LENGTH_LONG).show();
        }
    }

    private void showHowToUseDialog() {

        ViewGroup viewGroup = findViewById(android.R.id.content);
        // The layout is inflated against the content view only to get layout params. Passing false
        // keeps it from being attached there, so the dialog can own it.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.how_to_use_dialog, viewGroup, false);


        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        RelativeLayout relativeLayout = dialogView.findViewById(R.id.dialoghow);


        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        // Besides this tap on the dialoghow layout, a back press or a touch outside also closes
        // the dialog.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

            }
        });


    }

    /**
     * Destroys the banner if one exists and empties adContainer. The adView field keeps its
     * reference afterwards.
     */
    public void removeAds() {
        if (adView != null) {
            adView.destroy();
        }
        adContainer.removeAllViews();
    }

    void showBusinessStatus() {

        currentFragment = new WhatsAppStatusTabsFragment();
        switchFragment(currentFragment);
        setActionBarTitle(getString(R.string.business_status));

    }

    /**
     * Every outcome ends in loadCurrentPage, so the chosen page opens whether or not the ad
     * appears. When offline, the page opens at once with no progress dialog.
     */
    void showAdThenLoadPage() {
        if (AppConfig.isNetworkAvailable(this)) {
            showProgress();
            InterstitialAd.load(this, AppConfig.interstitialAdUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    dismissProgress();
                    loadCurrentPage();

                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    dismissProgress();

                    interstitialAd.show(MainActivity.this);
                    // The callback is set right after show(). From then on, either dismissing the
                    // ad or a failure to show it opens the page.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            loadCurrentPage();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            loadCurrentPage();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                        }
                    });

                }
            });
        } else {
            loadCurrentPage();
        }

    }

    public void dismissProgress() {
        progressDialog.dismiss();
    }

    void showNormalStatus() {

        currentFragment = new HomeFragment2();
        switchFragment(currentFragment);
        setActionBarTitle(getString(R.string.status));

    }

    void openQurekaLink() {
        // Closes the drawer first, so the link opens from a closed drawer whether or not the
        // network is up.
        drawerLayout.closeDrawer(Gravity.LEFT);
        if (AppConfig.isNetworkAvailable(this)) {
            AppConfig.openUrl(AppConfig.qurekaLink);
        } else {
            Toast.makeText(this, "No Internet", Toast.LENGTH_SHORT).show();
        }
    }

    void openPrivacyPolicy() {
        startActivity(new Intent(MainActivity.this, PrivacyPolicyActivity.class));
    }

    /**
     * replace() swaps out the fragment in contain_holder, and nothing is added to the back stack.
     * Back navigation is therefore handled entirely by onBackPressed. The commit runs
     * asynchronously.
     */
    public void switchFragment(Fragment fragment) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contain_holder, fragment);
        fragmentTransaction.commit();
    }

    void showBusinessSaved() {

        currentFragment = new SavedStatusTabsFragment();
        switchFragment(currentFragment);
        setActionBarTitle(getString(R.string.business_status_save));

    }

    void showNormalSaved() {


        currentFragment = new HomeFragment();
        switchFragment(currentFragment);
        setActionBarTitle(getString(R.string.whatsapp_Status_Save));

    }

    /**
     * Each id is tested in its own if. Page items set currentPage before calling
     * checkAdThenLoadPage, because loadCurrentPage reads it later, possibly from an ad callback.
     * Share and rate run at once without the ad check. The drawer closes for every item, and true
     * marks the item as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_camera) {
            currentPage = "normalwhatsapp";
            checkAdThenLoadPage();
        }
        if (id == R.id.nav_gallery) {
            currentPage = "businesswhatsapp";
            checkAdThenLoadPage();
        }
        if (id == R.id.nav_slideshow) {
            currentPage = "savenormalwhatsapp";
            checkAdThenLoadPage();
        }
        if (id == R.id.nav_save_bussines_whatsapp) {
            currentPage = "savebussinesswhatsapp";
            checkAdThenLoadPage();
        }
        if (id == R.id.nav_how_to_use) {
            currentPage = "howToUse";
            checkAdThenLoadPage();
        }
        if (id == R.id.nav_share) {
            shareApp();
        }

        if (id == R.id.nav_rateas) {
            rateApp();
        }


        if (id == R.id.privacypolicy) {
            currentPage = "privacypolicy";
            checkAdThenLoadPage();
        }

        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    void setActionBarTitle(String title) {
        // Not null here, because setupViews installed the toolbar as the action bar.
        getSupportActionBar().setTitle(title);
    }

    /**
     * Sends a plain-text ACTION_SEND intent containing a store link built from this package name.
     */
    void shareApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,
                "Status Saver can download the free story and download status for whatsApp status " +
                        "\n\n at: https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.setType("text/plain");
        startActivity(intent);
    }


    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void onNetworkLost() {
        qurekaContainer.setVisibility(View.GONE);
        removeAds();
    }

    /**
     * Applies the same time limit as the image viewer. For example, with adIntervalSeconds at 30
     * and an ad requested 10 seconds ago, the page loads at once. The new time is saved when the
     * ad is requested, not when it is shown.
     */
    void checkAdThenLoadPage() {
        try {
            if (!AppConfig.interstitialAdUnitId.equals("")) {

                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentTime = simpleDateFormat.format(calendar.getTime());

                // An empty stored time means no ad has been requested yet, so one is shown right
                // away.
                if (AdTimePrefs.getLastAdTime().equals("")) {

                    showAdThenLoadPage();
                    AdTimePrefs.setLastAdTime(currentTime);


                } else {

                    Date prev = simpleDateFormat.parse(AdTimePrefs.getLastAdTime());
                    Date cur = simpleDateFormat.parse(currentTime);
                    long difference = cur.getTime() - prev.getTime();
                    long diff = TimeUnit.MILLISECONDS.toSeconds(difference);

                    if (diff > AppConfig.adIntervalSeconds) {

                        showAdThenLoadPage();
                        AdTimePrefs.setLastAdTime(currentTime);
                    } else {
                        loadCurrentPage();

                    }
                }
            } else {
                loadCurrentPage();
            }

        } catch (Exception e) {
            // Any failure, such as a stored time that cannot be parsed, still opens the page, just
            // without an ad.
            loadCurrentPage();
        }
    }

    @Override
    public void onNetworkAvailable() {

        // View.post runs the block on the main thread. If adContainer is not attached yet, the
        // block waits until it is, which matters because getAdSize receives this container.
        adContainer.post(new Runnable() {
            @Override
            public void run() {

                // An empty link hides the promo image; otherwise the image is loaded and shown.
                if (AppConfig.qurekaLink.equals("")) {
                    qurekaContainer.setVisibility(View.GONE);
                } else {
                    loadQurekaImage();
                    qurekaContainer.setVisibility(View.VISIBLE);
                }
                if (AppConfig.isBannerEnabled(MainActivity.this)) {
                    loadBannerAd();
                }
            }
        });


    }

    /**
     * There are three cases. An open drawer is closed. On HomeFragment2, a dialog offers rating or
     * exit. Any other fragment returns to HomeFragment2. The how-to-use dialog and the privacy
     * policy screen do not change currentFragment.
     */
    @Override
    public void onBackPressed() {

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);

        } else if (currentFragment instanceof HomeFragment2) {

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Rate Us");
            alertDialogBuilder
                    .setMessage("If you've enjoyed using this version of the app. would you take a minute to rate the app? thanks.")
                    .setCancelable(true).setPositiveButton("Rate Us", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rateApp();
                        }
                    }).setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Only the Exit button finishes the activity. The dialog is
                            // cancelable, so a back press just dismisses it.
                            finish();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } else {
            // Returns home without the ad check, and currentPage is left unchanged.
            currentFragment = new HomeFragment2();
            switchFragment(currentFragment);
            setActionBarTitle(getString(R.string.status));

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        setupViews();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDestroy() {
        // This unregisters the receiver that setupViews registered.
        unregisterReceiver(networkReceiver);
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        // Pause the AdView.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume the AdView.
        if (adView != null) {
            adView.resume();
        }

    }


    // Opens the page chosen in currentPage
    void loadCurrentPage() {

        switch (currentPage) {
            case "normalwhatsapp":
                showNormalStatus();
                break;
            case "businesswhatsapp":
                showBusinessStatus();
                break;
            case "savenormalwhatsapp":
                showNormalSaved();
                break;
            case "savebussinesswhatsapp":
                showBusinessSaved();
                break;
            case "howToUse":
                showHowToUseDialog();
                break;
            case "privacypolicy":
                openPrivacyPolicy();
                break;

        }

    }


}
