/*
 * Turns a list of Files and AdView placeholders into full-page items. Each File becomes a zoomable
 * PhotoView page with save and share buttons, and each AdView becomes an empty banner-container
 * page. getItemViewType picks the type with instanceof AdView, and both onCreateViewHolder and
 * onBindViewHolder follow it. Every other item must therefore be a File, or the cast fails. Saving
 * and sharing go straight to StatusFiles, with no callback to the activity.
 */
package com.rv.statusdownloader.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdView;
import com.rv.statusdownloader.R;
import com.rv.statusdownloader.helpers.StatusFiles;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class StatusImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * The caller's list is stored as given. Any change to it needs a matching notify call.
     */
    private final List<Object> items;
    /**
     * Holds one flag per item, all false, sized to the item count at construction.
     */
    private boolean[] selected;

    private static final int ITEM_VIEW_TYPE_CONTENT = 0;
    private static final int ITEM_VIEW_TYPE_AD = 1;

    public StatusImageAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        selected = new boolean[items.size()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }
        Log.e("strings ", " strings " + selected);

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
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed so the cast below matches the holder that onCreateViewHolder made
        // for this position.
        int viewType = getItemViewType(position);
        switch (viewType) {
            // Ad pages need no binding per position.
            case ITEM_VIEW_TYPE_AD:
                break;
            default:

                final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                final File file = (File) items.get(position);

                Glide.with(context).load(file).into(imageViewHolder.photoView);
                // Listeners are set again on each bind and capture that position's file. A
                // recycled holder therefore acts on the file it now shows.
                imageViewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The file is saved under the "Normal" kind. Only an IOException shows
                            // the failure toast; any other exception is not caught here.
                            StatusFiles.copyAndScan(file, "Normal");
                            Toast.makeText(context,context.getString(R.string.story_saved),Toast.LENGTH_SHORT).show();

                        } catch (IOException e) {
                            Toast.makeText(context,context.getString(R.string.saving_failed),Toast.LENGTH_SHORT).show();
                        }


                    }
                });

                imageViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatusFiles.shareFile(file, context, "image");
                    }
                });
                break;
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            // The ad page uses the pager banner layout, so it fills a page like an image does.
            case ITEM_VIEW_TYPE_AD:
                View gridLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.banner_ad_container_view_pager, parent, false);
                viewHolder = new AdViewHolder(gridLayoutView);
                break;
            case ITEM_VIEW_TYPE_CONTENT:
            default:
                View listItemview = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_image_status_new_view_pager, parent, false);
                viewHolder = new ImageViewHolder(listItemview);
                break;
        }
        return viewHolder;
    }

    /**
     * Holds a banner ad container page. It keeps no views, so nothing is bound per position.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        AdViewHolder(View view) {
            super(view);
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        PhotoView photoView;
        ImageView saveButton;
        ImageView shareButton;



        ImageViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.imageviewer);
            saveButton =view.findViewById(R.id.imag_save);
            shareButton=view.findViewById(R.id.img_share);
        }
    }
}
