/*
 * On each broadcast it asks AppConfig.isNetworkAvailable whether the active network is connected,
 * then calls the listener's onNetworkAvailable or onNetworkLost.
 */
package com.rv.statusdownloader.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for CONNECTIVITY_ACTION; tells its listener on each broadcast whether a network is
 * connected.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public interface ConnectivityListener {
        void onNetworkAvailable();

        void onNetworkLost();
    }

    private ConnectivityListener listener;

    public void setConnectivityListener(ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // setConnectivityListener must run before the first broadcast arrives, because the
        // listener is called here with no null check.
        if (AppConfig.isNetworkAvailable(context)) {
            listener.onNetworkAvailable();
        } else {
            listener.onNetworkLost();
        }
    }
}
