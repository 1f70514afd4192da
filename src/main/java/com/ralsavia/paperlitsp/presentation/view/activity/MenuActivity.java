/*
 * Abstract base activity that wraps its screen in a SwipeMenuView and forwards menu events to a
 * LeftMenuPresenter. onCreate injects dependencies, attaches the presenter, registers the activity
 * as data listener on the PageNavigator and as menu listener on the EventBus, then builds the
 * swipe menu. Every touch event is routed through the swipe menu. Menu item clicks carry a URL
 * string in the view tag that goes to presenter.onMenuItemSelected, and feeds from DataListener go
 * to presenter.setFeedItems. onDestroy detaches the presenter and navigator, unparents the menu
 * buttons and destroys the swipe menu.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.domain.DataListener;
import com.ralsavia.paperlitcore.domain.Feed;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.issue.EventBus;
import com.ralsavia.paperlitsp.presentation.issue.LeftMenuPresenter;
import com.ralsavia.paperlitsp.presentation.issue.LoginModel;
import com.ralsavia.paperlitsp.presentation.issue.PageNavigator;
import com.ralsavia.paperlitsp.presentation.view.MenuListener;
import com.ralsavia.paperlitsp.presentation.view.MenuView;
import com.ralsavia.paperlitsp.presentation.view.component.SwipeMenuView;
import com.sidemenu.widget.MenuItemView;
import com.webtrekk.android.tracking.Webtrekk;

import java.util.List;

public abstract class MenuActivity extends RalsaviaActivity implements View.OnClickListener, DataListener, MenuListener, MenuView {
    /**
     * Null until setupMenu runs in onCreate, so every method that touches the menu relies on
     * onCreate having completed.
     */
    private SwipeMenuView swipeMenu;
    /**
     * Package-private so the same-package MembersInjector can assign these fields directly.
     */
    LeftMenuPresenter presenter;
    PageNavigator pageNavigator;
    AppConfig appConfig;
    EventBus eventBus;
    LoginModel loginModel;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede the next lines, which call the presenter, navigator and event bus this
        // injection supplies.
        DependencyInjector.inject(this);

        presenter.attach(this, this);
        pageNavigator.setDataListener(this);
        eventBus.addMenuListener(this);
        setupMenu();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The page view is tracked only when the app config enables Webtrekk.
        if (appConfig.isWebtrekkEnabled()) {
            eventBus.trackPageView(Webtrekk.getContext());
        }

        pageNavigator.resume();
        presenter.onAttach(Webtrekk.getContext());
    }

    @Override
    protected void onInitialize(Bundle icicle) {
        presenter.refreshMenu();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The activity's own dispatch is not called here, so whether touches reach the content
        // views is decided by SwipeMenuView.
        return swipeMenu.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        presenter.returnToAppList();
    }

    @Override
    public void onClick(final View v) {
        // A tag that is not a String throws ClassCastException; a missing tag passes null on as
        // the URL.
        final String url = (String) v.getTag();
        presenter.onMenuItemSelected(this, v, url);
    }

    @Override
    public void openMenu() {
        swipeMenu.open();
    }

    @Override
    public void closeMenu() {
        swipeMenu.close();
    }

    @Override
    public void hideMenu() {
        swipeMenu.hide();
    }

    private void setupMenu() {
        swipeMenu = new SwipeMenuView(this);

        // Swipe callbacks go to this activity as the MenuListener.
        swipeMenu.setSwipeListener(this);
        swipeMenu.setScaleValue(0.6f);
        // The same direction keys, 0 and 1, are used for getButtons in removeMenuButtons.
        swipeMenu.setSwipeDirectionDisable(1);
    }

    /**
     * Touches that start on this view never open the menu.
     */
    protected void setSwipeIgnoreArea(View view) {
        swipeMenu.addIgnoredView(view);
    }

    protected void closeMenuIfOpen() {
        // Does nothing when the menu is already closed.
        if (swipeMenu.isOpen()) {
            swipeMenu.close(0);
        }
    }

    protected void setMenuBackground(String backgroundColor) {
        swipeMenu.setBackgroundColor(backgroundColor);
    }

    protected void addToMenu(View header) {
        swipeMenu.addHeaderView(header);
    }

    @Override
    public void refresh() {
        presenter.refreshSsoButton();
    }

    @Override
    public void loadContent(Feed feed) {
        presenter.setFeedItems(feed);
    }

    @Override
    public void clearContent() {
        // Clearing is done by passing a null feed, so the presenter's setFeedItems must accept
        // null.
        loadContent(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.onDetach();

        pageNavigator.detach();
        // Dropped after detach so the activity holds no reference to it; isFirstRun would fail
        // after this point.
        pageNavigator = null;
        // Buttons are detached from their parents before the swipe menu itself is destroyed.
        removeMenuButtons();
        swipeMenu.destroy();
    }

    private void removeMenuButtons() {
        for (MenuItemView b : swipeMenu.getButtons(0)) {
            // Assumes each button still has a parent; one that was already removed yields null
            // here and throws on removeView.
            ViewGroup vg = (ViewGroup) b.getParent();
            vg.removeView(b);
        }

        for (MenuItemView b : swipeMenu.getButtons(1)) {
            ViewGroup vg = (ViewGroup) b.getParent();
            vg.removeView(b);
        }
    }

    @Override
    public MenuItemView addMenuItem(String title, int iconRes, int direction) {
        MenuItemView menuButton = new MenuItemView(this, iconRes, title);
        // Registering this activity routes the click through onClick, which reads the URL from the
        // tag.
        menuButton.setOnClickListener(this);
        swipeMenu.addButton(menuButton, direction);

        return menuButton;
    }

    @Override
    public MenuItemView addMenuItem(String title, String iconUrl, int direction) {
        // The URL-icon overload uses TextMenuItemView; the int overload above uses a plain
        // MenuItemView with a resource icon.
        final MenuItemView menuItemView = new TextMenuItemView(this, iconUrl, title);
        menuItemView.setOnClickListener(this);
        swipeMenu.addButton(menuItemView, direction);
        return menuItemView;
    }

    @Override
    public void setMenuItems(List<MenuItemView> buttons, int swipeDirection) {
        swipeMenu.setButtons(buttons, swipeDirection);
    }

    @Override
    public boolean isFirstRun() {
        return pageNavigator.isFirstRun();
    }

    @Override
    public void setProgressVisibility(int visibility) {
        swipeMenu.setProgressVisibility(visibility);
    }

    /**
     * The account entry opens the same sign-in/account screen as the sign-in entry.
     */
    @Override
    public void showAccount() {
        closeMenu();
        // A null view and the fixed URL "sso" travel the same presenter path as a menu click.
        presenter.onMenuItemSelected(this, null, "sso");
    }

    @Override
    public void goBack() {
        closeMenu();
        // onBackPressed also calls presenter.returnToAppList after the system back handling.
        onBackPressed();
    }

    @Override
    public boolean isSignedIn() {
        return loginModel.isLoggedIn();
    }
}
