/*
 * Checks how SplashScreenActivity starts under Robolectric. It fetches remote config and copies
 * its values into AppConfig, then requests storage with code 112. Once the prompt is answered with
 * a grant or a final denial, it opens MainActivity two seconds later. Remote values come from a
 * temporary properties file, and the After step clears the file property and resets AppConfig.
 */
package com.rv.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.rv.statusdownloader.activity.MainActivity;
import com.rv.statusdownloader.activity.SplashScreenActivity;
import com.rv.statusdownloader.utils.AdTimePrefs;
import com.rv.statusdownloader.utils.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Every remote key except InterstitialAdTime, without the closing brace. Tests append either
     * that key or just the brace.
     */
    private static final String REMOTE = "{\"isAdsActive\":true,\"AppId\":\"a\",\"BannerId\":\"b\",\"InterstitialId\":\"i\","
            + "\"OpenAppId\":\"o\",\"NativeId\":\"n\",\"QurekaUrl\":\"https://example.org/\",\"QurekaIcon\":\"2\"";

    @After
    public void reset() {
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
        TestSupport.resetConfig();
    }

    /**
     * Runs the splash through setup and idles the main looper so that the config fetch and the
     * permission request complete.
     */
    private static SplashScreenActivity splash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /**
     * Writes the JSON under the oldStatusSaverJsonObject key and points FILE_PROPERTY at the file,
     * which the splash reads as its remote config.
     */
    private static void remoteConfig(String json) throws Exception {
        File file = File.createTempFile("remote", ".properties");
        Files.write(file.toPath(), ("oldStatusSaverJsonObject=" + json).getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.getPath());
    }

    @Test
    public void startAsksForStorageUntilGrantedThenOpensMainAfterTwoSeconds() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof StatusApp);
        assertEquals("", AdTimePrefs.getLastAdTime());

        SplashScreenActivity splash = splash();
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        assertEquals(112, first.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, first.requestedPermissions[0]);

        // With a rationale to show, a denial is not final, so the splash asks again with a new
        // request.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(first.requestedPermissions[0], true);
        TestSupport.answerStoragePrompt(splash, false);
        assertNotSame(first, shadow.getLastRequestedPermission());

        TestSupport.answerStoragePrompt(splash, true);
        // MainActivity starts two seconds after the grant and not one millisecond sooner, and the
        // splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(shadow.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aDenialForGoodOpensMainAfterTwoSeconds() {
        SplashScreenActivity splash = splash();
        // With no rationale, a denial is final, yet MainActivity still opens after the same
        // two-second delay.
        TestSupport.answerStoragePrompt(splash, false);
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStopDuringTheFetchFetchesAgainOnRestart() {
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class);
        // Stopping before the looper idles leaves the fetch unfinished, so no permission is asked.
        // Restarting fetches again and then asks.
        controller.create().start().resume().pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(112, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
    }

    @Test
    public void remoteValuesReachAppConfig() throws Exception {
        remoteConfig(REMOTE + ",\"InterstitialAdTime\":30}");
        splash();
        assertTrue(AppConfig.isAdsActive);
        assertEquals("a", AppConfig.appId);
        assertEquals("b", AppConfig.bannerAdUnitId);
        assertEquals("i", AppConfig.interstitialAdUnitId);
        assertEquals("o", AppConfig.openAppId);
        assertEquals("n", AppConfig.nativeId);
        assertEquals("https://example.org/", AppConfig.qurekaLink);
        assertEquals("2", AppConfig.qurekaImageIndex);
        assertEquals(30, AppConfig.adIntervalSeconds);
    }

    @Test
    public void aMissingKeyOrNoConfigLeavesEveryDefault() throws Exception {
        // Without InterstitialAdTime, none of the remote values is applied, not just the missing
        // one.
        remoteConfig(REMOTE + "}");
        splash();
        assertFalse(AppConfig.isAdsActive);
        assertEquals("", AppConfig.interstitialAdUnitId);
        assertEquals("", AppConfig.qurekaLink);
        assertEquals("1", AppConfig.qurekaImageIndex);

        // With no config file at all, AppConfig keeps whatever it already holds, and the
        // permission request still follows.
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
        AppConfig.interstitialAdUnitId = "kept";
        SplashScreenActivity splash = splash();
        assertEquals("kept", AppConfig.interstitialAdUnitId);
        assertEquals(112, shadowOf(splash).getLastRequestedPermission().requestCode);
    }
}
