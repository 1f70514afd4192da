/*
 * Runs the home screen's three toolbars (newsstand, first level, second level) and the first- and
 * second-level fragment containers of a PPNativeHomeActivity. It looks each view up by id on every
 * call. initialize must run first. On a fresh start it opens the configured start deep link; on
 * recreation it restores toolbars, navigation clicks, the open second level and first-level
 * visibility from the Bundle written by saveState. secondLevelTag is the only state that decides
 * whether closeSecondLevel acts. The view also listens to the model's color so the status bar
 * follows it.
 */
package com.ralsavia.paperlitsp.navigation;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitsp.deeplink.DeepLinkHandler;
import com.ralsavia.paperlitsp.presentation.view.activity.HomePresenter;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.reader.model.ModelRepository;
import com.ralsavia.reader.util.ColorUtils;

import java.util.List;

public class HomeNavigationView implements NavigationView, ModelRepository.LayoutListener {

    private FragmentActivity activity;
    /**
     * Supplies the status bar color; this view registers as its listener in initialize.
     */
    private ModelRepository homeModel;
    /**
     * Told when the second level is shown and when it has finished hiding.
     */
    private HomePresenter homePresenter;
    /**
     * Tag of the second-level fragment now on screen, or null when none. It is set in
     * showSecondLevelFragment and cleared in removeSecondLevelFragment.
     */
    private String secondLevelTag;
    private AppConfig configuration;

    /**
     * The activity and presenter are not known yet, so any method that touches views needs
     * initialize or attachHost to have set activity first.
     */
    public HomeNavigationView(ModelRepository homeModel, AppConfig configuration) {
        this.homeModel = homeModel;
        this.configuration = configuration;
    }

    @Override
    public void initialize(FragmentActivity activity, HomePresenter homePresenter, Bundle state) {
        this.activity = activity;
        this.homePresenter = homePresenter;
        // A null Bundle means a fresh start rather than a recreation, so the start deep link is
        // opened only once per task.
        if (state == null) {
            prepareActivity(activity);
            String deepLink = configuration.getStartDeepLink();
            // Falls back to the newsstand when the configured deep link is not handled
            DeepLinkHandler handler = new DeepLinkHandler();
            if (!handler.openDeepLink(activity, deepLink)) {
                handler.openDeepLink(activity, "ralsavia://opennewsstand");
            }
        } else {
            restoreState(state);
        }
        // This runs in both branches, so the current color is applied at once and later changes
        // arrive through onColorChanged.
        registerColorListener();
    }

    private void prepareActivity(FragmentActivity activity) {
        // The cast requires a PPNativeHomeActivity host; any other activity throws
        // ClassCastException here.
        PPNativeHomeActivity instance = (PPNativeHomeActivity) activity;
        instance.refreshHeader();
    }

    private void registerColorListener() {
        applyStatusBarColor(homeModel.getColor());
        homeModel.addListener(this);
    }

    private void applyStatusBarColor(int color) {
        // Below Lollipop the color is ignored. The flag is added before setStatusBarColor because
        // the window draws a status bar color only when it owns the system bar backgrounds.
        if (ColorUtils.isLollipopOrAbove()) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * The keys written here are the ones restoreState reads back; renaming one on just one side
     * loses that part of the state.
     */
    @Override
    public void saveState(Bundle state) {
        saveFirstLevelVisibility(state);
        saveSecondLevelTag(state);
        getNewsstandToolbar().saveState(state);
        getFirstLevelToolbar().saveState(state);
        getSecondLevelToolbar().saveState(state);
    }

    private void saveFirstLevelVisibility(Bundle state) {
        // Only VISIBLE saves as true, so INVISIBLE and GONE both come back hidden.
        state.putBoolean("SecondLevelHandler.firstLevelEnabled", getFirstLevelContainer().getVisibility() == View.VISIBLE);
    }

    private void saveSecondLevelTag(Bundle state) {
        // A null tag is stored when no second level is open.
        state.putString("SecondLevelHandler.tagsSecondLevel", getSecondLevelTag());
    }

    /**
     * Toolbars restore their own state first. Navigation clicks are then bound again, because
     * listeners are not kept in the Bundle. After that the second level is shown again, and
     * first-level visibility is set last.
     */
    private void restoreState(Bundle savedInstanceState ) {
        getNewsstandToolbar().restoreState(activity, savedInstanceState);
        getFirstLevelToolbar().restoreState(activity, savedInstanceState);
        getSecondLevelToolbar().restoreState(activity, savedInstanceState);
        setupNewsstandNavigation();
        setupFirstLevelNavigation();
        restoreSecondLevel(savedInstanceState);
        restoreFirstLevelVisibility(savedInstanceState);
    }

    private void restoreFirstLevelVisibility(Bundle savedInstanceState) {
        // Bundle.getBoolean gives false for a missing key, so a Bundle without it hides the first
        // level.
        boolean isVisible = savedInstanceState.getBoolean("SecondLevelHandler.firstLevelEnabled");
        if (isVisible) {
            showFirstLevelContainer();
        } else {
            hideFirstLevelContainer();
        }
    }

    private void setupFirstLevelNavigation() {
        bindFirstLevelNavigationClick();
    }

    private void setupNewsstandNavigation() {
        bindNewsstandNavigationClick();
    }

    /**
     * Title, menu and listener are put on the first-level toolbar before its container is made
     * visible.
     */
    @Override public void showFirstLevel(String title, List<ToolbarCommand> commands,
                                         List<MenuItem> menuItems, Toolbar.OnMenuItemClickListener menuListener) {
        setFirstLevelTitle(title);
        setFirstLevelMenu(menuItems, commands);
        setFirstLevelMenuListener(menuListener);
        showFirstLevelContainer();
    }

    public void setFirstLevelMenuListener(Toolbar.OnMenuItemClickListener menuListener) {
        getFirstLevelToolbar().setOnMenuItemClickListener(menuListener);
    }

    private void showFirstLevelContainer() {
        getFirstLevelContainer().setVisibility(View.VISIBLE);
    }

    /**
     * Showing the newsstand toolbar hides the first-level container as INVISIBLE, so that
     * container still keeps its layout space.
     */
    @Override public void showNewsstandToolbar(BitmapDrawable logo, List<ToolbarCommand> commands,
                                               List<MenuItem> menuItems, Toolbar.OnMenuItemClickListener menuListener) {
        setNewsstandLogo(logo);
        setNewsstandMenu(menuItems, commands);
        setNewsstandMenuListener(menuListener);
        hideFirstLevelContainer();
    }

    private void hideFirstLevelContainer() {
        getFirstLevelContainer().setVisibility(View.INVISIBLE);
    }

    private void setFirstLevelTitle(String title) {
        getFirstLevelToolbar().setToolbarTitle(title);
        // Setting a title also rebinds the navigation click, which opens the side menu.
        bindFirstLevelNavigationClick();
    }

    /**
     * The listener reads the activity field when clicked, not when bound, so it uses whichever
     * host attachHost set last.
     */
    private void bindFirstLevelNavigationClick() {
        getFirstLevelToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((PPNativeHomeActivity) activity).onNavigationIconClick();
            }
        });
    }

    private void setNewsstandLogo(BitmapDrawable logo) {
        getNewsstandToolbar().setToolbarLogo(logo);
        bindNewsstandNavigationClick();
    }

    private void bindNewsstandNavigationClick() {
        getNewsstandToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((PPNativeHomeActivity) activity).onNavigationIconClick();
            }
        });
    }

    /**
     * The first level passes menu items and commands; the second level passes null items.
     */
    public void setFirstLevelMenu(List<MenuItem> menuItems, List<ToolbarCommand> commands) {
        getFirstLevelToolbar().attach(activity, menuItems, commands);
    }

    @Override public void setNewsstandMenu(List<MenuItem> menuItems, List<ToolbarCommand> commands) {
        getNewsstandToolbar().attach(activity, menuItems, commands);
    }

    /**
     * Joins a recreated home activity: the newsstand menu clicks go to it.
     */
    @Override public void attachHost(FragmentActivity host) {
        // Replacing the activity sends every later view lookup and fragment transaction to the new
        // host.
        this.activity = host;
        // The host must implement Toolbar.OnMenuItemClickListener, or this cast throws
        // ClassCastException.
        setNewsstandMenuListener((Toolbar.OnMenuItemClickListener) host);
    }

    @Override public void setNewsstandMenuListener(Toolbar.OnMenuItemClickListener menuListener) {
        getNewsstandToolbar().setOnMenuItemClickListener(menuListener);
    }

    /**
     * The callback is skipped when no fragment has the tag. The cast assumes any fragment found
     * under the tag is a NavigationFragment.
     */
    @Override public void findFragment(String fragmentTag, FragmentCallback callback) {
        Fragment fragment = findFragmentByTag(fragmentTag);
        if (fragment != null) {
            callback.onFragmentFound((NavigationFragment) fragment);
        }
    }

    /**
     * The toolbar is set up with title, arrow navigation and commands before the fragment
     * transaction is committed.
     */
    @Override public void showSecondLevel(Fragment fragment, String title, List<ToolbarCommand> commands, String fragmentTag) {
        setSecondLevelTitle(title);
        setSecondLevelMenu(commands);
        showSecondLevelFragment(fragment, fragmentTag);
    }

    private void showSecondLevelFragment(Fragment fragment, String fragmentTag) {
        // The replace goes on the back stack under its own tag, so a back press pops it. It slides
        // in from the right, with no exit animation for the fragment it covers.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, 0)
                .replace(R.id.native_home_activity_fragment_second_level, fragment, fragmentTag)
                .addToBackStack(fragmentTag)
                .commit();
        // The tag is recorded right after commit. commit is asynchronous, so the fragment may not
        // be attached yet when the presenter is told.
        secondLevelTag = fragmentTag;
        homePresenter.onSecondLevelShown();
        getSecondLevelContainer().setVisibility(View.VISIBLE);
    }

    /**
     * The fragment is removed with no back stack entry. Hiding the container and calling
     * onSecondLevelHidden wait for the toolbar's burger animation, but the tag is cleared at once,
     * so hasSecondLevel turns false before the container is gone.
     */
    private void removeSecondLevelFragment() {
        if (getSecondLevelTag() != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(getSecondLevelTag());
            fragmentManager
                    .beginTransaction()
                    .setCustomAnimations(0, R.anim.slide_out_to_right)
                    .remove(fragment)
                    .commit();
            getSecondLevelToolbar().animateToBurgerThen(new Runnable() {
                @Override public void run() {
                    getSecondLevelContainer().setVisibility(View.GONE);
                    homePresenter.onSecondLevelHidden();
                }
            });
            secondLevelTag = null;
        }
    }

    private boolean hasSecondLevel() {
        return getSecondLevelTag() != null;
    }

    @Override public void clearSelection() {
        homeModel.setSelectedItem(null);
    }

    /**
     * Replace and show are committed as two separate transactions, and then the first-level
     * container is made visible.
     */
    @Override public void showFirstLevelFragment(Fragment selected, String tag) {
        replaceFragment(getFirstLevelId(), selected, tag);
        showFragment(selected);
        showFirstLevelContainer();
    }

    @Override public boolean hasFragment(String fragmentTag) {
        return findFragmentByTag(fragmentTag) != null;
    }

    @Override public void showDialog(DialogFragment fragment, String tag) {
        fragment.show(activity.getSupportFragmentManager(), tag);
    }

    private Fragment findFragmentByTag(String fragmentTag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        return fragmentManager.findFragmentByTag(fragmentTag);
    }

    /**
     * No back stack entry is added, so a back press does not undo a first-level switch.
     */
    private void replaceFragment(int containerId, Fragment fragment, String tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        transaction.commit();
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.show(fragment);
        transaction.commit();
    }

    /**
     * Layout, scroll and title callbacks from the model are ignored; only color changes reach this
     * view.
     */
    @Override
    public void onLayoutChanged(int layout) {
        /*do nothing*/
    }

    @Override
    public void onScrollChanged(int distanceY) {
        /*do nothing*/
    }

    @Override public void onColorChanged(int color) {
        applyStatusBarColor(color);
    }

    @Override
    public void onTitleChanged(int layout) {
        /*do nothing*/
    }

    /**
     * Does nothing when no tag is recorded, as after a fresh initialize.
     */
    @Override public void closeSecondLevel() {
        if (hasSecondLevel ()) {
            removeSecondLevelFragment();
        }
    }

    private String getSecondLevelTag() {
        return secondLevelTag;
    }

    /**
     * Each lookup goes through the current activity, so after attachHost the views come from the
     * new host.
     */
    private View getSecondLevelContainer() {
        return activity.findViewById(R.id.native_home_activity_fragment_second_level_container);
    }

    private View getFirstLevelContainer() {
        return activity.findViewById(R.id.native_home_activity_fragment_first_level_container);
    }

    private CustomToolbar getFirstLevelToolbar() {
        return (CustomToolbar) activity.findViewById(R.id.native_home_activity_toolbar_first_level);
    }

    private CustomToolbar getSecondLevelToolbar() {
        return (CustomToolbar) activity.findViewById(R.id.native_home_activity_toolbar_second_level);
    }

    private CustomToolbar getNewsstandToolbar() {
        return (CustomToolbar) activity.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
    }

    private int getFirstLevelId() {
        return R.id.native_home_activity_fragment_first_level;
    }

    /**
     * Reuses the fragment the FragmentManager brought back with the activity. It is passed through
     * showSecondLevelFragment, which commits it again under the same tag, records the tag and
     * notifies the presenter. If no fragment has the tag, nothing is restored.
     */
    private void restoreSecondLevel(Bundle savedInstanceState) {
        String secondLevelTag = savedInstanceState.getString("SecondLevelHandler.tagsSecondLevel");
        Fragment fragment = findFragmentByTag(secondLevelTag);
        if (fragment != null) {
            setSecondLevelNavigation();
            showSecondLevelFragment(fragment, secondLevelTag);
        }
    }

    private void setSecondLevelTitle(String title) {
        getSecondLevelToolbar().setToolbarTitle(title);
        setSecondLevelNavigation();
    }

    /**
     * Second-level navigation behaves as back, and the icon animates to an arrow;
     * removeSecondLevelFragment animates it back to the burger.
     */
    private void setSecondLevelNavigation() {
        getSecondLevelToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        getSecondLevelToolbar().animateToArrow();
    }

    private void setSecondLevelMenu(List<ToolbarCommand> commands) {
        // The second level gets commands only, with no menu items.
        getSecondLevelToolbar().attach(activity, null, commands);
    }
}
