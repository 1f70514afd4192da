package com.ralsavia.paperlitsp.presentation.issue;

import android.content.Context;

import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.domain.LoginListener;
import com.ralsavia.paperlitsp.presentation.view.MenuListener;
import com.ralsavia.reader.util.EventTracker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Carries app events to the side menus: a change of the sign-in state refreshes them. Also
 * tracks the page views of the menu screens.
 */
public class EventBus implements LoginListener {
    private final List<MenuListener> menuListeners = new CopyOnWriteArrayList<MenuListener>();
    private final AppConfig appConfig;

    public EventBus(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public void addMenuListener(MenuListener listener) {
        menuListeners.add(listener);
    }

    @Override
    public void onLoginStateChanged() {
        for (MenuListener listener : menuListeners) {
            listener.refresh();
        }
    }

    /** A view of the side menu's screen, sent to the project's events URL. */
    public void trackPageView(Context context) {
        Object eventsUrl = appConfig.getValue("events-url");
        new EventTracker(eventsUrl != null ? eventsUrl.toString() : null, context.getPackageName())
                .trackEvent("pageView", "menu", null);
    }
}
