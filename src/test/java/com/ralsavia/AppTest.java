package com.ralsavia;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests need of the Android system the app runs on: the stub server, the services the
 * app starts, and time for the app's background work.
 */
public final class AppTest {
    private static final Map<String, ServiceController> BOUND = new HashMap<String, ServiceController>();
    private static Application boundApp;

    private AppTest() {
    }

    public static StubServer server() {
        newProcess();
        return StubServer.start(StubServer.DEFAULT_PORT);
    }

    /**
     * Each test is a new app process: Robolectric gives it a new Application, and the
     * process-wide singletons it doesn't know of (the support library's broadcast manager, the
     * app's stores) are dropped here, as a new process would not have them.
     */
    private static void newProcess() {
        clearStaleBroadcastManager();
        StartedServices.clear();
        clearStatic("com.ralsavia.billing.store.TransactionStore", "instance");
        clearStatic("com.ralsavia.billing.store.TransactionDbHelper", "instance");
    }

    /** Drops an earlier app's broadcast manager; this app's own (its onCreate registrations) stays. */
    private static void clearStaleBroadcastManager() {
        try {
            java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            java.lang.reflect.Field appContext = LocalBroadcastManager.class.getDeclaredField("mAppContext");
            instance.setAccessible(true);
            appContext.setAccessible(true);
            Object manager = instance.get(null);
            if (manager != null && appContext.get(manager) != RuntimeEnvironment.getApplication()) {
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clearStatic(String className, String fieldName) {
        try {
            java.lang.reflect.Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the looper, the started services and the background work until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // services start first, as Android runs a started service at once
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Runs each startService intent once, as Android does; a bind starts nothing. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = StartedServices.next()) != null) {
            ServiceController bound = BOUND.get(intent.getComponent().getClassName());
            if (bound != null && boundApp == RuntimeEnvironment.getApplication()) {
                bound.withIntent(intent).startCommand(0, 1);
                continue;
            }
            Class cls = Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
    }

    /**
     * Makes the manifest's services bindable, as Android does: each is created once and its
     * onBind binder handed to every client; started intents then reach that same instance.
     */
    @SuppressWarnings("unchecked")
    public static void bindServices() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        BOUND.clear();
        boundApp = application;
        // Android tells a client of a lost service only, not of its own unbind
        shadowOf(application).setUnbindServiceCallsOnServiceDisconnected(false);
        PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(),
                PackageManager.GET_SERVICES);
        for (ServiceInfo service : info.services != null ? info.services : new ServiceInfo[0]) {
            Class cls = Class.forName(service.name);
            ServiceController controller = Robolectric.buildService(cls).create();
            IBinder binder = ((Service) controller.get()).onBind(new Intent(application, cls));
            if (binder != null) {
                shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                        new Intent(application, cls), new ComponentName(application, cls), binder);
                BOUND.put(service.name, controller);
            }
        }
    }
}
