/*
 * Logs, on each connectivity broadcast, whether an active network is connected; getIntentFilters
 * gives the filter to register the receiver with.
 */
package com.obvizo.v2.core.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Logs each change of the device's connectivity.
 */
public class NetworkConnectivityChangedReceiver extends BroadcastReceiver {

    private static final String TAG = NetworkConnectivityChangedReceiver.class.getSimpleName();

    public static IntentFilter getIntentFilters() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which is logged as not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        GBLog.i(TAG, "connectivity changed, connected: " + (info != null && info.isConnected()));
    }
}
