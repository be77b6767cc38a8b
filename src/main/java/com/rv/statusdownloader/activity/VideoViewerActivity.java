/*
 * Plays status videos full screen, starting at the tapped index and moving to the next entry each
 * time a video completes, then closes after the last one. The list is rebuilt from StatusFiles
 * using the intent extras, so the "position" extra must index that same list in the same order. A
 * connectivity receiver is registered in onCreate and unregistered in onDestroy. Playback pauses
 * in onPause and starts again in onResume.
 */
package com.rv.statusdownloader.activity;

import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.rv.statusdownloader.R;
import com.rv.statusdownloader.helpers.StatusFiles;
import com.rv.statusdownloader.utils.NetworkStateReceiver;

import java.util.ArrayList;

public class VideoViewerActivity extends AppCompatActivity implements NetworkStateReceiver.ConnectivityListener {
    VideoView videoView;
    ImageView backButton;
    /**
     * Entries are used as file paths through toString(). AdView entries are treated separately
     * when moving to the next video.
     */
    ArrayList<Object> mediaList = new ArrayList<>();
    /**
     * Index into mediaList of the entry now playing.
     */
    int position;
    NetworkStateReceiver networkReceiver;

    public void closeViewer() {

        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        finish();

    }

    public void playNextVideo() {

        // The index is advanced before the bounds check. With 3 entries and position 2, position
        // becomes 3, size 3 is not greater than 3, and the activity finishes. An AdView entry is
        // not played.
        position++;
        Log.e("position", "position" + position);
        Log.e("Video", "size" + mediaList.size());
        if (mediaList.size() > position) {
            if (!(mediaList.get(position) instanceof AdView)) {
                videoView.setVideoPath(mediaList.get(position).toString());
                videoView.start();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onNetworkLost() {
    }

    @Override
    public void onNetworkAvailable() {
        refreshOnNetworkChange();
    }

    @Override
    public void onBackPressed() {
        closeViewer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_viewer);

        mediaList = new ArrayList<>();

        videoView = findViewById(R.id.videoView);
        backButton = findViewById(R.id.backButton);

        networkReceiver = new NetworkStateReceiver();
        networkReceiver.setConnectivityListener(this);
        // Must stay paired with the unregisterReceiver call in onDestroy, because unregistering a
        // receiver that was never registered throws.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        try {
            // A missing extra returns null, and equals then throws; the catch below shows a toast
            // and leaves the activity open with nothing playing.
            if (getIntent().getStringExtra("WhatAppORSaved").equals("WhatApp")) {
                // An empty mediaType is not "Image", so StatusFiles returns the video list.
                mediaList = StatusFiles.listWhatsAppStatuses(getIntent().getStringExtra("whatsAppType"), "");
            } else if (getIntent().getStringExtra("WhatAppORSaved").equals("Save")) {
                mediaList = StatusFiles.listDownloadedStatuses(getIntent().getStringExtra("whatsAppType"), "");
            } else if (getIntent().getStringExtra("WhatAppORSaved").equals("")) {
                mediaList = StatusFiles.listWhatsAppStatuses(getIntent().getStringExtra("whatsAppType"), "");
            } else if (getIntent().getStringExtra("WhatAppORSaved").equals("")) {
                mediaList = StatusFiles.listDownloadedStatuses(getIntent().getStringExtra("whatsAppType"), "");
            }

            // A position outside the list throws IndexOutOfBoundsException and ends in the same
            // toast.
            position = getIntent().getExtras().getInt("position");

            // Passing null means no on-screen playback controls are shown.
            videoView.setMediaController(null);
            videoView.setVideoPath(mediaList.get(position).toString());
            videoView.start();

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {

                    playNextVideo();
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeViewer();
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.imageviewer_error), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDestroy() {
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {

        if (videoView.isPlaying()) {
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This also runs on the first resume after onCreate has already started playback; start is
        // only called when the video is not already playing.
        if (!videoView.isPlaying()) videoView.start();
    }

    public void refreshOnNetworkChange() {
    }
}
