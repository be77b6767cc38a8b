/*
 * Static helpers for status media under external storage. They locate the folder where statuses
 * are stored and the folder of saved copies, split a folder's files into images (.jpg) and videos
 * (.gif, .mp4), copy a file into the saved folder and broadcast a media scan, and send share
 * intents with file URIs. In every path helper, a type of "Normal" selects the regular variant and
 * any other value selects the business variant. Callers choose the list returned through
 * mediaType: "Image" gives images, and any other value gives videos.
 */
package com.rv.statusdownloader.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.rv.statusdownloader.R;
import com.rv.statusdownloader.StatusApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class StatusFiles {

    /**
     * "Normal" selects the first folder, and any other value selects the second. A null appType
     * throws NullPointerException.
     */
    public static String getFolderPath(String appType) {
        String folderPath = "";
        if (appType.equals("Normal")) {
            folderPath = "/Whats_Status_Downloader/WhatsApp";
        } else {
            folderPath = "/Whats_Status_Downloader/WhatsAppBusiness";
        }
        return folderPath;
    }

    public static void copyAndScan(File file, String appType) throws IOException {
        String folderPath = getFolderPath(appType);
        // The copy keeps the source file name, so saving the same status twice writes to the same
        // destination.
        File destFile = new File(Environment.getExternalStorageDirectory().toString() + folderPath, file.getName());
        FileChannel source = null;
        FileChannel destination = null;
        // The folders are created first so that createNewFile and the output stream have a parent
        // directory to write into.
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        if (!destFile.exists()) {
            destFile.createNewFile();
        }
        try {
            source = new FileInputStream(file).getChannel();
            // A FileOutputStream opened this way truncates any existing file, so a repeated save
            // replaces the earlier copy rather than appending to it.
            destination = new FileOutputStream(destFile).getChannel();
            // Copies source.size() bytes starting at offset 0 of the destination.
            destination.transferFrom(source, 0, source.size());

            // Scan file
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri fileContentUri = Uri.fromFile(destFile);
            mediaScanIntent.setData(fileContentUri);
            // The broadcast is sent only after the transfer succeeds. It goes through the
            // application context because this method receives no Context.
            StatusApp.getAppContext().sendBroadcast(mediaScanIntent);
        } finally {
            // Both channels are closed in finally, so a failed copy does not leave file handles
            // open; the exception still reaches the caller.
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }


    public static ArrayList<Object> listDownloadedStatuses(String type, String mediaType) {

        ArrayList<Object> imageList = new ArrayList<>();
        ArrayList<Object> videoList = new ArrayList<>();
        File directory;
        // These paths repeat those returned by getFolderPath, so both places must change together.
        if (type.equals("Normal")) {
            directory =
                    new File(Environment.getExternalStorageDirectory().toString() + "/Whats_Status_Downloader/WhatsApp");
        } else {

            directory =
                    new File(Environment.getExternalStorageDirectory().toString() + "/Whats_Status_Downloader/WhatsAppBusiness");
        }

        // Creating a missing folder lets listFiles return an empty array instead of null. A null
        // result, such as an unreadable folder, still yields an empty list.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File[] listOfFiles = directory.listFiles();
        if (listOfFiles != null) {
            for (File currentFile : listOfFiles) {

                // Suffix checks are case-sensitive, so a name ending in ".JPG" falls into neither
                // list. Order follows listFiles, which does not guarantee any particular order.
                if (currentFile.getName().endsWith(".jpg")) {
                    if (!imageList.contains(currentFile)) {
                        imageList.add(currentFile);
                    }
                } else if ((currentFile.getName().endsWith(".gif") || currentFile.getName().endsWith(".mp4"))) {
                    if (!imageList.contains(currentFile)) {
                        videoList.add(currentFile);
                    }
                }
            }
        }

        if (mediaType.equals("Image")) {
            return imageList;
        } else {
            return videoList;
        }

    }

    public static ArrayList<Object> listWhatsAppStatuses(String type, String mediaType) {

        String path = "";
        ArrayList<Object> imageList = new ArrayList<>();
        ArrayList<Object> videoList = new ArrayList<>();
        File file = null;
        if (type.equals("Normal")) {
            // Above API 29 the app's folder under Android/media is used; on API 29 and below, the
            // older top-level folder is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
            } else {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";
            }

            file = new File(path);
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses";
            } else {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp Business/Media/.Statuses";
            }

            file = new File(path);
        }


        if (!file.exists()) {
            file.mkdirs();
        }

        File[] listOfFiles = file.listFiles();
        if (listOfFiles != null) {
            for (File currentFile : listOfFiles) {
                if (currentFile.getName().endsWith(".jpg")) {
                    if (!imageList.contains(currentFile)) {
                        imageList.add(currentFile);
                    }
                } else if ((currentFile.getName().endsWith(".gif") || currentFile.getName().endsWith(".mp4"))) {
                    if (!imageList.contains(currentFile)) {
                        videoList.add(currentFile);
                    }
                }
            }
        }

        // With an empty mediaType, as VideoViewerActivity passes, the video list is returned.
        if (mediaType.equals("Image")) {
            return imageList;
        } else {
            return videoList;
        }
    }

    /**
     * Only the lowercase types "image" and "video" send an intent; any other value does nothing.
     */
    public static void shareFile(File file, Context context, String type) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(file);
        if (type.equals("image")) {
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(share, context.getString(R.string.share_using)));
        } else if (type.equals("video")) {
            share.setType("video/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(share, context.getString(R.string.share_using)));
        }
    }

    public static void shareImage(Context context, File path, int appType) {

        try {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(path));
            // Type 1 targets the regular package and type 2 the business package; any other value
            // sets no package, so the chooser lists every app that accepts image/jpeg.
            if (appType == 1) {
                shareIntent.setPackage("com.whatsapp");
            } else if (appType == 2) {
                shareIntent.setPackage("com.whatsapp.w4b");
            }
            context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } catch (Exception ex) {
            // Failures, such as no app being able to handle the intent, are only logged, and the
            // caller is not told.
            Log.e("ExceptionException", "" + ex);
        }


    }
}
