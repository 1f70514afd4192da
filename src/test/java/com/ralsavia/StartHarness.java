package com.ralsavia;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would: the stub server, the Play billing stand-in, the manifest's launcher
 * intent, then every activity the app starts in turn. Prints the screen it ends on and saves it as
 * target/start-screen.png. Not part of the normal test run: {@code mvn -q -o test -Dtest=StartHarness}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartHarness {

    private static final String PACKAGE = "com.ralsavia.android.smagazine";
    private static final String BILLING_STAND_IN = "com.android.vending.billing.FakePlayBillingService";
    /**
     * At most 20 rounds, ending early after 4 rounds in a row with no new activity: if the splash
     * starts home in round 1, rounds 2 to 5 are quiet and the walk stops after round 5.
     */
    private static final int MAX_ROUNDS = 20;
    private static final int QUIET_ROUNDS = 4;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
        say("stub server: " + server.baseUrl());
        registerBilling();
        AppTest.bindServices();

        Context context = RuntimeEnvironment.getApplication();
        Intent intent = launchIntent(context);
        if (intent == null) {
            throw new AssertionError("the manifest names no MAIN/LAUNCHER activity for " + PACKAGE);
        }
        // Kept outside the try so the last activity reached can still be reported when a later
        // step throws.
        ActivityController<? extends Activity> current = null;
        Throwable failure = null;
        try {
            current = launch(intent);
            int quiet = 0;
            for (int round = 0; round < MAX_ROUNDS && quiet < QUIET_ROUNDS; round++) {
                settle();
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) {
                    quiet++;
                    continue;
                }
                // Any started intent resets the quiet count, including one that leads outside the
                // app and is not followed.
                quiet = 0;
                Class<? extends Activity> cls = activityClass(context, next);
                if (cls == null) {
                    say("started (not followed, no activity of the app): " + next);
                    continue;
                }
                // The old activity is paused and stopped, not destroyed, as when Android moves it
                // behind the new one.
                current.pause().stop();
                current = launch(next);
            }
            // One more settle so the last activity's own startup work has run before the report.
            settle();
        } catch (Throwable t) {
            // Any throwable, errors included, is held so the report below still runs; it is thrown
            // again afterwards, wrapped in an AssertionError.
            failure = t;
        }
        if (current != null) {
            report(current.get());
        }
        if (failure != null) {
            throw new AssertionError("the app failed while starting: " + failure, failure);
        }
    }

    private static void registerBilling() throws Exception {
        try {
            Class.forName(BILLING_STAND_IN).getMethod("register").invoke(null);
            say("billing stand-in registered");
        } catch (ClassNotFoundException e) {
            say("billing stand-in not present: " + BILLING_STAND_IN);
        }
    }

    private static Intent launchIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(PACKAGE);
        if (intent != null) {
            return intent;
        }
        // Fallback when the package manager gives no launch intent: resolve a MAIN/LAUNCHER intent
        // in the package and make it explicit; null when nothing resolves.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PACKAGE);
        ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
        return info == null ? null
                : main.setComponent(new ComponentName(PACKAGE, info.activityInfo.name));
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Class<? extends Activity> cls = activityClass(context, intent);
        // Unlike the loop, which skips intents leading outside the app, launching an intent whose
        // activity has no class fails here.
        if (cls == null) {
            throw new IllegalStateException("activity class not on the class path (not compiled yet?): "
                    + intent.getComponent());
        }
        say("starting " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The app's activity class the intent names or resolves to; null when there is none. */
    private static Class<? extends Activity> activityClass(Context context, Intent intent) {
        ComponentName component = intent.getComponent();
        // An implicit intent is resolved through the package manager to the component that would
        // handle it.
        if (component == null) {
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            return Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Runs what the main thread has due, lets background work (HTTP to the stub server) land, runs it. */
    private static void settle() throws Exception {
        // Main looper tasks due within 250 ms of its clock run first, then started services; the
        // real sleep gives pool threads, such as HTTP to the stub server, time to post results,
        // which the second idle runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        AppTest.runStartedServices();
        Thread.sleep(250);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    private static void report(Activity activity) throws Exception {
        say("== screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View decor = activity.getWindow().getDecorView();
        views(decor);
        if (activity instanceof FragmentActivity) {
            say("== fragments:");
            fragments(((FragmentActivity) activity).getSupportFragmentManager(), "  ");
        }
        save(decor, new File("target/start-screen.png"));
    }

    private static void views(View view) {
        // An invisible or gone view hides its whole subtree; a visible view prints at most two
        // lines, its text and its content description.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String kind = view.getClass().getSimpleName();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            say("  " + kind + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view.getContentDescription() != null && view.getContentDescription().length() > 0) {
            say("  " + kind + " [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                views(group.getChildAt(i));
            }
        }
    }

    private static void fragments(FragmentManager manager, String indent) {
        for (Fragment fragment : manager.getFragments()) {
            // Null entries and fragments not added are skipped; child fragment managers are listed
            // beneath with two more spaces of indent.
            if (fragment == null || !fragment.isAdded()) {
                continue;
            }
            say(indent + fragment.getClass().getName() + (fragment.isVisible() ? "" : " (hidden)")
                    + (fragment.getTag() == null ? "" : " tag=" + fragment.getTag()));
            fragments(fragment.getChildFragmentManager(), indent + "  ");
        }
    }

    private static void save(View decor, File file) throws Exception {
        // A decor never laid out has no size, so it is laid out at exactly 1080 by 1920 pixels,
        // the 360 by 640 dp of the configured screen at xxhdpi's density of 3.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates target/ when absent; should that fail, the FileOutputStream below throws.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        say("== saved " + file.getAbsolutePath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
    }

    private static void say(String line) {
        // The prefix sets the harness's lines apart from other test output.
        System.out.println("[start] " + line);
    }
}
