/*
 * Exercises MainActivity under Robolectric. The drawer's page items swap the fragment in
 * contain_holder and set the toolbar title, while its other items open dialogs or start intents.
 * Back presses close the drawer first, then return to the home page, then show the rate dialog.
 * Connectivity broadcasts show or hide the banner and the image link. Each test starts with
 * storage granted and MainActivity on the Status page, and the After step restores the AppConfig
 * values that the tests change.
 */
package com.rv.statusdownloader;

import static com.rv.statusdownloader.TestSupport.idle;
import static com.rv.statusdownloader.TestSupport.nextStarted;
import static com.rv.statusdownloader.TestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.rv.statusdownloader.activity.MainActivity;
import com.rv.statusdownloader.activity.PrivacyPolicyActivity;
import com.rv.statusdownloader.fragments.HomeFragment;
import com.rv.statusdownloader.fragments.HomeFragment2;
import com.rv.statusdownloader.fragments.SavedStatusTabsFragment;
import com.rv.statusdownloader.fragments.WhatsAppStatusTabsFragment;
import com.rv.statusdownloader.utils.AdTimePrefs;
import com.rv.statusdownloader.utils.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() {
        TestSupport.grantStorage();
        activity = startMain();
    }

    @After
    public void resetConfig() {
        TestSupport.resetConfig();
    }

    /**
     * Selects a drawer item the way a tap does, then idles the looper so that any fragment
     * transaction or delayed action completes before the assertions.
     */
    private void choose(int itemId) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigationView.getMenu().findItem(itemId));
        idle();
    }

    /**
     * The fragment currently in the page container, which the drawer replaces.
     */
    private Fragment page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.contain_holder);
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void drawerOpensEachPageUnderItsTitle() {
        assertTrue(page() instanceof HomeFragment2);
        assertEquals("Status", title());
        // Parallel arrays: item i must open page i under title i. The last step checks that Status
        // can be reached again after the other pages.
        int[] items = {R.id.nav_gallery, R.id.nav_slideshow, R.id.nav_save_bussines_whatsapp, R.id.nav_camera};
        Class<?>[] pages = {WhatsAppStatusTabsFragment.class, HomeFragment.class, SavedStatusTabsFragment.class, HomeFragment2.class};
        String[] titles = {"Business Status", "Saved Status", "Saved Business Status", "Status"};
        for (int i = 0; i < items.length; i++) {
            choose(items[i]);
            assertTrue(pages[i].isInstance(page()));
            assertEquals(titles[i], title());
        }
    }

    @Test
    public void drawerShowsHowToUseAndOpensPrivacyShareAndRate() {
        choose(R.id.nav_how_to_use);
        AlertDialog howToUse = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(howToUse.isShowing());
        // The How to use dialog closes through its own dialoghow view.
        howToUse.findViewById(R.id.dialoghow).performClick();
        assertFalse(howToUse.isShowing());

        choose(R.id.privacypolicy);
        Intent privacy = nextStarted();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        // The policy layout is expected to be a ScrollView whose first child is the text view
        // holding privacy_policy_text.
        ScrollView scroll = (ScrollView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(policy.getString(R.string.privacy_policy_text), ((TextView) scroll.getChildAt(0)).getText().toString());

        choose(R.id.nav_share);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));

        choose(R.id.nav_rateas);
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getDataString());
        // With checkActivities on, Robolectric rejects the market intent because nothing resolves
        // it. The app must then show a toast mentioning Status Saver.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        choose(R.id.nav_rateas);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Status Saver"));
    }

    @Test
    public void backClosesTheDrawerThenReturnsHomeThenAsksToRate() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The drawer animates closed; back took its branch: no dialog, same page.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(page() instanceof HomeFragment2);
        // Under Robolectric the close animation never settles: finish it at once.
        drawer.closeDrawer(GravityCompat.START, false);

        // From any other page, back returns to Status instead of leaving the app.
        choose(R.id.nav_slideshow);
        activity.onBackPressed();
        idle();
        assertTrue(page() instanceof HomeFragment2);
        assertEquals("Status", title());

        // On the Status page, back asks the user to rate the app; the negative button finishes the
        // activity.
        activity.onBackPressed();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkBroadcastsShowAndHideTheBannerAndImageLink() {
        // The banner needs isAdsActive, a banner id and a network. The image link needs a
        // non-empty link and a network.
        AppConfig.isAdsActive = true;
        AppConfig.bannerAdUnitId = "banner";
        AppConfig.qurekaLink = "https://example.org/";
        FrameLayout adContainer = activity.findViewById(R.id.ad_view_container);
        View imageLink = activity.findViewById(R.id.flimageQureka);

        // Robolectric starts online, so this broadcast reports a network and the banner AdView is
        // added to the container.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.VISIBLE, imageLink.getVisibility());
        assertTrue(adContainer.getChildAt(0) instanceof AdView);

        activity.findViewById(R.id.imageQureka).performClick();
        assertEquals("https://example.org/", nextStarted().getDataString());

        // Offline, the same broadcast removes the AdView and hides the link. A click on the hidden
        // view then only shows the No Internet toast.
        TestSupport.setOffline();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.GONE, imageLink.getVisibility());
        assertEquals(0, adContainer.getChildCount());

        activity.findViewById(R.id.imageQureka).performClick();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyLinkAndNoBannerIdKeepBothHidden() {
        // isAdsActive and a network are not enough on their own: the empty default link and banner
        // id keep both views out.
        AppConfig.isAdsActive = true;
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.flimageQureka).getVisibility());
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.ad_view_container)).getChildCount());
    }

    @Test
    public void pageChangeWaitsForTheInterstitialThenRunsWithinTheInterval() {
        // With a unit id and no stored time, the page change waits behind the progress dialog and
        // stores the time at once. The next change falls within the interval and skips the dialog,
        // yet it still runs only after the looper idles.
        AppConfig.interstitialAdUnitId = "interstitial";
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_gallery));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(page() instanceof HomeFragment2);
        assertFalse(AdTimePrefs.getLastAdTime().isEmpty());
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(page() instanceof WhatsAppStatusTabsFragment);

        activity.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_slideshow));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertTrue(page() instanceof HomeFragment);
    }
}
