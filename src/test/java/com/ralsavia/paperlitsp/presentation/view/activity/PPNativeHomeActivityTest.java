/*
 * Drives the home newsstand opened through HomeStart, sometimes with a deep link or a named
 * project such as "live" or "broken". The tests cover templates, deep links, the side menu, touch
 * routing, live colour updates, loading errors and broadcasts. Small static helpers look up views,
 * read colours and titles, find side-menu entries and dispatch taps and swipes. Loading runs
 * asynchronously, so most steps wait with AppTest.waitFor, and settle runs after each test to let
 * started loads finish.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.ralsavia.AppTest;
import com.ralsavia.HomeStart;
import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitsp.deeplink.DeepLinkHandler;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.fragment.CreditsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;
import com.ralsavia.reader.model.ModelRepository;
import com.sidemenu.widget.MenuItemView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home newsstand, opened from the app's start with a project picked before. */
@RunWith(RobolectricTestRunner.class)
public class PPNativeHomeActivityTest {

    @Test
    public void homeShowsTheTemplateTheToolbarAndTheTabs() throws Exception {
        PPNativeHomeActivity home = HomeStart.open(null);
        // The tab strip's first child holds the tab views; more than one tab shows the
        // publications have loaded.
        AppTest.waitFor(() -> tabs(home) != null && ((ViewGroup) tabs(home).getChildAt(0)).getChildCount() > 1);

        Fragment tabbed = home.findFragment("PPNativeHomeActivity.tabbedContainerFragment");
        assertTrue(tabbed instanceof NewstandTabbedContainerFragment);
        // The grid is the default template: the tabbed fragment sits in the grid's slot, and the
        // switcher shows the grid.
        assertEquals(R.id.native_home_template_grid_tabbed, ((View) tabbed.getView().getParent()).getId());
        assertEquals(R.id.native_home_template_grid, switcher(home).getCurrentView().getId());
        assertEquals(View.VISIBLE, toolbar(home).findViewById(R.id.native_home_activity_logo).getVisibility());
        List<String> titles = menuTitles(toolbar(home));
        // The toolbar menu holds both the configured commands and the template choices.
        assertTrue(titles.toString(), titles.contains("Newsstand") && titles.contains("Last issue"));
        assertTrue(titles.toString(), titles.contains("Grid") && titles.contains("Cover flow"));
        assertEquals("Issues", ((TextView) ((ViewGroup) tabs(home).getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void aTemplatePickedInTheToolbarMenuSwitchesTheLayout() throws Exception {
        PPNativeHomeActivity home = HomeStart.open(null);
        final AtomicInteger selected = new AtomicInteger();
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records the template number the activity broadcasts when one is chosen; 0 means
                // nothing has arrived yet.
                selected.set(intent.getIntExtra("TemplatedFragment.selectedTemplate", 0));
            }
        }, new IntentFilter("PPNativeHomeActivity.templateSelection"));

        toolbar(home).getMenu().performIdentifierAction(R.id.native_home_activity_menu_template_coverflow, 0);
        AppTest.waitFor(() -> selected.get() != 0);

        // Choosing cover flow broadcasts template 2; the tabbed fragment then moves into the cover
        // flow's slot and a details fragment is added.
        assertEquals(2, selected.get());
        assertEquals(R.id.native_home_template_coverflow, switcher(home).getCurrentView().getId());
        Fragment tabbed = home.findFragment("PPNativeHomeActivity.tabbedContainerFragment");
        assertEquals(R.id.native_home_template_coverflow_tabbed, ((View) tabbed.getView().getParent()).getId());
        assertTrue(home.findFragment("PPNativeHomeActivity.detailFragment") instanceof IssueDetailsFragment);
        // The details' background is the issue's cover (blurred).
        ImageSwitcher background = (ImageSwitcher) home.findViewById(R.id.native_home_issue_details_blurred_background);
        AppTest.waitFor(() -> ((ImageView) background.getCurrentView()).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void deepLinksRunTheirActionsAndUnknownOnesAreRejected() throws Exception {
        // Opening with the openfeed link shows the first-level container above the newsstand.
        PPNativeHomeActivity home = HomeStart.open("ralsavia://openfeed/1");
        View firstLevel = home.findViewById(R.id.native_home_activity_fragment_first_level_container);
        AppTest.waitFor(() -> firstLevel.getVisibility() == View.VISIBLE);

        // The toolbar's "Newsstand" command runs ralsavia://opennewsstand: back to the newsstand.
        MenuItem command = toolbar(home).getMenu().findItem(0);
        assertEquals("Newsstand", command.getTitle().toString());
        // Item id 0 is the first toolbar command; running it hides the first-level container, and
        // the loading spinner ends up GONE.
        toolbar(home).getMenu().performIdentifierAction(0, 0);
        AppTest.waitFor(() -> firstLevel.getVisibility() != View.VISIBLE);
        View spinner = home.findViewById(R.id.native_home_activity_loading_progress);
        AppTest.waitFor(() -> spinner.getVisibility() == View.GONE);

        // handle returns false for an unknown action, another scheme, the right scheme without
        // "//" so that no action host is parsed, and no scheme at all.
        assertFalse(new DeepLinkHandler().handle(home,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ralsavia://nosuchaction/1"))));
        assertFalse(new DeepLinkHandler().handle(home,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/opennewsstand"))));
        assertFalse(new DeepLinkHandler().handle(home,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ralsavia:opennewsstand"))));
        assertFalse(new DeepLinkHandler().handle(home,
                new Intent(Intent.ACTION_VIEW, Uri.parse("opennewsstand"))));
    }

    @Test
    public void theSideMenuOpensWithItsConfiguredEntriesAndRoutesThem() throws Exception {
        PPNativeHomeActivity home = HomeStart.open(null);
        // A swipe from x = 10 to 400 starts at the left edge, which opens the menu.
        swipe(home, 10, 400);
        AppTest.waitFor(() -> entry(home, "Credits") != null && entry(home, "Credits").isShown());

        assertNotNull(entry(home, "Account"));
        assertNotNull(entry(home, "Contact us"));
        assertNotNull(entry(home, "Restore purchases"));
        assertNotNull(entry(home, "Redeem a coupon"));
        // Only the configured entries appear, so Sign in and App list are absent.
        assertNull(entry(home, "Sign in"));
        assertNull(entry(home, "App list"));

        entry(home, "Credits").performClick();
        AppTest.waitFor(() -> home.findFragment("PPNativeHomeActivity.creditsFragment") != null);
        assertTrue(home.findFragment("PPNativeHomeActivity.creditsFragment") instanceof CreditsDialogFragment);

        // A tap beside the menu closes it.
        float right = home.getWindow().getDecorView().getWidth() - 10;
        swipe(home, right, right);
        AppTest.waitFor(() -> entry(home, "Credits") == null || !entry(home, "Credits").isShown());
    }

    @Test
    public void touchesOnTheContentReachItWithoutOpeningTheMenu() throws Exception {
        PPNativeHomeActivity home = HomeStart.open(null);
        AppTest.waitFor(() -> tabs(home) != null && ((ViewGroup) tabs(home).getChildAt(0)).getChildCount() > 2);
        // A swipe from x = 100, away from the edge, must reach the content instead of opening the
        // menu.
        swipe(home, 100, 300);
        // An opened menu would have shrunk the content by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // An opened menu scales the content view, so a scaleX of exactly 1 shows it stayed closed.
        assertEquals(1f, home.findViewById(android.R.id.content).getScaleX(), 0f);

        View archiveTab = ((ViewGroup) tabs(home).getChildAt(0)).getChildAt(2);
        int[] at = new int[2];
        archiveTab.getLocationInWindow(at);
        // The tap lands at the centre of the third tab, in window coordinates; the pager moving to
        // index 2 shows the tap reached the tab.
        tap(home, at[0] + archiveTab.getWidth() / 2f, at[1] + archiveTab.getHeight() / 2f);
        android.support.v4.view.ViewPager pager =
                (android.support.v4.view.ViewPager) home.findViewById(R.id.fragment_tabbed_container_pager);
        AppTest.waitFor(() -> pager.getCurrentItem() == 2);
    }

    @Test
    public void aLiveColourChangeRecoloursTheToolbarAndTheBackground() throws Exception {
        PPNativeHomeActivity home = HomeStart.open("live", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View background = home.findViewById(R.id.native_home_issue_details_blurred_background);
        // The "live" project starts with this colour on both the toolbar and the details
        // background.
        assertEquals(0xFFFFF8E1, color(toolbar(home)));
        assertEquals(0xFFFFF8E1, color(background));

        // The app starts again (the launcher) with the remote configuration to fetch.
        Context context = RuntimeEnvironment.getApplication();
        // Points the remote configuration fetch at the live-update path before the launcher intent
        // starts the splash screen, so that launch fetches a new colour.
        context.getSharedPreferences("Ralsavia", 0).edit()
                .putString("FirebaseService.firebaseUrl", "http://127.0.0.1:8089/config/live-update").commit();
        Robolectric.buildActivity(SPSplashScreenActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        // The already open home takes the new colour, first on the toolbar and then on the
        // background.
        AppTest.waitFor(() -> color(toolbar(home)) == 0xFF263238);

        assertEquals(0xFF263238, color(background));
    }

    @Test
    public void aLiveHomeRotatedTakesEachColourChangeOnce() throws Exception {
        PPNativeHomeActivity home = HomeStart.open("live", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A rotation: the screen is destroyed and built anew.
        home.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final List<Integer> colours = new ArrayList<Integer>();
        // The listener is added after the rotation, so it only counts announcements of the new
        // primary colour.
        DependencyInjector.getModule().modelRepository().addColorListener(new ModelRepository.ColorListener() {
            @Override
            public void onPrimaryColorChanged(int color) {
                colours.add(color);
            }
            @Override
            public void onPrimaryTintColorChanged(int color) {
            }
            @Override
            public void onAccentTintColorChanged(int color) {
            }
            @Override
            public void onAccentColorChanged(int color) {
            }
        });

        // The destroyed screen's colour bindings are gone: only the new one applies the change.
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("Ralsavia", 0).edit()
                .putString("FirebaseService.firebaseUrl", "http://127.0.0.1:8089/config/live-update").commit();
        Robolectric.buildActivity(SPSplashScreenActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        AppTest.waitFor(() -> colours.contains(0xFF263238));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After a further idle period, exactly one announcement of the new colour is expected.
        assertEquals(1, Collections.frequency(colours, 0xFF263238));
    }

    @Test
    public void aLoadingErrorShowsItsMessage() throws Exception {
        // The project's publications can't be had: the tabs' loader broadcasts its error.
        PPNativeHomeActivity home = HomeStart.open("broken", null);
        // The "broken" project cannot load its publications, so the error label shows the loading
        // error text.
        TextView error = (TextView) home.findViewById(R.id.native_home_activity_error_label);
        AppTest.waitFor(error::isShown);
        assertEquals(home.getString(R.string.sp_loading_error), error.getText().toString());

        // Once it is hidden, the next loading shows the spinner, not the old text.
        home.setLoadingVisibility(View.GONE);
        home.setLoadingVisibility(View.VISIBLE);
        assertFalse(error.isShown());
        // Showing the loading again brings back the progress bar and leaves the old error hidden.
        assertTrue(home.findViewById(R.id.native_home_activity_loading_progressbar).isShown());
    }

    @Test
    public void theSpinnerHidesWhenAnIssuesDetailsArrive() throws Exception {
        PPNativeHomeActivity home = HomeStart.open(null);
        AppTest.waitFor(() -> tabs(home) != null && ((ViewGroup) tabs(home).getChildAt(0)).getChildCount() > 1);
        View spinner = home.findViewById(R.id.native_home_activity_loading_progress);
        // The spinner is forced on first so that its hiding can be seen.
        home.setLoadingVisibility(View.VISIBLE);
        AppTest.waitFor(() -> spinner.getVisibility() == View.VISIBLE);

        // A minimal issue with a cover id, issueId and publicationId is enough for the details
        // broadcast to hide the spinner.
        IssueModel issue = new IssueModel(home.getResources().getDisplayMetrics(), null)
                .load("{\"id\":\"http://127.0.0.1:8089/files/covers/demo/1.png\",\"issueId\":\"1\",\"publicationId\":\"demo\"}");
        LocalBroadcastManager.getInstance(home).sendBroadcast(
                new Intent("IssueDetailsFragment.updateDetailInfo").putExtra("paperlitsp.issuemodel", issue));
        AppTest.waitFor(() -> spinner.getVisibility() == View.GONE);
    }

    @Test
    public void aWebContentBroadcastOpensTheWebDialog() throws Exception {
        PPNativeHomeActivity home = HomeStart.open(null);
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("PPNativeHomeActivity.openWebContent")
                .putExtra("PPNativeHomeActivity.webContentUrl", "http://127.0.0.1:8089/files/privacy.html"));
        // The home answers the openWebContent action by adding a WebDialogFragment under its
        // webFragment tag.
        AppTest.waitFor(() -> home.findFragment("PPNativeHomeActivity.webFragment") instanceof WebDialogFragment);
    }

    /** Lets the loads the test started end within it. */
    @After
    public void settle() throws Exception {
        // Runs the main looper through waitFor every 50 ms for half a second, so callbacks from
        // loads started in the test run before the next test.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            AppTest.waitFor(() -> true);
            Thread.sleep(50);
        }
    }

    @Test
    public void theToolbarCommandsAttachedAgainStayInItsMenu() throws Exception {
        PPNativeHomeActivity home = HomeStart.open(null);
        List<ToolbarCommand> commands = DependencyInjector.getModule().appConfig().getToolbarCommands();
        toolbar(home).attach(home, null, commands);
        toolbar(home).attach(home, null, commands);
        // Attaching the same commands twice neither grows the list nor duplicates its titles in
        // the menu.
        assertEquals(2, commands.size());
        assertEquals("[Newsstand, Last issue]", menuTitles(toolbar(home)).toString());
    }

    @Test
    public void theBottomBarFollowsTheLoginUntilAnotherReplacesIt() throws Exception {
        PPNativeHomeActivity home = HomeStart.open(null);
        // The container holds a single bar; switching to cover flow and back to the grid replaces
        // it with a new view.
        ViewGroup bars = (ViewGroup) home.findViewById(R.id.native_home_activity_bottom_bar);
        AppTest.waitFor(() -> bars.getChildCount() == 1 && bars.getChildAt(0).isShown());
        View old = bars.getChildAt(0);
        // The grid picked again builds a new bar in place of the old one.
        toolbar(home).getMenu().performIdentifierAction(R.id.native_home_activity_menu_template_coverflow, 0);
        AppTest.waitFor(() -> switcher(home).getCurrentView().getId() == R.id.native_home_template_coverflow);
        toolbar(home).getMenu().performIdentifierAction(R.id.native_home_activity_menu_template_grid, 0);
        AppTest.waitFor(() -> bars.getChildCount() == 1 && bars.getChildAt(0) != old && bars.getChildAt(0).isShown());

        // After login, the new bar's text changes to the profile label while the old bar keeps the
        // login label, so the replaced bar no longer follows the login.
        DependencyInjector.getModule().accountManager().login("ralsavia",
                new JSONObject().put("email", "reader@ralsavia.example").put("password", "secret"));
        String profile = home.getString(R.string.sp_profile);
        AppTest.waitFor(() -> profile.equals(loginText(bars.getChildAt(0))));
        assertEquals(home.getString(R.string.sp_login), loginText(old));
    }

    private static String loginText(View bar) {
        return ((TextView) bar.findViewById(R.id.template_bottombar_login)).getText().toString();
    }

    private static CustomToolbar toolbar(PPNativeHomeActivity home) {
        return (CustomToolbar) home.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
    }

    private static ViewAnimator switcher(PPNativeHomeActivity home) {
        return (ViewAnimator) home.findViewById(R.id.native_home_activity_template_switcher);
    }

    private static SlidingTabLayout tabs(PPNativeHomeActivity home) {
        return (SlidingTabLayout) home.findViewById(R.id.fragment_tabbed_container_tab_layout);
    }

    private static List<String> menuTitles(CustomToolbar toolbar) {
        List<String> titles = new ArrayList<String>();
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(String.valueOf(menu.getItem(i).getTitle()));
        }
        return titles;
    }

    private static int color(View view) {
        // Expects a ColorDrawable background and throws ClassCastException on any other kind.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * findViewsWithText matches text that contains the title, ignoring case; the first match whose
     * parent is a MenuItemView is returned, or null if none is.
     */
    private static MenuItemView entry(PPNativeHomeActivity home, String title) {
        List<View> found = new ArrayList<View>();
        // The raw cast lets the List be passed as the ArrayList that findViewsWithText declares.
        home.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List) found, title,
                View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.getParent() instanceof MenuItemView) {
                return (MenuItemView) view.getParent();
            }
        }
        return null;
    }

    private static void tap(PPNativeHomeActivity home, float x, float y) {
        // A down at x, y and an up at the same point 20 ms later.
        long down = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger moving right from x = from to x = to (a tap where they are equal), half-way down. */
    private static void swipe(PPNativeHomeActivity home, float from, float to) {
        long down = SystemClock.uptimeMillis();
        float y = home.getWindow().getDecorView().getHeight() / 2f;
        home.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // Moves are sent in 40-pixel steps up to to: from 10 to 400 they fall at 10, 50, … 370,
        // and the up event is sent at 400; when from equals to, a single move is sent.
        for (float x = from; x <= to; x += 40) {
            home.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        home.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, to, y, 0));
    }
}
