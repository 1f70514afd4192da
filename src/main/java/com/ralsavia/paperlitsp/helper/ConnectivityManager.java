/*
 * Keeps the last known network state. When told the connectivity changed, it shows a short toast
 * only if the state actually flipped, first cancelling any toast still on screen so messages never
 * pile up.
 */
package com.ralsavia.paperlitsp.helper;

import android.content.Context;
import android.widget.Toast;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.reader.util.ColorUtils;

/**
 * Tells the user when the device goes offline and when it is back online.
 */
public class ConnectivityManager {
    private final Context context;
    private boolean connected;
    private Toast toast;

    public ConnectivityManager(Context context) {
        // The application context is kept, so the toasts don't hold on to the activity or service
        // that built this.
        this.context = context.getApplicationContext();
        connected = ColorUtils.isNetworkAvailable(this.context);
    }

    public void onConnectivityChanged() {
        boolean nowConnected = ColorUtils.isNetworkAvailable(context);
        if (nowConnected != connected) {
            connected = nowConnected;
            release();
            toast = Toast.makeText(context, nowConnected ? R.string.sp_online : R.string.sp_offline, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /** Takes back a message still showing. */
    public void release() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
