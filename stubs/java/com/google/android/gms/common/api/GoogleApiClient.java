/*
 * Stand-in for Google Play services (com.google.android.gms), which can't be had here: only the members the
 * app's sign-in code calls, under the real library's names. Play services report themselves missing
 * (ConnectionResult.SERVICE_MISSING), so the app's own error paths run.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects to Play services; connecting fails (asynchronously, on the main thread) with the
 * availability result, which is SERVICE_MISSING here.
 */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Builder builder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;

    private GoogleApiClient(Builder builder) {
        this.builder = builder;
    }

    public void connect() {
        if (connecting) {
            return;
        }
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(builder.context);
                for (OnConnectionFailedListener listener : builder.failedListeners) {
                    listener.onConnectionFailed(new ConnectionResult(status));
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
    }

    /** Play services are missing here, so a client never connects. */
    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return connecting;
    }
}
