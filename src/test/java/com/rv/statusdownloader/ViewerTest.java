/*
 * Starts ImageViewerActivity and VideoViewerActivity directly with the same extras the lists send,
 * built by viewer, after putting files in the folders through TestSupport. The image tests check
 * that the horizontal pager opens on the tapped position and that its buttons save and share. They
 * also check that the back button and system back close the viewer differently once an
 * interstitial ad unit is set. The video tests check that playback starts at the tapped entry,
 * follows pause and resume, moves on at each completion and finishes after the last entry.
 * AppConfig is static, shared state, so it is reset after each test.
 */
package com.rv.statusdownloader;

import static com.rv.statusdownloader.TestSupport.idle;
import static com.rv.statusdownloader.TestSupport.nextStarted;
import static com.rv.statusdownloader.TestSupport.put;
import static com.rv.statusdownloader.TestSupport.savedDir;
import static com.rv.statusdownloader.TestSupport.statusDir;
import static com.rv.statusdownloader.TestSupport.tapInItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rv.statusdownloader.activity.ImageViewerActivity;
import com.rv.statusdownloader.activity.VideoViewerActivity;
import com.rv.statusdownloader.helpers.StatusFiles;
import com.rv.statusdownloader.utils.AppConfig;
import com.rv.statusdownloader.utils.RecyclerDecorator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * AppConfig fields are static, so the ad unit id set by one test would otherwise stay in force
     * for the tests that run after it in the same JVM.
     */
    @After
    public void resetConfig() {
        TestSupport.resetConfig();
    }

    /**
     * "WhatApp" as the source selects the status folder and "Save" selects the saved folder; type
     * selects the normal or business folders.
     */
    private static Intent viewer(Class<?> activity, String source, String type, int position) {
        return new Intent(RuntimeEnvironment.getApplication(), activity)
                .putExtra("WhatAppORSaved", source).putExtra("whatsAppType", type).putExtra("position", position);
    }

    private static ImageViewerActivity imageViewer(int position) throws Exception {
        // Three images make position 2 the last page.
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            put(statusDir("Normal"), name);
        }
        ImageViewerActivity activity = Robolectric.buildActivity(ImageViewerActivity.class,
                viewer(ImageViewerActivity.class, "WhatApp", "Normal", position)).setup().get();
        idle();
        return activity;
    }

    @Test
    public void imageViewerPagesFromTheTappedImageAndSavesAndShares() throws Exception {
        ImageViewerActivity activity = imageViewer(2);
        RecyclerView pager = activity.findViewById(R.id.imageRecyclerView);
        LinearLayoutManager layout = (LinearLayoutManager) pager.getLayoutManager();
        assertEquals(LinearLayoutManager.HORIZONTAL, layout.getOrientation());
        assertTrue(pager.getOnFlingListener() instanceof RecyclerDecorator);
        // First and last visible positions are both 2: the viewer opens on the tapped page and
        // shows one page at a time.
        assertEquals(2, layout.findFirstVisibleItemPosition());
        assertEquals(2, layout.findLastVisibleItemPosition());

        // The expected file is read from StatusFiles' own listing at index 2, so the test does not
        // depend on the order in which a, b and c are listed.
        File shown = (File) StatusFiles.listWhatsAppStatuses("Normal", "Image").get(2);
        tapInItem(activity, R.id.imageRecyclerView, 2, R.id.imag_save);
        assertTrue(new File(savedDir("Normal"), shown.getName()).exists());
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());
        tapInItem(activity, R.id.imageRecyclerView, 2, R.id.img_share);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void theBackButtonClosesAtOnceAndSystemBackAfterTheAd() throws Exception {
        AppConfig.interstitialAdUnitId = "interstitial";
        ImageViewerActivity activity = imageViewer(0);
        // The back button finishes at once, with no dialog or looper run in between.
        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());

        activity = imageViewer(0);
        // System back instead shows a dialog and keeps the activity open; only after idle runs the
        // posted work is it finishing.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoPlayerPlaysOnFromTheTappedVideoAndClosesAfterTheLast() throws Exception {
        put(savedDir("Normal"), "a.mp4");
        put(savedDir("Normal"), "b.gif");
        put(savedDir("Normal"), "c.mp4");
        // The expected paths come from the listing itself. get(2) below needs all three files, the
        // .gif included, in this list.
        List<Object> videos = StatusFiles.listDownloadedStatuses("Normal", "");
        ActivityController<VideoViewerActivity> controller = Robolectric.buildActivity(VideoViewerActivity.class,
                viewer(VideoViewerActivity.class, "Save", "Normal", 1)).setup();
        VideoViewerActivity activity = controller.get();
        VideoView video = activity.findViewById(R.id.videoView);

        assertEquals(videos.get(1).toString(), shadowOf(video).getVideoPath());
        // The controller drives the activity's lifecycle, so playback must stop on pause and start
        // again on resume.
        controller.pause();
        assertFalse(video.isPlaying());
        controller.resume();
        assertTrue(video.isPlaying());
        // null stands in for the MediaPlayer argument; at each completion the player loads the
        // next entry, here index 2.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(videos.get(2).toString(), shadowOf(video).getVideoPath());
        assertFalse(activity.isFinishing());
        // Index 2 is the last of three entries, so this completion finishes the activity.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoPlayerClosesOnBackAndToastsOnBadExtras() throws Exception {
        put(statusDir("Bussiness"), "a.mp4");
        VideoViewerActivity activity = Robolectric.buildActivity(VideoViewerActivity.class,
                viewer(VideoViewerActivity.class, "WhatApp", "Bussiness", 0)).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Position 5 is past the single business status file, so the activity toasts instead of
        // playing.
        Robolectric.buildActivity(VideoViewerActivity.class,
                viewer(VideoViewerActivity.class, "WhatApp", "Bussiness", 5)).setup();
        assertEquals("Could not open this status", ShadowToast.getTextOfLatestToast());
    }
}
