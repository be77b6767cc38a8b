/*
 * Feeds a RecyclerView with saved video files and banner AdView objects kept in one shared list.
 * Each element's type decides the row: an AdView gets the banner layout, and any other element is
 * cast to File and gets a thumbnail with send and share buttons. Taps are passed to the
 * FileSelectionListener as position, file and action string. The adapter does no file handling of
 * its own.
 */
package com.rv.statusdownloader.adapter;

import android.content.Context;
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
import com.rv.statusdownloader.helpers.FileSelectionListener;

import java.io.File;
import java.util.ArrayList;

public class SavedVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    FileSelectionListener listener;
    private Context context;
    /**
     * The constructor replaces this with the caller's list object, not a copy.
     */
    private ArrayList<Object> items = new ArrayList<>();

    public SavedVideoListAdapter(Context context, ArrayList<Object> items, FileSelectionListener listener) {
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
        // AdView elements map to type 1 and all others to type 0. Type 0 elements are cast to File
        // during binding, so each element must be one of those two types.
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
                final File file = (File) items.get(position);
                SavedVideoViewHolder viewHolder = (SavedVideoViewHolder) holder;
                // Glide draws a frame from the local video file as its thumbnail and replaces any
                // pending load on this reused view.
                Glide.with(context).load(items.get(position)).into(viewHolder.thumbnail);

                // The position and file are captured when the row is bound. If the list changes
                // without a rebind, the click still reports the old index.
                viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All actions go through the listener, which matches the exact strings
                        // "ItemClick", "WAShare" from the send button, and "Share".
                        listener.onFileSelected(position, file, "ItemClick");
                    }
                });

                // This button comes from id video_delete and reports the "WAShare" action.
                viewHolder.sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onFileSelected(position, file, "WAShare");
                    }
                });

                viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onFileSelected(position, file, "Share");
                    }
                });
                break;
            // Nothing is bound for ad rows.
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
        // Only type 0 uses the video layout. Every other type gets the banner layout, so the
        // result is never null.
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_save_video_states, parent, false);
                holder = new SavedVideoViewHolder(view);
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


    class SavedVideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, shareButton, sendButton;

        public SavedVideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.status_video);
            // sendButton is looked up by the id video_delete.
            sendButton = itemView.findViewById(R.id.video_delete);
            shareButton = itemView.findViewById(R.id.video_share);
        }
    }

    /**
     * Wraps the AdView and spinner from banner_ad_container; binding does not update them.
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
