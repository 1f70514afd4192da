/*
 * Drives the previewer's sign-in flow end to end under Robolectric against the stub server. setUp
 * starts the launch activity, waits for a configuration-loaded local broadcast, follows the intent
 * it started to SPSignInActivity, and waits until the login form is visible. Each test then types
 * and clicks through small helpers. Sign-in, list loading and searches finish asynchronously, so
 * the helpers poll with AppTest.waitFor instead of reading state once. Every controller built by
 * start is kept in started, in start order: index 0 is the splash, index 1 is the sign-in
 * activity, which the rotation tests recreate.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavia.AppTest;
import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPLoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The previewer's sign-in screen, reached from the app's start with no project picked. */
@RunWith(RobolectricTestRunner.class)
public class SPSignInActivityTest {
    /**
     * Counts configuration-loaded broadcasts. startSplash compares against the count read just
     * before it starts an activity, so a broadcast from an earlier start can't satisfy its wait.
     */
    private final AtomicInteger configurationLoaded = new AtomicInteger();
    /**
     * Filled by start in start order. tearDown destroys every entry, and the rotation tests take
     * index 1 as the sign-in activity's controller.
     */
    private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
    private Context context;
    /**
     * Replaced when a test recreates the activity, so the view helpers always look up the live
     * instance rather than the destroyed one.
     */
    private SPSignInActivity activity;

    @Before
    public void setUp() throws Exception {
        // The stub server and services are set up before any activity starts, because the splash
        // begins loading its configuration as soon as it is set up.
        AppTest.server();
        AppTest.bindServices();
        context = RuntimeEnvironment.getApplication();
        // The receiver is registered before the splash starts so its first broadcast can't be
        // missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                configurationLoaded.incrementAndGet();
            }
        }, new IntentFilter("SPApplication.configurationLoaded"));

        // The package's own launch intent starts the splash. The assertion below checks that the
        // splash hands over to the sign-in screen.
        Activity splash = startSplash(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SPSignInActivity.class.getName(), next.getComponent().getClassName());
        activity = start(SPSignInActivity.class, next);
        // The login fragment can be attached after setup returns, so the form's visibility is
        // polled.
        AppTest.waitFor(() -> loginForm() != null && loginForm().getVisibility() == View.VISIBLE);
    }

    /**
     * The activities end with the test, so their receivers don't hear the next test's broadcasts;
     * the posted work runs first (the buttons' debouncing is re-armed by a posted task).
     */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * setup() takes the activity through create, start and resume. Recording the controller here
     * is what lets tearDown destroy it later.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private Activity startSplash(Intent intent) throws Exception {
        // The snapshot is read before the activity starts, so only a broadcast sent by this start
        // ends the wait.
        int before = configurationLoaded.get();
        Activity splash = start(SPSplashScreenActivity.class, intent);
        AppTest.waitFor(() -> configurationLoaded.get() > before);
        return splash;
    }

    /**
     * The fragment in the sign_in_content container tells which screen is shown. loginForm returns
     * null for any other fragment, so waits can poll it without casting.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.sign_in_content);
    }

    private View loginForm() {
        return shown() instanceof SPLoginFragment ? shown().getView() : null;
    }

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    private Button signInButton() {
        return (Button) activity.findViewById(R.id.ralsavia_sign_in_button);
    }

    /**
     * Filling both fields enables the button, as signInStaysDisabledUntilBothFieldsAreFilled
     * shows; without that the click would do nothing.
     */
    private void signIn(String email, String password) {
        field(R.id.login_layout_edittext_email).setText(email);
        field(R.id.login_layout_edittext_psw).setText(password);
        signInButton().performClick();
    }

    private RecyclerView appList() throws Exception {
        // Waits until the list fragment has a view and the progress indicator is gone, then lays
        // out the window so the RecyclerView binds its visible rows.
        AppTest.waitFor(() -> shown() instanceof SPAppListFragment && shown().getView() != null
                && activity.findViewById(R.id.sign_in_progress).getVisibility() == View.GONE);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_app_list_view);
        layOut();
        return list;
    }

    /**
     * Measures and lays out the whole window at a fixed 480 by 800. The row lookups and the
     * 5000-pixel scrolls rely on this size.
     */
    private void layOut() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private RecyclerView signedInList() throws Exception {
        signIn("editor@ralsavia.com", "preview123");
        RecyclerView list = appList();
        // The first page holds ten apps, and later tests use ten as the full, unfiltered count.
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 10);
        return list;
    }

    private String rowName(RecyclerView list, int position) {
        // Scrolling and then laying out binds a holder at that position. Without the layout pass,
        // findViewHolderForAdapterPosition can return null.
        list.scrollToPosition(position);
        layOut();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.application_list_element_app_name)).getText().toString();
    }

    @Test
    public void rightCredentialsLoadTheAppList() throws Exception {
        RecyclerView list = signedInList();
        assertEquals("Ralsavia Demo Newsstand", rowName(list, 0));
    }

    @Test
    public void signInAfterARotationLoadsTheAppList() throws Exception {
        // Recreating the sign-in controller stands in for a rotation. The new instance has to show
        // the form again before signing in.
        activity = (SPSignInActivity) started.get(1).recreate().get();
        AppTest.waitFor(() -> loginForm() != null && loginForm().getVisibility() == View.VISIBLE);
        assertEquals("Ralsavia Demo Newsstand", rowName(signedInList(), 0));
    }

    @Test
    public void aRotationBeforeTheSignInsAnswerLoadsTheAppList() throws Exception {
        // the sign-in waits on the task runner until the screen has been rotated
        CountDownLatch rotated = new CountDownLatch(1);
        // The blocking task is queued before signIn, so the sign-in's work waits behind it. The
        // 10-second timeout keeps a stuck latch from hanging the test.
        DependencyInjector.getModule().taskRunner().execute(() -> {
            try {
                rotated.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        signIn("editor@ralsavia.com", "preview123");
        activity = (SPSignInActivity) started.get(1).recreate().get();
        // The latch opens only after recreate, so the answer reaches the new activity instance,
        // and appList must still find the list there.
        rotated.countDown();
        assertEquals("Ralsavia Demo Newsstand", rowName(appList(), 0));
    }

    @Test
    public void wrongCredentialsShowTheErrorAndClearThePassword() throws Exception {
        signIn("editor@ralsavia.com", "wrong");
        // The toast arrives asynchronously and is polled. Clearing the password leaves only one
        // field filled, which is why the button ends up disabled.
        AppTest.waitFor(() -> "Wrong e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", field(R.id.login_layout_edittext_psw).getText().toString());
        assertFalse(signInButton().isEnabled());
        assertTrue(shown() instanceof SPLoginFragment);
    }

    @Test
    public void signInStaysDisabledUntilBothFieldsAreFilled() {
        assertFalse(signInButton().isEnabled());
        field(R.id.login_layout_edittext_email).setText("editor@ralsavia.com");
        assertFalse(signInButton().isEnabled());
        field(R.id.login_layout_edittext_psw).setText("preview123");
        assertTrue(signInButton().isEnabled());
    }

    @Test
    public void offlineSignInShowsTheNoConnectionMessage() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the message is asserted without any wait, so it is shown within
        // the click itself and the login fragment stays.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        signIn("editor@ralsavia.com", "preview123");
        assertEquals(context.getString(R.string.sp_err_login_no_conn), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof SPLoginFragment);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        RecyclerView list = signedInList();
        // 5000 pixels is far beyond ten rows in an 800-pixel window, so the list reaches its end
        // and asks for the next page. That page takes the count from 10 to 13.
        list.scrollBy(0, 5000);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Photo Annual", rowName(list, 12));

        // past the last page, the loading row goes again without a new page
        list.scrollToPosition(0);
        layOut();
        list.scrollBy(0, 5000);
        // Right after the second scroll the count is 14, made of 13 rows plus the loading row. It
        // falls back to 13 once the empty answer arrives.
        assertEquals(14, list.getAdapter().getItemCount());
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("Photo Annual", rowName(list, 12));
    }

    @Test
    public void searchNarrowsTheListAndResetClearsIt() throws Exception {
        RecyclerView list = signedInList();
        SearchView search = (SearchView) activity.findViewById(R.id.search_app);
        // Passing true submits the query, which is what starts the filtered load.
        search.setQuery("sailing", true);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Sailing Today", rowName(list, 0));

        search.setQuery("no such magazine", true);
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 0);
        // A query with no matches leaves the adapter empty and shows the no-results message in its
        // own view.
        assertEquals(context.getString(R.string.sp_no_results),
                ((TextView) activity.findViewById(R.id.fragment_no_apps_available_message)).getText().toString());

        // Reset brings back the ten unfiltered rows and clears the search field's text.
        activity.findViewById(R.id.filter_reset).performClick();
        AppTest.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("", search.getQuery().toString());
    }

    @Test
    public void pickingAnAppSavesItAndReloadsTheConfiguration() throws Exception {
        RecyclerView list = signedInList();
        layOut();
        // Row 0 is the first app. Picking it finishes the sign-in activity, which is polled below.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppTest.waitFor(() -> activity.isFinishing());

        // The pick stores the project id under both key names, along with the bundle id and the
        // remote configuration address.
        SharedPreferences preferences = context.getSharedPreferences("Ralsavia", 0);
        assertEquals("demo", preferences.getString("projectId", null));
        assertEquals("demo", preferences.getString(SPSignInActivity.SAVED_PROJECT_ID_KEY, null));
        assertEquals("com.ralsavia.android.smagazine", preferences.getString("bundleId", null));
        assertEquals("http://127.0.0.1:8089/config/remote.json",
                preferences.getString("FirebaseService.firebaseUrl", null));

        // After finishing, the activity starts the splash again. startSplash waits for a fresh
        // configuration broadcast, so the config read below is the one reloaded for the picked
        // project.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SPSplashScreenActivity.class.getName(), next.getComponent().getClassName());
        Activity splash = startSplash(next);
        AppConfig config = DependencyInjector.getModule().appConfig();
        assertEquals("demo", config.getProjectId());
        assertEquals("Ralsavia Remote Edition", config.getProjectName());
        assertTrue(config.isConfigured());
        assertEquals(PPNativeHomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutReturnsToTheLoginForm() throws Exception {
        signedInList();
        // Logout brings back the login form with the password empty.
        activity.findViewById(R.id.fragment_app_list_header_logout_icon).performClick();
        AppTest.waitFor(() -> loginForm() != null && loginForm().getVisibility() == View.VISIBLE);
        assertTrue(field(R.id.login_layout_edittext_psw).getText().toString().isEmpty());
    }

    @Test
    public void googlePlusSignInEndsInThePlayServicesMissingPath() throws Exception {
        View googleButton = activity.findViewById(R.id.plus_sign_in_button);
        // In this environment the first click ends in the error toast and the second in a showing
        // dialog, while the login fragment stays on screen.
        googleButton.performClick();
        AppTest.waitFor(() -> "Error during g+ login".equals(ShadowToast.getTextOfLatestToast()));

        googleButton.performClick();
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(shown() instanceof SPLoginFragment);
    }
}
