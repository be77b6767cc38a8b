/*
 * Lists WhatsApp Business video statuses, or a no-data message when there are none, and saves a
 * video when the adapter reports a Save selection. With network and permissions, showAdOrAction
 * decides whether to request an interstitial first; loadAdThenRun shows the progress dialog, and
 * the ad callbacks later hide it and call performAction. saveFile keeps the same dialog up until
 * StatusFiles.copyAndScan returns or throws.
 */
package com.rv.statusdownloader.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rv.statusdownloader.R;
import com.rv.statusdownloader.adapter.VideoStatusAdapter;
import com.rv.statusdownloader.helpers.FileSelectionListener;
import com.rv.statusdownloader.helpers.StatusFiles;
import com.rv.statusdownloader.utils.AdTimePrefs;
import com.rv.statusdownloader.utils.AppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class WhatsAppVideosFragment extends Fragment implements FileSelectionListener {

    RecyclerView recyclerView;
    VideoStatusAdapter adapter;
    /**
     * Replaced in onCreateView by the list from StatusFiles and passed to the adapter.
     */
    ArrayList<Object> mediaFiles = new ArrayList<>();
    TextView messageView;
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.video_fragment, container, false);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait....");
        // Not cancelable, so only hideProgress closes it; it exists once onCreateView has run.
        progressDialog.setCancelable(false);

        recyclerView = rootView.findViewById(R.id.videoRecyclerView);
        messageView = rootView.findViewById(R.id.messagedisplay);

        mediaFiles = StatusFiles.listWhatsAppStatuses("Bussiness", "Video");

        // With no files the list stays hidden, the no-data text shows, and adapter remains null.
        if (mediaFiles.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            adapter = new VideoStatusAdapter(getActivity(), mediaFiles, this);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(getString(R.string.no_data));
        }
        return rootView;

    }

    @Override
    public void onFileSelected(int position, File file, String action) {
        // Check for ad eligibility
        if (AppConfig.isNetworkAvailable(getActivity()) && AppConfig.hasPermissions(getActivity(), AppConfig.PERMISSIONS)) {
            showAdOrAction(position, file, action);
        } else {
            // Reached when there is no network or the permissions are missing; the action runs
            // with no ad.
            performAction(position, file, action);
        }
    }

    /**
     * Shows an ad at most once per adIntervalSeconds, measured from the time kept in
     * AdTimePrefs; otherwise the action runs directly. Any exception, such as an unparsable stored
     * time, also runs the action directly.
     */
    void showAdOrAction(int position, File file, String action) {
        try {
            // Check if ad is enabled
            if (!AppConfig.interstitialAdUnitId.equals("")) {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentTime = timeFormat.format(c.getTime());

                String lastSavedTime = AdTimePrefs.getLastAdTime();
                // An empty stored time means no ad was requested before, so this selection loads
                // one.
                if (lastSavedTime.equals("")) {
                    loadAdThenRun(position, file, action);
                    // Stored when the load starts, so the interval counts from the request even if
                    // the ad never loads.
                    AdTimePrefs.setLastAdTime(currentTime);
                } else {
                    Date date1 = timeFormat.parse(currentTime);
                    Date date2 = timeFormat.parse(AdTimePrefs.getLastAdTime());
                    // Both times hold whole seconds. Example: a stored time 90 seconds ago gives
                    // 90; if adIntervalSeconds were 60, an ad loads, while exactly 60 runs the
                    // action at once. A stored time ahead of now gives a negative value and no ad.
                    long timeDiffSec = TimeUnit.MILLISECONDS.toSeconds(date1.getTime() - date2.getTime());
                    if (timeDiffSec > AppConfig.adIntervalSeconds) {
                        loadAdThenRun(position, file, action);
                        AdTimePrefs.setLastAdTime(currentTime);
                    } else {
                        performAction(position, file, action);
                    }
                }
            } else {
                performAction(position, file, action);
            }
        } catch (Exception e) {
            // If ad logic fails, perform action directly
            performAction(position, file, action);
        }
    }

    private void loadAdThenRun(int position, File file, String action) {
        // The dialog stays up until a load callback hides it; the action runs from those
        // callbacks, not here.
        showProgress();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(getActivity(), AppConfig.interstitialAdUnitId,
                new com.google.android.gms.ads.AdRequest.Builder().build(), new WhatsAppVideoAdLoadCallback(this, position, file, action));
    }

    final void performAction(int position, File file, String action) {
        // Only Save is handled; any other action string does nothing, and a null one throws
        // NullPointerException.
        if (action.equals("Save")) {
            saveFile(file);
        }
    }

    public void saveFile(File file) {
        try {
            // Shown before the copy and hidden on both the success and failure paths, each with
            // its own toast.
            showProgress();
            try {
                StatusFiles.copyAndScan(file, "Bussiness");
                Toast.makeText(getActivity(), getString(R.string.story_saved), Toast.LENGTH_SHORT).show();
                hideProgress();
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.saving_failed), Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        } catch (Exception e) {
            // The outer catch covers failures from showProgress itself, such as a dialog not yet
            // created.
            hideProgress();
            Toast.makeText(getActivity(), getString(R.string.saving_failed), Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgress() {
        progressDialog.show();
    }

    public void hideProgress() {
        progressDialog.dismiss();
    }

}
