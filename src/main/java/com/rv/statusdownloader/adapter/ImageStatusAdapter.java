/*
 * Feeds a RecyclerView from a list that mixes status image files with banner AdView objects. The
 * type of each element picks the row kind: an AdView gets the banner container layout, and
 * anything else is cast to File and shown as an image with save and share buttons. Tapping the
 * image or the save button reports the position and file to the FileSelectionListener. Tapping
 * share calls StatusFiles.shareFile directly with the "image" type.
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
import com.rv.statusdownloader.helpers.StatusFiles;

import java.io.File;
import java.util.ArrayList;

public class ImageStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    FileSelectionListener listener;
    /**
     * The constructor replaces this with the caller's own list object rather than a copy. Changes
     * the caller makes later appear here once the adapter is notified.
     */
    private ArrayList<Object> items = new ArrayList<>();

    public ImageStatusAdapter(Context context, ArrayList<Object> items, FileSelectionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView statusImage;
        ImageView saveButton;
        ImageView shareButton;

        ImageViewHolder(final View view) {
            super(view);
            statusImage = view.findViewById(R.id.status_image);
            saveButton = view.findViewById(R.id.imag_save);
            shareButton = view.findViewById(R.id.img_share);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks ad rows and type 0 marks every other element. Binding casts type 0 elements
        // to File, so the list may hold only File and AdView objects; any other element throws
        // ClassCastException.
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
                final ImageViewHolder viewHolder = (ImageViewHolder) holder;
                final File file = (File) items.get(position);
                // Glide loads the image asynchronously and replaces any earlier request on this
                // recycled ImageView, so a reused row does not show the previous file.
                Glide.with(context).load(file).into(viewHolder.statusImage);

                // Each click listener captures the position and file at bind time. If the list
                // changes without a rebind, a click reports those old values.
                viewHolder.statusImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onFileSelected(position, file, "ItemClick");
                    }
                });

                viewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onFileSelected(position, file, "Save");
                    }
                });

                viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike save, this bypasses the listener and shares the captured file at
                        // once.
                        StatusFiles.shareFile(file, context, "image");
                    }
                });
                break;
            // Ad rows bind nothing; their views stay exactly as inflated.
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

        // Every view type other than 0 falls to the banner layout, so this method never returns
        // null.
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_status_new, parent, false);
                holder = new ImageViewHolder(view);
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
