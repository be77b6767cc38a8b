/*
 * Binds Files and AdView placeholders to a list of video thumbnails. Unlike StatusImageAdapter, it
 * does no saving or sharing itself. A tap on the thumbnail, save or share reports to the
 * FileSelectionListener with the position, the file and the action "ItemClick", "Save" or "Share".
 * The caller decides what each action does. As in the image adapter, getItemViewType uses
 * instanceof AdView, so every other item must be a File.
 */
package com.rv.statusdownloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.rv.statusdownloader.R;
import com.rv.statusdownloader.helpers.FileSelectionListener;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this initial list with the caller's list, stored as given.
     */
    private ArrayList<Object> items = new ArrayList<>();

    private static final int ITEM_VIEW_TYPE_CONTENT = 0;
    private static final int ITEM_VIEW_TYPE_AD = 1;

    private Context context;
    /**
     * Must not be null by the time any item is tapped.
     */
    FileSelectionListener listener;

    public VideoAdapter(Context context, ArrayList<Object> items, FileSelectionListener listener) {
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
        return items.get(position) instanceof AdView ? ITEM_VIEW_TYPE_AD : ITEM_VIEW_TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_VIEW_TYPE_AD:
                break;
            default:
                // This cast holds because onCreateViewHolder made a VideoViewHolder for every item
                // that is not an AdView.
                final VideoViewHolder holder = (VideoViewHolder) viewHolder;
                final File file = (File) items.get(position);
                // Glide is given the File itself to render the thumbnail into videoImage.
                Glide.with(context).load(items.get(position)).into(holder.videoImage);
                holder.videoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position passed is the one from bind time. Listeners are set again
                        // on each bind, so a recycled holder reports its current item.
                        listener.onFileSelected(position, file, "ItemClick");
                    }
                });

                holder.saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onFileSelected(position, file, "Save");
                    }
                });

                holder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onFileSelected(position, file, "Share");
                    }
                });
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case ITEM_VIEW_TYPE_AD:
                // The ad view type uses banner_ad_container rather than the pager layout that
                // StatusImageAdapter uses.
                View gridLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.banner_ad_container, parent, false);
                viewHolder = new AdViewHolder(gridLayoutView);
                break;
            case ITEM_VIEW_TYPE_CONTENT:
            default:
                // Any view type other than ad gets the video item layout.
                View listItemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_video_states, parent, false);
                viewHolder = new VideoViewHolder(listItemView);
                break;
        }
        return viewHolder;
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView videoImage;
        ImageView saveButton;
        ImageView shareButton;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoImage = itemView.findViewById(R.id.status_video);
            saveButton = itemView.findViewById(R.id.save_video);
            shareButton = itemView.findViewById(R.id.video_share);
        }
    }

    /**
     * Inflates the banner container. It keeps no views, so ad pages are not bound per position.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        AdViewHolder(View view) {
            super(view);
        }
    }

}
