package com.rv.statusdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * The start command (see README): Robolectric hosts the app as a phone does. It creates the
 * manifest's application (StatusApp), launches the launcher activity, and plays the device's part:
 * the files of the folder that -Dstatuses names go into the status folder first, the storage prompt
 * is granted, time passes, and each activity the app starts is handed on. It prints the screen it
 * reaches and saves a picture of it as target/screen.png. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String statuses = System.getProperty("statuses");
        if (statuses != null) {
            File statusDir = TestSupport.statusDir("Normal");
            statusDir.mkdirs();
            for (File file : new File(statuses).listFiles()) {
                Files.copy(file.toPath(), new File(statusDir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity current = launch(launch);
        for (int step = 0; step < 10; step++) {
            TestSupport.idle();
            Intent next = shadowOf(current).peekNextStartedActivity();
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                TestSupport.answerStoragePrompt(current, true);
                continue;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            next = shadowOf(current).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            current = launch(next);
        }
        waitForImages(current);

        View screen = current.getWindow().getDecorView();
        CharSequence title = current instanceof AppCompatActivity && ((AppCompatActivity) current).getSupportActionBar() != null
                ? ((AppCompatActivity) current).getSupportActionBar().getTitle() : current.getTitle();
        System.out.println("Screen: " + current.getClass().getSimpleName() + ", titled \"" + title + "\"");
        describe(screen);

        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Starting " + activity.getSimpleName());
        Activity started = Robolectric.buildActivity(activity, intent).setup().get();
        // A device answers a new connectivity receiver with its sticky broadcast.
        started.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return started;
    }

    /** Glide decodes on its own threads: idle until every shown status image and the image link have their pictures. */
    private static void waitForImages(Activity activity) throws InterruptedException {
        for (int tries = 0; tries < 100 && !imagesLoaded(activity.getWindow().getDecorView()); tries++) {
            Thread.sleep(50);
            TestSupport.idle();
        }
    }

    private static boolean imagesLoaded(View view) {
        if ((view.getId() == R.id.status_image || view.getId() == R.id.imageQureka) && view.isShown()) {
            return ((ImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!imagesLoaded(group.getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Prints the tabs, lists and texts that the user sees. */
    private static void describe(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            StringBuilder line = new StringBuilder("  tabs:");
            for (int i = 0; i < tabs.getTabCount(); i++) {
                line.append(' ').append(tabs.getTabAt(i).getText()).append(i == tabs.getSelectedTabPosition() ? " (selected)" : "");
            }
            System.out.println(line);
            return;
        }
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            if (list.getGlobalVisibleRect(new android.graphics.Rect())) {
                System.out.println("  list " + view.getResources().getResourceEntryName(view.getId()) + ": "
                        + list.getAdapter().getItemCount() + " items");
            }
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i));
            }
        }
    }
}
