/*
 * Builds and maintains a two-part side menu from the app settings, feed data and purchase state,
 * and turns item taps into navigation. Items are grouped by tag in menuItems, each group an
 * ordered map from item view to its data. The build steps fill these groups, and updateMenuViews
 * flattens them into the view's two lists in topMenuKeys and bottomMenuKeys order. attach must run
 * first: it stores the activity and view, binds the billing service and registers receivers that
 * re-run the purchase check. A restore shows progress until an update broadcast or a 15 second
 * timer ends it.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionCallback;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.domain.Feed;
import com.ralsavia.paperlitcore.domain.FeedItem;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.billing.store.TransactionStore;
import com.ralsavia.paperlitsp.presentation.PurchaseChecker;
import com.ralsavia.paperlitsp.presentation.view.MenuView;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.sharing.ShareCallbacks;
import com.ralsavia.reader.util.log.Logger;
import com.sidemenu.widget.MenuItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LeftMenuPresenter implements BasePresenter {

    /**
     * Group order of the top list, which is passed to setMenuItems with index 0. A key whose group
     * is missing or empty is skipped.
     */
    private static final String[] topMenuKeys = new String[]{"applist", "account", "home", "feed", "webcontents", "faq", "credits"};
    /**
     * Group order of the bottom list, which is passed with index 1.
     */
    private static final String[] bottomMenuKeys = new String[]{"back", "sso", "restore", "subscriptions", "coupons"};

    private TransactionStore transactionStore;
    private AppConfig appSettings;
    private MenuView menuView;
    private FragmentActivity activity;
    /**
     * Maps a group tag to its items, each item view mapped to its data: an index for plain
     * buttons, the JSONObject for web contents, and the feed item id for feeds. Each group is a
     * LinkedHashMap, so its items keep insertion order when the group is flattened.
     */
    private volatile Map<String, LinkedHashMap<MenuItemView, Object>> menuItems = new HashMap<>();
    private final LocalBroadcastManager broadcastManager;
    private BillingClient billingClient;
    private ServiceConnection billingConnection;
    /**
     * Set when the binding made in bindBillingService connects and cleared on disconnect. It is
     * null until then and is passed as it stands to each PurchaseChecker.
     */
    BillingSPService billingService;
    private final ConfigurationView appState;
    private ShareCallbacks navigator;
    /**
     * A new timer is created by each restore, and restoreReceiver cancels it if the update arrives
     * first.
     */
    private Timer restoreTimer;

    /**
     * An update broadcast re-runs checkPurchases, which adds or removes the subscriptions group.
     */
    private BroadcastReceiver transactionsUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkPurchases();
        }
    };
    /**
     * A reset broadcast triggers the same purchase check as an update.
     */
    private BroadcastReceiver transactionsResetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkPurchases();
        }
    };

    /**
     * Registered during a restore from onProgress. The first matching update cancels the timeout
     * and unregisters this receiver, so later updates do not repeat the message. The text is
     * formatted with the size of the broadcast's transaction list; for example, a list of three
     * transactions gives 3.
     */
    private BroadcastReceiver restoreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cancelRestoreTimeout();
            broadcastManager.unregisterReceiver(this);
            PurchasedTransactionList result = intent.getParcelableExtra("BillingService.transactionList");
            Snackbar snackbar = Snackbar
                    .make(activity.findViewById(android.R.id.content), String.format(context.getString(R.string.sp_restore_completed_message), result.size()), Snackbar.LENGTH_LONG);
            menuView.setProgressVisibility(View.GONE);
            snackbar.show();
        }
    };

    /**
     * Rebuilds the menu, but refreshMenu returns at once unless attach has already set the view.
     */
    @Override
    public void onAttach(Context context) {
        refreshMenu();
    }

    public LeftMenuPresenter(final TransactionStore transactionStore, final ShareCallbacks navigator, final AppConfig appSettings, final LocalBroadcastManager broadcastManager,
                             ConfigurationView appState, BillingClient billingClient) {
        this.appSettings = appSettings;
        this.navigator = navigator;
        this.transactionStore = transactionStore;
        this.broadcastManager = broadcastManager;
        this.appState = appState;
        this.billingClient = billingClient;
    }

    /**
     * Attaches the view and context needed for the presenter to do its job
     */
    public void attach(FragmentActivity activity, MenuView menuView) {
        this.activity = activity;
        this.menuView = menuView;
        // The binding completes asynchronously, so billingService stays null for any purchase
        // check that runs before it connects.
        bindBillingService(activity);
        // Registered on the activity's LocalBroadcastManager instance. onDetach unregisters from
        // that same instance, so the activity must stay set until then.
        LocalBroadcastManager.getInstance(activity).registerReceiver(transactionsUpdatedReceiver, new IntentFilter("BillingService.transactionsUpdated"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(transactionsResetReceiver, new IntentFilter("BillingService.transactionsReset"));
    }

    private void bindBillingService(Context activity) {
        billingConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BillingBinder binder = (BillingBinder) service;
                billingService = binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
            }
        };

        BillingSPService.bind(activity, billingConnection);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDetach() {
        // Unbinds and unregisters using the activity stored by attach, so onDetach needs attach to
        // have run first.
        activity.unbindService(billingConnection);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(transactionsUpdatedReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(transactionsResetReceiver);
        // Clearing menuView makes isViewAttached false. This turns refreshMenu, checkPurchases,
        // setFeedItems, refreshSsoButton and tap handling into no-ops.
        transactionStore = null;
        menuView = null;
    }

    /**
     * Handles the selection of the menu item with the given tag
     */
    public void onMenuItemSelected(FragmentActivity activity, View view, String tag) {
        // A null tag, or a tap after detach, is ignored. A tag that is not listed in the switch
        // also does nothing.
        if (!isViewAttached() || tag == null) {
            return;
        }

        switch (tag) {
            case "account":
                menuView.showAccount();
                break;
            case "sso":
                navigator.showSsoScreen();
                break;
            case "back":
                menuView.goBack();
                break;
            // The web-content and feed cases look up the tapped view itself in its group to find
            // the data stored for it.
            case "webcontents":
                openWebContents(activity, view);
                menuView.closeMenu();
                break;
            case "home":
                navigator.showNewsstand(activity);
                menuView.closeMenu();
                break;
            case "applist":
                openAppList();
                break;
            case "feed":
                openFeed(activity, view);
                menuView.closeMenu();
                break;
            case "coupons":
                navigator.showCoupons(activity);
                break;
            // Restore closes the menu at once; the progress indicator and result message are
            // handled by restorePurchases and its timeout.
            case "restore":
                restorePurchases();
                menuView.closeMenu();
                break;
            case "subscriptions":
                navigator.showSubscriptions(activity);
                break;
            case "faq":
                navigator.showContactUs(activity);
                break;
            case "credits":
                navigator.showCredits(activity);
                break;
        }
    }

    /**
     * Shows loading and clears the stored app state. It then restarts at the splash screen with
     * NEW_TASK and CLEAR_TOP and finishes the current activity.
     */
    private void openAppList() {
        appState.showLoading();
        appSettings.clearAppState();
        Intent intent = new Intent(activity, SPSplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Opens a feed item.
     */
    private void openFeed(FragmentActivity activity, View view) {
        // The stored value is the feed item id put in by buildFeedItems. It is unboxed here and
        // passed to showFeed as the position, together with the text of the item's tv_title view.
        int position = (Integer)menuItems.get("feed").get(view);
        MenuItemView menuItem = (MenuItemView)view;
        navigator.showFeed(activity, position, ((TextView) menuItem.findViewById(R.id.tv_title)).getText());
    }

    /**
     * Opens the web content associated with the clicked button
     */
    private void openWebContents(FragmentActivity activity, View view) {
        // Passes on the whole JSON object that buildWebContentButtons stored for this item.
        JSONObject webContent = (JSONObject)menuItems.get("webcontents").get(view);
        navigator.showWebContent(activity, webContent);
    }

    /**
     * Triggers the asynchronous restore purchase process
     */
    private void restorePurchases() {
        menuView.setProgressVisibility(View.VISIBLE);
        // This billing service comes from the view, not from the billingService field bound by
        // this presenter.
        BillingSPService spBillingService = menuView.getBillingService();
        // If the view has no billing service, no refresh starts, but the timeout below still runs
        // and ends the progress indicator.
        if (spBillingService != null) {
            spBillingService.refreshTransactions(false, new TransactionCallback() {
                @Override
                public void onProgress(int current, int total) {
                    // Play's purchases are validated and the server's list is read: the update
                    // that follows holds the restored purchases, the earlier ones only a part.
                    broadcastManager.registerReceiver(restoreReceiver, new IntentFilter("BillingService.transactionsUpdated"));
                }

                @Override
                public void onError(String message) {
                }

                @Override
                public void onComplete() {
                }
            });
        }
        // After 15000 ms, 15 seconds, the timer hides the progress indicator and shows a message,
        // unless restoreReceiver cancels it first.
        startRestoreTimeout();
    }

    /**
     * Rebuilds the menu items and passes them to the menu view.
     */
    public void refreshMenu() {
        if (!isViewAttached()) {
            return;
        }

        // Order: buildMenu fills the top-menu groups. addBottomButtons fills the groups listed in
        // bottomMenuKeys and starts the asynchronous purchase check. The result is then pushed to
        // the view. Each rebuild replaces the map for the keys it builds; other keys such as
        // "feed" and "subscriptions" keep their entries.
        buildMenu();
        addBottomButtons();
        updateMenuViews();
    }

    /**
     * Each step writes its group only when its setting is on. A step whose setting is off leaves
     * any existing group in menuItems as it was. The order of these calls does not fix the display
     * order; topMenuKeys does.
     */
    private void buildMenu() {
        if (appSettings.isAppListEnabled()) {
            addAppListButton();
        }

        addAccountButton();
        addHomeButton();
        addWebContentButtons();
        addFaqButton();
        addCreditsButton();
    }

    private void addAccountButton() {
        Logger.log("Configuring Account Button in Left menu");
        // Shown only when the catalog is on and either the account setting or the SSO setting is
        // on.
        if(appSettings.isCatalogEnabled() && (appSettings.isAccountEnabled() || appSettings.isSsoEnabled())) {
            int position = 0;
            LinkedHashMap<MenuItemView, Object> menuMap = new LinkedHashMap<>();
            MenuItemView accountMenuItem = menuView.addMenuItem(activity.getString(R.string.sp_account), R.drawable.signin, position);
            accountMenuItem.setTag("account");
            menuMap.put(accountMenuItem, 0);

            menuItems.put("account", menuMap);
        }
    }

    private void addHomeButton() {
        Logger.log("Configuring Home Button in Left menu");
        if(appSettings.isCatalogEnabled()) {
            // With position 1, both the placeholder and the home item are added at index position
            // - 1 = 0, placeholder first. Their map values 0 and 1 record that order within the
            // group.
            int position = 1;
            LinkedHashMap<MenuItemView, Object> menuMap = new LinkedHashMap<>();
            /*
             * Empty placeholder item placed before the home item.
             */
            menuMap.put(createPlaceholder(position - 1, "home"), 0);

            MenuItemView homeMenuItem = menuView.addMenuItem(activity.getString(R.string.sp_home), R.drawable.home, position - 1);
            homeMenuItem.setTag("home");
            menuMap.put(homeMenuItem, 1);
            menuItems.put("home", menuMap);
        }
    }

    private void addFaqButton() {
        Logger.log("Configuring Faq Button in Left menu");
        if(appSettings.isFaqEnabled()) {
            int position = 0;
            LinkedHashMap<MenuItemView, Object> menuMap = new LinkedHashMap<>();
            MenuItemView faqMenuItem = menuView.addMenuItem(activity.getString(R.string.sp_contact_us), R.drawable.contattaci, position);
            faqMenuItem.setTag("faq");
            menuMap.put(faqMenuItem, 0);

            menuItems.put("faq", menuMap);
        }
    }

    private void addCreditsButton() {
        Logger.log("Configuring Credits Button in Left menu");
        if(appSettings.isCreditsEnabled()) {
            int position = 0;
            LinkedHashMap<MenuItemView, Object> menuMap = new LinkedHashMap<>();
            MenuItemView creditsMenuItem = menuView.addMenuItem(activity.getString(R.string.sp_credits), R.drawable.credits, position);
            creditsMenuItem.setTag("credits");
            menuMap.put(creditsMenuItem, 0);

            menuItems.put("credits", menuMap);
        }
    }

    private void addWebContentButtons() {
        Logger.log("Configuring Web Contents Buttons in Left menu");
        if(isViewAttached()) {
            /*
            * Build the web contents menu from the configured web contents list
            */
            LinkedHashMap<MenuItemView, Object> menuMap = buildWebContentButtons();
            menuItems.put("webcontents", menuMap);
        }
    }

    private LinkedHashMap<MenuItemView, Object> buildWebContentButtons() {
        // This local map shadows the menuItems field and holds only the web-content group.
        LinkedHashMap<MenuItemView, Object> menuItems = new LinkedHashMap<>();
        List<JSONObject> webContents = appSettings.getWebContents();
        // An entry missing title or iconUrl throws JSONException and is skipped, while the other
        // entries are still added. An empty list gives an empty group, which buildItemList leaves
        // out.
        if (!webContents.isEmpty()) for (int i = 0; i < webContents.size(); i++)
            try {
                JSONObject webContent = webContents.get(i);
                String title = webContent.getString("title");
                String iconUrl = webContent.getString("iconUrl");
                int position = 0;
                // The icon here is passed as a URL string rather than a drawable resource.
                MenuItemView menuItem = menuView.addMenuItem(title, iconUrl, position);
                menuItem.setTag("webcontents");
                menuItems.put(menuItem, webContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        return menuItems;
    }

    private boolean isViewAttached() {
        return menuView != null;
    }

    /**
     * checkPurchases runs between the SSO and restore steps. Its result arrives through its
     * callback, which adds or drops the subscriptions group and calls updateMenuViews itself.
     */
    private void addBottomButtons() {
        addBackButton();
        addSsoButton();
        checkPurchases();
        addRestoreButton();
        addCouponsButton();
    }

    private void addBackButton() {
        // The back item is added at index 1 and its placeholder at index 0. The map values 0 and 1
        // put the back item first in its group.
        int position = 1;
        LinkedHashMap<MenuItemView, Object> menuMap = new LinkedHashMap<>();
        MenuItemView menuItem = menuView.addMenuItem(activity.getString(R.string.sp_go_back_to_app), R.drawable.ic_menu_back, position);
        menuItem.setTag("back");
        menuMap.put(menuItem, 0);

        /*
        * Empty placeholder item placed after the back item.
        */
        MenuItemView dummyMenuItem = createPlaceholder(position - 1, "back");
        menuMap.put(dummyMenuItem, 1);
        menuItems.put("back", menuMap);
    }

    private MenuItemView createPlaceholder(int position, String tag) {
        MenuItemView menuItem = menuView.addMenuItem(activity.getString(R.string.empty), R.drawable.null_icon, position);
        menuItem.setTag(tag);
        return menuItem;
    }

    private void addSsoButton() {
        // The SSO group is built only once. Later calls keep the existing item, and
        // refreshSsoButton updates its title.
        if (!hasMenuItems("sso")) {
            if (appSettings.isSsoEnabled()) {
                addSignInButton();
            }
        }
    }

    private void addRestoreButton() {
        if (appSettings.isCatalogEnabled()) {
            LinkedHashMap<MenuItemView, Object> menuMap = new LinkedHashMap<>();
            MenuItemView menuItem = menuView.addMenuItem(activity.getString(R.string.sso_purchases_restore_title), R.drawable.ic_restore_purchases, 1);
            menuItem.setTag("restore");
            menuMap.put(menuItem, 0);
            menuItems.put("restore", menuMap);
        }
    }

    /**
     * Checks the purchases with a {@link PurchaseChecker} and adds or removes
     * the subscriptions menu item accordingly.
     */
    public void checkPurchases() {
        // Each call creates a new PurchaseChecker with the current transaction store and
        // billingService. billingService is null if the binding has not yet connected.
        if (isViewAttached()) {
            PurchaseChecker.PurchaseCallback callback = new PurchaseChecker.PurchaseCallback() {
                @Override
                public void onPurchasesFound(List<Product> products, Map<Product, PurchasedTransaction> transactions, Map<Product, String> prices) {
                    addSubscriptionsButton();
                    updateMenuViews();
                }

                @Override
                public void onProductsChecked(List<Product> products) {
                    // An empty product list removes the subscriptions group, and a non-empty list
                    // adds it if it is missing.
                    if (!products.isEmpty()) {
                        addSubscriptionsButton();
                    } else {
                        removeSubscriptionsButton();
                    }
                    updateMenuViews();
                }

                @Override
                public void onCheckError(BillingError error) {
                    removeSubscriptionsButton();
                    updateMenuViews();
                }
            };
            PurchaseChecker purchaseChecker = new PurchaseChecker(transactionStore, billingService, billingClient, callback);
            purchaseChecker.check(activity);
        }
    }

    /**
     * Adds the group only if no subscriptions group exists, so repeated callbacks still create a
     * single item.
     */
    private synchronized void addSubscriptionsButton() {
        if (!menuItems.containsKey("subscriptions")) {
            Logger.log("addSubscriptionsMenu...");
            LinkedHashMap<MenuItemView, Object> menuMap = new LinkedHashMap<>();
            MenuItemView menuItem = menuView.addMenuItem(activity.getString(R.string.sp_subscriptions), R.drawable.ic_newsstand, 1);
            menuItem.setTag("subscriptions");
            menuMap.put(menuItem, 0);
            menuItems.put("subscriptions", menuMap);
        }
    }

    private void removeSubscriptionsButton() {
        // Removing the key is enough: the next updateMenuViews builds the bottom list without it.
        menuItems.remove("subscriptions");
    }

    private void addCouponsButton() {
        if (appSettings.isCouponsEnabled()) {
            LinkedHashMap<MenuItemView, Object> menuMap = new LinkedHashMap<>();
            MenuItemView menuItem = menuView.addMenuItem(activity.getString(R.string.sp_redeem_coupon), R.drawable.ic_coupon, 1);
            menuItem.setTag("coupons");
            menuMap.put(menuItem, 0);
            menuItems.put("coupons", menuMap);
        }
    }

    /**
     * Passes the current menu items to the top and bottom menus of the view.
     */
    private void updateMenuViews() {
        // The null check makes callbacks that run after onDetach do nothing.
        if (menuView != null) {
            updateTopMenu();
            updateBottomMenu();
        }
    }

    private void updateTopMenu() {
        List<MenuItemView> itemList = buildItemList(topMenuKeys);
        menuView.setMenuItems(itemList, 0);
    }

    private void updateBottomMenu() {
        List<MenuItemView> itemList = buildItemList(bottomMenuKeys);
        menuView.setMenuItems(itemList, 1);
    }

    /**
     * Concatenates groups in the given key order, with each group's items in insertion order. For
     * example, with only the account and home groups set, the top list is the account item, the
     * home placeholder, then the home item.
     */
    private List<MenuItemView> buildItemList(String[] targetMenus) {
        List<MenuItemView> itemList = new ArrayList<>();
        for (int i = 0; i < targetMenus.length; i++) {
            String key = targetMenus[i];
            if (hasMenuItems(key)) {
                itemList.addAll(menuItems.get(key).keySet());
            }
        }
        return itemList;
    }

    private boolean hasMenuItems(String key) {
        // A missing group and an empty group both count as absent.
        return menuItems.containsKey(key) && (menuItems.get(key).size() > 0);
    }

    private void addAppListButton() {
        LinkedHashMap<MenuItemView, Object> menuMap = new LinkedHashMap<>();
        // The title is a fixed string, not a string resource.
        MenuItemView menuItem = menuView.addMenuItem("App list", R.drawable.ic_back, 0);
        menuItem.setTag("applist");
        menuMap.put(menuItem, 0);
        menuItems.put("applist", menuMap);
    }

    private void addSignInButton() {
        LinkedHashMap<MenuItemView, Object> menuMap = new LinkedHashMap<>();
        // The title reflects the sign-in state when the item is created, and refreshSsoButton
        // rewrites it later.
        int textResId = menuView.isSignedIn() ? R.string.sp_account : R.string.sp_sign_in;
        String title = activity.getString(textResId);
        MenuItemView menuItem = menuView.addMenuItem(title, R.drawable.signin, 1);
        menuItem.setTag("sso");
        menuMap.put(menuItem, 0);
        menuItems.put("sso", menuMap);
    }

    /**
     * Adds the sign-in item if needed and updates its title to the current sign-in state.
     */
    public void refreshSsoButton() {
        if (isViewAttached()) {
            addSsoButton();
            LinkedHashMap<MenuItemView, Object> menuMap = menuItems.get("sso");
            if (menuMap != null) {
                // The SSO group holds a single item, so the first key is that item.
                MenuItemView menuItem = menuMap.keySet().iterator().next();
                if (menuView.isSignedIn()) {
                    menuItem.setTitle(activity.getString(R.string.sp_account));
                } else {
                    menuItem.setTitle(activity.getString(R.string.sp_sign_in));
                }
                updateMenuViews();
            }
        }
    }

    /**
     * Populates the feed menu
     *
     * @param feed the raw {@link com.ralsavia.paperlitcore.domain.Feed} containing the list of {@link FeedItem}s
     */
    public void setFeedItems(Feed feed) {
        if (isViewAttached()) {
            LinkedHashMap<MenuItemView, Object> feedMenuItems = buildFeedItems(feed);
            // A null feed gives an empty group. It replaces any earlier feed items, and the feed
            // section then drops out of the top list.
            menuItems.put("feed", feedMenuItems);
            if (!appSettings.isCatalogEnabled() && !feedMenuItems.isEmpty()) {
                // Without the catalog, the first feed item is clicked from code, as if it had been
                // tapped.
                feedMenuItems.keySet().iterator().next().performClick();
            }
            updateMenuViews();
        }
    }

    private LinkedHashMap<MenuItemView, Object> buildFeedItems(Feed feed) {
        LinkedHashMap<MenuItemView, Object> itemMap = new LinkedHashMap<>();
        if (feed != null) {
            List<FeedItem> itemList = feed.getChannels();
            for (FeedItem feedItem : itemList) {
                MenuItemView menuItem = menuView.addMenuItem(feedItem.getTitle(), R.drawable.icon_feed, 0);
                menuItem.setTag("feed");
                // The stored value is the feed item id, which openFeed reads back later.
                itemMap.put(menuItem, feedItem.getId());
            }
        }

        return itemMap;
    }

    /**
     * Returns to the app list if the app list is enabled
     */
    public void returnToAppList() {
        if (appSettings.isAppListEnabled()) {
            openAppList();
        }
    }

    private void startRestoreTimeout() {
        restoreTimer = new Timer();
        // When the timer fires, it hides the progress indicator if the view is still attached,
        // unregisters restoreReceiver and shows the completed-title snackbar.
        restoreTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isViewAttached()) {
                    menuView.setProgressVisibility(View.GONE);
                }
                broadcastManager.unregisterReceiver(restoreReceiver);
                Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.sp_restore_completed_title), Snackbar.LENGTH_LONG).show();
            }
        }, 15000);
    }

    private void cancelRestoreTimeout() {
        // Stops the pending timeout so that its fallback snackbar does not appear as well.
        restoreTimer.cancel();
    }
}
