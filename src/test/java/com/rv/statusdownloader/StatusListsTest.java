/*
 * Drives MainActivity through its drawer items and Image/Video tabs under Robolectric, after
 * TestSupport has put files in the device folders. open grants storage, starts the activity,
 * selects a drawer item and lets the main looper settle. listOn then picks the list to tap. The
 * check helpers tap the item's buttons in a fixed order and read the started intents back in that
 * same order through nextStarted, so every assertion takes the intent its tap just started. Saving
 * is checked on disk and through the latest toast; the last two tests check the no-data message
 * and the message shown without the storage grant.
 */
package com.rv.statusdownloader;

import static com.rv.statusdownloader.TestSupport.idle;
import static com.rv.statusdownloader.TestSupport.nextStarted;
import static com.rv.statusdownloader.TestSupport.put;
import static com.rv.statusdownloader.TestSupport.savedDir;
import static com.rv.statusdownloader.TestSupport.startMain;
import static com.rv.statusdownloader.TestSupport.statusDir;
import static com.rv.statusdownloader.TestSupport.tapInItem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.rv.statusdownloader.activity.ImageViewerActivity;
import com.rv.statusdownloader.activity.MainActivity;
import com.rv.statusdownloader.activity.VideoViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The status and saved lists as a user reaches them: through the drawer and the Image/Video tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusListsTest {

    /**
     * Storage is granted before startMain, so the activity starts with permission. The drawer item
     * is passed straight to onNavigationItemSelected, as a tap on it would.
     */
    private static MainActivity open(int drawerItem) {
        TestSupport.grantStorage();
        MainActivity activity = startMain();
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigationView.getMenu().findItem(drawerItem));
        // Runs the work the selection posted to the main looper, so the page and its list are in
        // place before callers look up their views.
        idle();
        return activity;
    }

    /**
     * Index 1 is the second tab, which listOn treats as the Video tab; getTabAt(1) gives null, and
     * so a NullPointerException here, if the layout has fewer than two tabs.
     */
    private static void videoTab(MainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.getTabAt(1).view.performClick();
        idle();
    }

    /** Shows the Video tab when video is true; returns the id of the list the page then shows. */
    private static int listOn(MainActivity activity, boolean video) {
        // No tab is touched for images: the tests expect the Image list to be showing right after
        // open.
        if (!video) {
            return R.id.imageRecyclerView;
        }
        videoTab(activity);
        return R.id.videoRecyclerView;
    }

    /**
     * The -1 default makes a missing position extra fail instead of passing as 0; 0 is expected
     * because each check taps the first item.
     */
    private static void assertOpened(Class<?> viewer, String source, String type, Intent intent) {
        assertEquals(viewer.getName(), intent.getComponent().getClassName());
        assertEquals(source, intent.getStringExtra("WhatAppORSaved"));
        assertEquals(type, intent.getStringExtra("whatsAppType"));
        assertEquals(0, intent.getIntExtra("position", -1));
    }

    /** A chooser around ACTION_SEND of the file, limited to package when it is not null. */
    private static void assertShared(File file, String type, String pkg, Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, so type, stream and package
        // are read from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // A null pkg requires that the send intent has no package set at all.
        assertEquals(pkg, send.getPackage());
    }

    private static void assertSaved(File source, String type) throws Exception {
        // The copy must sit in savedDir(type) under the source's own name with the same bytes; put
        // made those bytes the file name, e.g. "a.jpg".
        assertArrayEquals(Files.readAllBytes(source.toPath()),
                Files.readAllBytes(new File(savedDir(type), source.getName()).toPath()));
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());
    }

    /** A status page's list: a tap opens the viewer or player, Save copies, Share shares. */
    private static void checkStatusList(int drawerItem, String type, boolean video) throws Exception {
        // Only one file is put in the folder, so position 0 is that file. Example: video true and
        // type "Normal" put v.mp4 in the messenger's status folder and use the Video tab's list.
        File file = put(statusDir(type), video ? "v.mp4" : "a.jpg");
        MainActivity activity = open(drawerItem);
        int list = listOn(activity, video);
        tapInItem(activity, list, 0, video ? R.id.status_video : R.id.status_image);
        // Status pages send "WhatApp" as the source extra, where saved pages send "Save".
        assertOpened(video ? VideoViewerActivity.class : ImageViewerActivity.class, "WhatApp", type, nextStarted());
        // Save starts no activity, so the next nextStarted call still sees the share intent first.
        tapInItem(activity, list, 0, video ? R.id.save_video : R.id.imag_save);
        assertSaved(file, type);
        tapInItem(activity, list, 0, video ? R.id.video_share : R.id.img_share);
        assertShared(file, video ? "video/*" : "image/*", null, nextStarted());
    }

    /** A saved page's list: a tap opens the viewer or player, Share shares, the second button sends to pkg. */
    private static void checkSavedList(int drawerItem, String type, boolean video, String pkg) throws Exception {
        // The file goes in the saved folder, which is what the saved pages list.
        File file = put(savedDir(type), video ? "s.mp4" : "s.jpg");
        MainActivity activity = open(drawerItem);
        int list = listOn(activity, video);
        tapInItem(activity, list, 0, video ? R.id.status_video : R.id.status_image);
        assertOpened(video ? VideoViewerActivity.class : ImageViewerActivity.class, "Save", type, nextStarted());
        tapInItem(activity, list, 0, video ? R.id.video_share : R.id.img_share);
        assertShared(file, video ? "video/*" : "image/*", null, nextStarted());
        // The second button, with id video_delete or delete_imag_save, is expected to start a send
        // limited to pkg, typed "image/jpeg" on both the image and the video list.
        tapInItem(activity, list, 0, video ? R.id.video_delete : R.id.delete_imag_save);
        assertShared(file, "image/jpeg", pkg, nextStarted());
    }

    @Test
    public void statusImageOpensSavesAndShares() throws Exception {
        // nav_camera is the drawer item for the "Normal" status folder.
        checkStatusList(R.id.nav_camera, "Normal", false);
    }

    @Test
    public void aFailedCopyToastsSavingFailed() throws Exception {
        put(statusDir("Normal"), "a.jpg");
        // A file where the saved folder should be: the copy can't be made.
        put(savedDir("Normal").getParentFile(), "WhatsApp");
        MainActivity activity = open(R.id.nav_camera);
        tapInItem(activity, R.id.imageRecyclerView, 0, R.id.imag_save);
        assertEquals("Saving failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusVideoOpensSavesAndShares() throws Exception {
        checkStatusList(R.id.nav_camera, "Normal", true);
    }

    @Test
    public void businessImageOpensSavesAndShares() throws Exception {
        // Any type other than "Normal" selects the business folders in TestSupport, so "Bussiness"
        // is used as it stands.
        checkStatusList(R.id.nav_gallery, "Bussiness", false);
    }

    @Test
    public void businessVideoOpensSavesAndShares() throws Exception {
        checkStatusList(R.id.nav_gallery, "Bussiness", true);
    }

    @Test
    public void savedImageOpensSharesAndSendsToTheMessenger() throws Exception {
        // Saved normal statuses are sent to com.whatsapp; the business ones, below, are sent to
        // com.whatsapp.w4b.
        checkSavedList(R.id.nav_slideshow, "Normal", false, "com.whatsapp");
    }

    @Test
    public void savedVideoOpensSharesAndSendsToTheMessenger() throws Exception {
        checkSavedList(R.id.nav_slideshow, "Normal", true, "com.whatsapp");
    }

    @Test
    public void savedBusinessImageOpensSharesAndSendsToTheBusinessMessenger() throws Exception {
        checkSavedList(R.id.nav_save_bussines_whatsapp, "Bussiness", false, "com.whatsapp.w4b");
    }

    @Test
    public void savedBusinessVideoOpensSharesAndSendsToTheBusinessMessenger() throws Exception {
        checkSavedList(R.id.nav_save_bussines_whatsapp, "Bussiness", true, "com.whatsapp.w4b");
    }

    @Test
    public void eachTabPageFollowsItsTabsAndSwipes() {
        // Each drawer item gets a fresh activity from open, so one page's tab state cannot carry
        // into the next.
        for (int item : new int[]{R.id.nav_camera, R.id.nav_gallery, R.id.nav_slideshow, R.id.nav_save_bussines_whatsapp}) {
            MainActivity activity = open(item);
            TabLayout tabs = activity.findViewById(R.id.tabs);
            ViewPager pager = activity.findViewById(R.id.container);
            videoTab(activity);
            // Clicking a tab must move the pager.
            assertEquals(1, pager.getCurrentItem());
            assertTrue(activity.findViewById(R.id.videoRecyclerView) != null);
            // The reverse direction: setting the pager page must move the tab selection, once idle
            // has run the posted change.
            pager.setCurrentItem(0);
            idle();
            assertEquals(0, tabs.getSelectedTabPosition());
        }
    }

    @Test
    public void anEmptyFolderShowsNoData() {
        // No file is put, so the status folder has nothing to list.
        MainActivity activity = open(R.id.nav_camera);
        TextView message = activity.findViewById(R.id.messagedisplay);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(R.string.no_data), message.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.imageRecyclerView).getVisibility());
    }

    @Test
    public void withoutStoragePermissionEveryTabPageShowsOnlyItsMessage() {
        // No grantStorage here; Robolectric reports any permission not granted as denied.
        MainActivity activity = startMain();
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        for (int item : new int[]{R.id.nav_camera, R.id.nav_gallery, R.id.nav_slideshow, R.id.nav_save_bussines_whatsapp}) {
            activity.onNavigationItemSelected(navigationView.getMenu().findItem(item));
            idle();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.rlMessage).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.rlMain).getVisibility());
        }
    }
}
