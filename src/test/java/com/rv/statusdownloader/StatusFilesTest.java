/*
 * Checks StatusFiles on real files under the status and saved folders that TestSupport names. It
 * covers listing by account type and media kind, and copying a status into the saved folder with a
 * media-scan broadcast.
 */
package com.rv.statusdownloader;

import static com.rv.statusdownloader.TestSupport.put;
import static com.rv.statusdownloader.TestSupport.savedDir;
import static com.rv.statusdownloader.TestSupport.statusDir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.rv.statusdownloader.helpers.StatusFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatusFilesTest {

    /**
     * Reduces a listing to file names so that tests compare sets regardless of order. Each element
     * is expected to be a File.
     */
    private static HashSet<String> names(List<Object> files) {
        HashSet<String> names = new HashSet<>();
        for (Object file : files) {
            names.add(((File) file).getName());
        }
        return names;
    }

    @Test
    public void splitsJpgFromMp4AndGifCaseSensitively() throws Exception {
        // Only lower-case .jpg counts as an image, and only lower-case .mp4 or .gif as video. So
        // b.JPG, e.png and f.MP4 appear in no list.
        for (String name : new String[]{"a.jpg", "b.JPG", "c.mp4", "d.gif", "e.png", "f.MP4"}) {
            put(statusDir("Normal"), name);
            put(savedDir("Normal"), name);
        }
        assertEquals(new HashSet<>(Arrays.asList("a.jpg")), names(StatusFiles.listWhatsAppStatuses("Normal", "Image")));
        // Any kind other than Image, here the empty string, lists videos.
        assertEquals(new HashSet<>(Arrays.asList("c.mp4", "d.gif")), names(StatusFiles.listWhatsAppStatuses("Normal", "")));
        assertEquals(new HashSet<>(Arrays.asList("a.jpg")), names(StatusFiles.listDownloadedStatuses("Normal", "Image")));
        assertEquals(new HashSet<>(Arrays.asList("c.mp4", "d.gif")), names(StatusFiles.listDownloadedStatuses("Normal", "Video")));
    }

    @Test
    public void theOtherTypeReadsTheBusinessFolders() throws Exception {
        // Bussiness selects the business folders, and files put there stay out of the Normal
        // listings.
        put(statusDir("Normal"), "normal.jpg");
        put(statusDir("Bussiness"), "business.jpg");
        put(savedDir("Bussiness"), "saved.mp4");
        assertEquals(new HashSet<>(Arrays.asList("business.jpg")), names(StatusFiles.listWhatsAppStatuses("Bussiness", "Image")));
        assertEquals(new HashSet<>(Arrays.asList("saved.mp4")), names(StatusFiles.listDownloadedStatuses("Bussiness", "Video")));
        assertEquals(new HashSet<>(), names(StatusFiles.listDownloadedStatuses("Normal", "Video")));
    }

    @Test
    public void copyAndScanCopiesTheContentAndAsksForAScan() throws Exception {
        File source = put(statusDir("Bussiness"), "s.mp4");
        // A file of the same name already sits in the saved folder, so the copy must overwrite it
        // with the source's three bytes.
        put(savedDir("Bussiness"), "s.mp4");
        Files.write(source.toPath(), new byte[]{1, 2, 3});

        StatusFiles.copyAndScan(source, "Bussiness");

        File copy = new File(savedDir("Bussiness"), "s.mp4");
        assertTrue(Arrays.equals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath())));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The scan request is the latest broadcast, and it names the copy's file URI.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(copy), scan.getData());
    }
}
