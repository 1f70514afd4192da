package com.ralsavia;

import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Keeps the services started with startService apart: Robolectric lists each bindService intent
 * among its started services too, while Android starts a service only for startService (a bind
 * reaches onBind alone).
 */
@Implements(className = "android.app.ContextImpl")
public class StartedServices extends ShadowContextImpl {
    private static final Queue<Intent> STARTED = new ConcurrentLinkedQueue<Intent>();

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        STARTED.add(service);
        return super.startService(service);
    }

    /** The next intent given to startService, once; null when none is left. */
    static Intent next() {
        return STARTED.poll();
    }

    static void clear() {
        STARTED.clear();
    }
}
