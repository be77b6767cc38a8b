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

    private static MainActivity open(int drawerItem) {
        TestSupport.grantStorage();
        MainActivity activity = startMain();
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigationView.getMenu().findItem(drawerItem));
        idle();
        return activity;
    }

    private static void videoTab(MainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.getTabAt(1).view.performClick();
        idle();
    }

    private static void assertOpened(Class<?> viewer, String source, String type, Intent intent) {
        assertEquals(viewer.getName(), intent.getComponent().getClassName());
        assertEquals(source, intent.getStringExtra("WhatAppORSaved"));
        assertEquals(type, intent.getStringExtra("whatsAppType"));
        assertEquals(0, intent.getIntExtra("position", -1));
    }

    /** A chooser around ACTION_SEND of the file, limited to package when it is not null. */
    private static void assertShared(File file, String type, String pkg, Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertEquals(Uri.parse(file.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(pkg, send.getPackage());
    }

    private static void assertSaved(File source, String type) throws Exception {
        assertArrayEquals(Files.readAllBytes(source.toPath()),
                Files.readAllBytes(new File(savedDir(type), source.getName()).toPath()));
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusImageOpensSavesAndShares() throws Exception {
        File image = put(statusDir("Normal"), "a.jpg");
        MainActivity activity = open(R.id.nav_camera);

        tapInItem(activity, R.id.imageRecyclerView, 0, R.id.status_image);
        assertOpened(ImageViewerActivity.class, "WhatApp", "Normal", nextStarted());
        tapInItem(activity, R.id.imageRecyclerView, 0, R.id.imag_save);
        assertSaved(image, "Normal");
        tapInItem(activity, R.id.imageRecyclerView, 0, R.id.img_share);
        assertShared(image, "image/*", null, nextStarted());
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
        File video = put(statusDir("Normal"), "v.mp4");
        MainActivity activity = open(R.id.nav_camera);
        videoTab(activity);

        tapInItem(activity, R.id.videoRecyclerView, 0, R.id.status_video);
        assertOpened(VideoViewerActivity.class, "WhatApp", "Normal", nextStarted());
        tapInItem(activity, R.id.videoRecyclerView, 0, R.id.save_video);
        assertSaved(video, "Normal");
        tapInItem(activity, R.id.videoRecyclerView, 0, R.id.video_share);
        assertShared(video, "video/*", null, nextStarted());
    }

    @Test
    public void businessImageOpensSavesAndShares() throws Exception {
        File image = put(statusDir("Bussiness"), "b.jpg");
        MainActivity activity = open(R.id.nav_gallery);

        tapInItem(activity, R.id.imageRecyclerView, 0, R.id.status_image);
        assertOpened(ImageViewerActivity.class, "WhatApp", "Bussiness", nextStarted());
        tapInItem(activity, R.id.imageRecyclerView, 0, R.id.imag_save);
        assertSaved(image, "Bussiness");
        tapInItem(activity, R.id.imageRecyclerView, 0, R.id.img_share);
        assertShared(image, "image/*", null, nextStarted());
    }

    @Test
    public void businessVideoOpensSavesAndShares() throws Exception {
        File video = put(statusDir("Bussiness"), "b.mp4");
        MainActivity activity = open(R.id.nav_gallery);
        videoTab(activity);

        tapInItem(activity, R.id.videoRecyclerView, 0, R.id.status_video);
        assertOpened(VideoViewerActivity.class, "WhatApp", "Bussiness", nextStarted());
        tapInItem(activity, R.id.videoRecyclerView, 0, R.id.save_video);
        assertSaved(video, "Bussiness");
        tapInItem(activity, R.id.videoRecyclerView, 0, R.id.video_share);
        assertShared(video, "video/*", null, nextStarted());
    }

    @Test
    public void savedImageOpensSharesAndSendsToTheMessenger() throws Exception {
        File image = put(savedDir("Normal"), "s.jpg");
        MainActivity activity = open(R.id.nav_slideshow);

        tapInItem(activity, R.id.imageRecyclerView, 0, R.id.status_image);
        assertOpened(ImageViewerActivity.class, "Save", "Normal", nextStarted());
        tapInItem(activity, R.id.imageRecyclerView, 0, R.id.img_share);
        assertShared(image, "image/*", null, nextStarted());
        tapInItem(activity, R.id.imageRecyclerView, 0, R.id.delete_imag_save);
        assertShared(image, "image/jpeg", "com.whatsapp", nextStarted());
    }

    @Test
    public void savedVideoOpensSharesAndSendsToTheMessenger() throws Exception {
        File video = put(savedDir("Normal"), "s.mp4");
        MainActivity activity = open(R.id.nav_slideshow);
        videoTab(activity);

        tapInItem(activity, R.id.videoRecyclerView, 0, R.id.status_video);
        assertOpened(VideoViewerActivity.class, "Save", "Normal", nextStarted());
        tapInItem(activity, R.id.videoRecyclerView, 0, R.id.video_share);
        assertShared(video, "video/*", null, nextStarted());
        tapInItem(activity, R.id.videoRecyclerView, 0, R.id.video_delete);
        assertShared(video, "image/jpeg", "com.whatsapp", nextStarted());
    }

    @Test
    public void savedBusinessImageOpensSharesAndSendsToTheBusinessMessenger() throws Exception {
        File image = put(savedDir("Bussiness"), "s.jpg");
        MainActivity activity = open(R.id.nav_save_bussines_whatsapp);

        tapInItem(activity, R.id.imageRecyclerView, 0, R.id.status_image);
        assertOpened(ImageViewerActivity.class, "Save", "Bussiness", nextStarted());
        tapInItem(activity, R.id.imageRecyclerView, 0, R.id.img_share);
        assertShared(image, "image/*", null, nextStarted());
        tapInItem(activity, R.id.imageRecyclerView, 0, R.id.delete_imag_save);
        assertShared(image, "image/jpeg", "com.whatsapp.w4b", nextStarted());
    }

    @Test
    public void savedBusinessVideoOpensSharesAndSendsToTheBusinessMessenger() throws Exception {
        File video = put(savedDir("Bussiness"), "s.mp4");
        MainActivity activity = open(R.id.nav_save_bussines_whatsapp);
        videoTab(activity);

        tapInItem(activity, R.id.videoRecyclerView, 0, R.id.status_video);
        assertOpened(VideoViewerActivity.class, "Save", "Bussiness", nextStarted());
        tapInItem(activity, R.id.videoRecyclerView, 0, R.id.video_share);
        assertShared(video, "video/*", null, nextStarted());
        tapInItem(activity, R.id.videoRecyclerView, 0, R.id.video_delete);
        assertShared(video, "image/jpeg", "com.whatsapp.w4b", nextStarted());
    }

    @Test
    public void eachTabPageFollowsItsTabsAndSwipes() {
        for (int item : new int[]{R.id.nav_camera, R.id.nav_gallery, R.id.nav_slideshow, R.id.nav_save_bussines_whatsapp}) {
            MainActivity activity = open(item);
            TabLayout tabs = activity.findViewById(R.id.tabs);
            ViewPager pager = activity.findViewById(R.id.container);
            videoTab(activity);
            assertEquals(1, pager.getCurrentItem());
            assertTrue(activity.findViewById(R.id.videoRecyclerView) != null);
            pager.setCurrentItem(0);
            idle();
            assertEquals(0, tabs.getSelectedTabPosition());
        }
    }

    @Test
    public void anEmptyFolderShowsNoData() {
        MainActivity activity = open(R.id.nav_camera);
        TextView message = activity.findViewById(R.id.messagedisplay);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(R.string.no_data), message.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.imageRecyclerView).getVisibility());
    }

    @Test
    public void withoutStoragePermissionEveryTabPageShowsOnlyItsMessage() {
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
