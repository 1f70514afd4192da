package com.ralsavia.reader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.reader.util.ColorUtils;

/**
 * Receives the system's connectivity changes and tells its listener whether the device is online.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public interface Listener {
        void onNetworkStateChanged(boolean state);
    }

    private final Listener listener;

    public ConnectivityReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onNetworkStateChanged(ColorUtils.isNetworkAvailable(context));
    }
}
