/*
 * Turns each connectivity broadcast into one connected-or-not flag from NetworkDetactor and passes
 * it to the listener in a static field that MyApplication's setConnectivityListener replaces, so
 * only the last listener set hears it.
 */
package com.zalvotro.networkstatus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the connectivity broadcast and tells the listener that MyApplication holds.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set yet, the broadcast is dropped.
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(NetworkDetactor.isNetworkAvailable(context));
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
