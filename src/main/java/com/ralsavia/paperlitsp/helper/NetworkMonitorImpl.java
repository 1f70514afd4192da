/*
 * Watches connectivity broadcasts and forwards each change to the injected ConnectivityManager.
 * start registers a new receiver for the connectivity change action and records it. stop
 * unregisters every recorded receiver and then releases the manager, so stop expects the injection
 * done in the constructor to have set listener.
 */
package com.ralsavia.paperlitsp.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.reader.receiver.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitorImpl implements NetworkMonitor {

    private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

    /**
     * Package-private so the members injector can assign it; it is set during the constructor by
     * DependencyInjector.inject.
     */
    ConnectivityManager listener;

    private final Context context;

    public NetworkMonitorImpl(Context context) {
        this.context = context;
        DependencyInjector.inject(this);

    }

    @Override
    public void start() {
        // Each call registers one more receiver. All of them are kept in receivers so stop can
        // unregister them.
        registerReceiver();
    }

    private void registerReceiver() {
        final ConnectivityReceiver receiver = createReceiver();

        context.registerReceiver(receiver, new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE"));

        receivers.add(receiver);

    }

    private ConnectivityReceiver createReceiver() {
        return new ConnectivityReceiver(new ConnectivityReceiver.Listener() {
            @Override
            public void onNetworkStateChanged(boolean state) {
                // The boolean state is not passed on; the manager is only told that connectivity
                // changed.
                listener.onConnectivityChanged();
            }
        });
    }

    @Override
    public void stop() {
        for (BroadcastReceiver receiver : receivers) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            }
        }
        receivers.clear();

        listener.release();
    }
}
