/*
 * Shows status video files and banner AdView objects from one list in a RecyclerView. Each
 * element's type picks the row: an AdView gets the banner container, and any other element is cast
 * to File and shown as a thumbnail with save and share buttons. Tapping the thumbnail starts
 * VideoViewerActivity with the row's position, and tapping save reports the position and file to
 * the FileSelectionListener. Tapping share calls StatusFiles.shareFile directly with the "video"
 * type.
 */
package com.rv.statusdownloader.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdView;
import com.rv.statusdownloader.R;
import com.rv.statusdownloader.activity.VideoViewerActivity;
import com.rv.statusdownloader.helpers.FileSelectionListener;
import com.rv.statusdownloader.helpers.StatusFiles;

import java.io.File;
import java.util.ArrayList;

public class VideoStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    FileSelectionListener listener;
    private Context context;
    /**
     * Replaced by the caller's list object in the constructor, so both the adapter and its owner
     * see the same elements.
     */
    private ArrayList<Object> items = new ArrayList<>();

    public VideoStatusAdapter(Context context, ArrayList<Object> items, FileSelectionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is for AdView elements and type 0 is for everything else. Binding casts type 0
        // elements to File, so the list must hold nothing besides files and ad views.
        if (items.get(position) instanceof AdView) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                VideoViewHolder viewHolder = (VideoViewHolder) holder;

                // Glide decodes a frame of the local video file as the thumbnail and cancels any
                // earlier load on this recycled view.
                Glide.with(context).load(items.get(position)).into(viewHolder.thumbnail);

                // The cast comes after the Glide call, but both read the same element. A non-File
                // element throws here, once Glide has already been given the element.
                final File file = (File) items.get(position);

                viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the adapter's context to start the viewer. The three extras are the
                        // only data passed to it.
                        Intent intent = new Intent(context, VideoViewerActivity.class);
                        intent.putExtra("WhatAppORSaved", "WhatApp");
                        intent.putExtra("whatsAppType", "Bussiness");
                        // This is an index into this adapter's mixed list, so it includes any
                        // AdView rows that come before the video.
                        intent.putExtra("position", position);
                        context.startActivity(intent);
                    }
                });

                viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position and file are fixed at bind time, so a click after the list
                        // shifts reports the old values.
                        listener.onFileSelected(position, file, "Save");
                    }
                });
                viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike save, this reads the list again when clicked instead of using the
                        // file captured at bind time. If the list has changed since binding, it
                        // may share a different element.
                        StatusFiles.shareFile((File) items.get(position), context, "video");
                    }
                });

                break;
            // Ad rows bind nothing; they keep their views as inflated.
            case 1:
                break;

            default:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any type other than 0 gets the banner layout, so this method never returns null.
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_states, parent, false);
                holder = new VideoViewHolder(view);
                break;
            }
            default: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_container, parent, false);
                holder = new AdViewHolder(view);
                break;
            }
        }

        return holder;
    }


    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, shareButton, saveButton;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.status_video);
            // The save button is found by the id save_video, and its clicks report "Save" to the
            // listener.
            saveButton = itemView.findViewById(R.id.save_video);
            shareButton = itemView.findViewById(R.id.video_share);


        }
    }

    /**
     * Holds the AdView and spinner from banner_ad_container. Binding does not touch them.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        AdView adView;
        SpinKitView progressView;

        AdViewHolder(@NonNull View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.adView);
            progressView = itemView.findViewById(R.id.prograssAds);
        }
    }
}
