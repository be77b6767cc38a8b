/*
 * Checks the interstitial gate that list-page actions pass through. With an interstitial unit id,
 * and either no stored time or one past the interval, a tap shows the progress dialog and stores
 * the current time. The action then runs only once the main looper idles; in every other case it
 * runs at once. Each test starts with storage granted, one status image and MainActivity on the
 * Status page.
 */
package com.rv.statusdownloader;

import static com.rv.statusdownloader.TestSupport.idle;
import static com.rv.statusdownloader.TestSupport.put;
import static com.rv.statusdownloader.TestSupport.savedDir;
import static com.rv.statusdownloader.TestSupport.startMain;
import static com.rv.statusdownloader.TestSupport.statusDir;
import static com.rv.statusdownloader.TestSupport.tapInItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.google.android.material.navigation.NavigationView;
import com.rv.statusdownloader.activity.MainActivity;
import com.rv.statusdownloader.utils.AdTimePrefs;
import com.rv.statusdownloader.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The interstitial gate of the list pages, through a status image's Save.
 */
@RunWith(RobolectricTestRunner.class)
public class AdGateTest {

    /**
     * The file that Save should produce in the saved folder. Tests delete it between taps so that
     * each tap's own copy can be seen.
     */
    private File copy;
    private MainActivity activity;

    /** Opens the Status page before any unit id is set, so that its own start shows no ad. */
    @Before
    public void statusImage() throws Exception {
        TestSupport.grantStorage();
        put(statusDir("Normal"), "a.jpg");
        copy = new File(savedDir("Normal"), "a.jpg");
        activity = startMain();
    }

    @After
    public void resetConfig() {
        TestSupport.resetConfig();
    }

    /**
     * Formats the current time in the same pattern that AdTimePrefs stores, so the stored value
     * counts as within the interval.
     */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Taps Save and tells whether an ad was asked for: the progress dialog shows and the copy waits. */
    private boolean saveShowsAnAd() {
        tapInItem(activity, R.id.imageRecyclerView, 0, R.id.imag_save);
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean ad = dialog != null && dialog.isShowing();
        // An ad holds the copy back until the looper idles, so the file's absence must match the
        // dialog being shown.
        assertEquals(ad, !copy.exists());
        idle();
        assertTrue("the save runs, after the ad if one showed", copy.exists());
        assertTrue(dialog == null || !dialog.isShowing());
        return ad;
    }

    @Test
    public void anAdShowsWithNoStoredTimeOrPastTheIntervalAndStoresTheTime() {
        AppConfig.interstitialAdUnitId = "interstitial";
        assertTrue(saveShowsAnAd());
        assertFalse(AdTimePrefs.getLastAdTime().isEmpty());

        copy.delete();
        // A time far older than any interval, so the gate shows an ad again and replaces the
        // stored value.
        AdTimePrefs.setLastAdTime("2000-01-01 00:00:00");
        assertTrue(saveShowsAnAd());
        assertNotEquals("2000-01-01 00:00:00", AdTimePrefs.getLastAdTime());
    }

    @Test
    public void noAdWithinTheIntervalWithoutAUnitIdOrWithAnUnreadableTime() {
        AppConfig.interstitialAdUnitId = "interstitial";
        AdTimePrefs.setLastAdTime(now());
        assertFalse(saveShowsAnAd());

        copy.delete();
        // A stored time that does not parse gives no ad, rather than counting as an expired time.
        AdTimePrefs.setLastAdTime("not a time");
        assertFalse(saveShowsAnAd());

        copy.delete();
        // With no unit id the gate shows nothing and leaves the stored time empty.
        AppConfig.interstitialAdUnitId = "";
        AdTimePrefs.setLastAdTime("");
        assertFalse(saveShowsAnAd());
        assertEquals("", AdTimePrefs.getLastAdTime());
    }

    @Test
    public void savedPagesAskForAnAdOnlyWhenAdsAreActive() throws Exception {
        AppConfig.interstitialAdUnitId = "interstitial";
        put(savedDir("Normal"), "s.jpg");
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_slideshow));
        idle();
        // Switching pages with a unit id set passes the gate and stores a time. Clearing it here
        // lets the Share taps below be judged on isAdsActive alone.
        AdTimePrefs.setLastAdTime("");

        tapInItem(activity, R.id.imageRecyclerView, 0, R.id.img_share);
        assertEquals(Intent.ACTION_CHOOSER, TestSupport.nextStarted().getAction());
        assertEquals("", AdTimePrefs.getLastAdTime());

        // On the saved page, Share runs at once while ads are inactive. Once they are active, the
        // chooser waits behind the dialog and the time is stored.
        AppConfig.isAdsActive = true;
        tapInItem(activity, R.id.imageRecyclerView, 0, R.id.img_share);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(TestSupport.nextStarted());
        idle();
        assertFalse(AdTimePrefs.getLastAdTime().isEmpty());
    }
}
