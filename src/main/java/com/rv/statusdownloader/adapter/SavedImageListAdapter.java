/*
 * Backs a RecyclerView of saved image files that may have banner AdView objects between them. Each
 * element's type picks the row: an AdView gets the banner layout, and any other element is cast to
 * File and gets an image, a send button and a share button. Taps go to the FileSelectionListener
 * as the bound position, the file and an action string. Opening, sending and sharing all happen in
 * that listener, not here.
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

public class SavedImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    FileSelectionListener listener;
    private Context context;
    /**
     * Replaced in the constructor by the caller's list object, so both sides share one list.
     */
    private ArrayList<Object> items = new ArrayList<>();

    public SavedImageListAdapter(Context context, ArrayList<Object> items, FileSelectionListener listener) {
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
        // Returns 1 for AdView elements and 0 otherwise. Type 0 elements are cast to File during
        // binding, so the list must hold only files and ad views.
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
                SavedImageViewHolder viewHolder = (SavedImageViewHolder) holder;
                final File file = (File) items.get(position);
                // Glide loads the file asynchronously, and a new load replaces any pending one on
                // this reused ImageView.
                Glide.with(context).load(file).into(viewHolder.statusImage);

                viewHolder.statusImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All actions go through the listener, which matches the exact strings
                        // "ItemClick", "WAShare" from the send button, and "Share".
                        listener.onFileSelected(position, file, "ItemClick");
                    }
                });

                // The captured position and file belong to the moment of binding. If the list
                // shifts without a rebind, they go stale.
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

            // Ad rows get no binding work.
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
        // Only type 0 uses the saved image layout. Every other type gets the banner layout, so the
        // result is never null.
        switch (viewType) {

            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_save_image_states, parent, false);
                holder = new SavedImageViewHolder(view);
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


    class SavedImageViewHolder extends RecyclerView.ViewHolder {
        ImageView statusImage, sendButton, shareButton;

        public SavedImageViewHolder(View itemView) {
            super(itemView);
            statusImage = itemView.findViewById(R.id.status_image);
            // sendButton is the view with id delete_imag_save, and the binding code sends
            // "WAShare" when it is clicked.
            sendButton = itemView.findViewById(R.id.delete_imag_save);
            shareButton = itemView.findViewById(R.id.img_share);
        }
    }

    /**
     * Wraps the AdView and spinner from banner_ad_container; binding does not change either view.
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
