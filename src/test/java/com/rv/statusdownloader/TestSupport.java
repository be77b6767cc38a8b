package com.rv.statusdownloader;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rv.statusdownloader.activity.MainActivity;
import com.rv.statusdownloader.utils.AppConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Plays the device's part in the tests: files in its folders, the user's permission grant, the
 * network, and a look at what an activity started.
 */
final class TestSupport {

    private TestSupport() {
    }

    /** The messenger's status folder ("Normal") or its business edition's (any other type). */
    static File statusDir(String type) {
        String path = type.equals("Normal")
                ? "Android/media/com.whatsapp/WhatsApp/Media/.Statuses"
                : "Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses";
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    static File savedDir(String type) {
        return new File(Environment.getExternalStorageDirectory(),
                type.equals("Normal") ? "Whats_Status_Downloader/WhatsApp" : "Whats_Status_Downloader/WhatsAppBusiness");
    }

    /** Writes a file whose content is its own name. */
    static File put(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void setOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** AppConfig's values before any remote config; tests that change them call this after. */
    static void resetConfig() {
        AppConfig.isAdsActive = false;
        AppConfig.appId = "";
        AppConfig.bannerAdUnitId = "";
        AppConfig.interstitialAdUnitId = "";
        AppConfig.openAppId = "";
        AppConfig.nativeId = "";
        AppConfig.qurekaLink = "";
        AppConfig.qurekaImageIndex = "1";
        AppConfig.adIntervalSeconds = 60;
    }

    static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Taps the view with the given id in the list item at position. */
    static void tapInItem(Activity activity, int listId, int position, int viewId) {
        RecyclerView list = activity.findViewById(listId);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position + " is on screen", holder);
        View target = holder.itemView.findViewById(viewId);
        target.performClick();
    }

    /** Answers the storage prompt that activity has shown, as the user does. */
    static void answerStoragePrompt(Activity activity, boolean grant) {
        if (grant) {
            grantStorage();
        }
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", AppConfig.PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, answer);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
