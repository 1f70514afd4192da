/*
 * A bottom bar with login and subscribe buttons, shown when login is enabled or the user has
 * subscriptions and hidden otherwise. Billing broadcasts and the billing service connection each
 * trigger a purchase check, whose callback sets hasSubscriptions and updates visibility on the UI
 * thread. When shown, the bar registers itself with the configuration. On each layout change it
 * then finds its buttons, wires their clicks and attaches accent color appliers.
 * onDetachedFromWindow undoes the broadcast, login and service registrations.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.GradientDrawable;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingClient;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.domain.LoginListener;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.error.BillingError;
import com.ralsavia.billing.store.TransactionStore;
import com.ralsavia.paperlitsp.common.config.ColorApplier;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.data.publication.TitleResolver;
import com.ralsavia.paperlitsp.presentation.PurchaseChecker;
import com.ralsavia.paperlitsp.presentation.issue.LoginModel;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.sharing.ShareCallbacks;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.reader.util.DrawableUtils;

import java.util.List;
import java.util.Map;

public class NewsstandBottomBar extends LinearLayout implements LoginListener {

    private TextView loginButton;
    private TextView subscribeButton;
    /**
     * False until the first purchase check finishes, and reset to false after a check error.
     */
    private boolean hasSubscriptions;
    private boolean showLoginButton;
    private int selectedTemplate;
    private PPNativeHomeActivity homeActivity;
    private ConfigurationView configuration;

    /**
     * Both receivers only start a new purchase check; they are registered in init and unregistered
     * on detach.
     */
    private BroadcastReceiver transactionsUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPurchases();
        }
    };

    private BroadcastReceiver transactionsResetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPurchases();
        }
    };

    ShareCallbacks issueOpener;

    LoginModel loginModel;

    TitleResolver purchaseModel;

    /**
     * Set when the service connects and cleared on disconnect, and passed to PurchaseChecker as
     * is, possibly null.
     */
    BillingSPService billingService;

    TransactionStore appConfigurationModel;

    BillingClient billingServiceModel;

    NewsstandLayoutHelper buttonStyler;

    private ServiceConnection billingConnection;

    public NewsstandBottomBar(Context context) {
        super(context);
        init();
    }

    public NewsstandBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewsstandBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Outside edit mode, injects dependencies and subscribes to the two billing broadcasts through
     * LocalBroadcastManager, which carries only broadcasts sent within this app.
     */
    public void init() {
        if (!isInEditMode()) {
            DependencyInjector.inject(this);

            LocalBroadcastManager.getInstance(getContext())
                    .registerReceiver(transactionsUpdatedReceiver,
                            new IntentFilter("BillingService.transactionsUpdated"));
            LocalBroadcastManager.getInstance(getContext())
                    .registerReceiver(transactionsResetReceiver,
                            new IntentFilter("BillingService.transactionsReset"));
        }
    }

    /**
     * Must run before the bar can appear: updateButtons does nothing without homeActivity, and the
     * billing bind started here leads to the first purchase check once the service connects.
     */
    public void setup(PPNativeHomeActivity homeActivity, AppConfig appConfig,
                      ConfigurationView configuration, int selectedTemplate) {
        this.homeActivity = homeActivity;
        this.configuration = configuration;
        this.selectedTemplate = selectedTemplate;
        showLoginButton = appConfig.isLoginEnabled();

        bindBilling(getContext());
    }

    /**
     * Unbinds the service only if setup ran, and clears homeActivity so later purchase callbacks
     * no longer touch the buttons.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(transactionsUpdatedReceiver);
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(transactionsResetReceiver);
        loginModel.removeLoginListener(this);
        if (homeActivity != null) {
            homeActivity.unbindService(billingConnection);
            homeActivity = null;
        }
    }

    /**
     * The connection is kept in a field so onDetachedFromWindow can unbind the same object.
     */
    private void bindBilling(Context context) {
        billingConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder localBinder) {
                // Expects the local BillingBinder type, then runs the first purchase check with
                // the connected service.
                BillingBinder binder = (BillingBinder) localBinder;
                billingService = binder.getService();
                refreshPurchases();
            }
        };
        BillingSPService.bind(context, billingConnection);
    }

    private void refreshPurchases() {
        // Each call builds a new checker and callback, and every callback path ends in
        // updateButtons. Found purchases or checked items set hasSubscriptions to whether their
        // list is non-empty.
        PurchaseChecker.PurchaseCallback callback = new PurchaseChecker.PurchaseCallback() {
            @Override
            public void onPurchasesFound(List<Product> purchases, Map<Product, PurchasedTransaction> transactionsMap,
                                          Map<Product, String> itemsSignedData) {
                hasSubscriptions = !purchases.isEmpty();
                updateButtons();
            }

            @Override
            public void onProductsChecked(List<Product> reinstatedItemsToConsume) {
                hasSubscriptions = !reinstatedItemsToConsume.isEmpty();
                updateButtons();
            }

            @Override
            public void onCheckError(BillingError e) {
                hasSubscriptions = false;
                updateButtons();
            }
        };

        PurchaseChecker checker =
                new PurchaseChecker(appConfigurationModel, billingService, billingServiceModel, callback);
        checker.check(getContext());
    }

    private void updateButtons() {
        if (homeActivity != null && !homeActivity.isFinishing()) {
            homeActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For example, with login disabled and no purchases the bar is gone; if either
                    // flag is true, it is shown.
                    if (showLoginButton || hasSubscriptions) {
                        NewsstandBottomBar.this.setVisibility(VISIBLE);
                        setupLayoutListener();
                    } else {
                        NewsstandBottomBar.this.setVisibility(GONE);
                    }
                }
            });
        }
    }

    /**
     * Registers this bar with the configuration under the view id for its template. The
     * buttons are looked up and styled on each layout change.
     */
    private void setupLayoutListener() {
        // The color key comes from the template passed to setup.
        int colorKey = buttonStyler.getBottomBarColorKey(selectedTemplate);
        configuration.setViewAt(colorKey, this);
        NewsstandBottomBar.this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs on every layout change: both buttons are found again, their visibility and
                // clicks are set from the current flags, their color appliers are registered
                // again, and a redraw is requested.
                setupLoginButton();
                setupSubscribeButton();

                setupLiveListeners(loginButton);
                setupLiveListeners(subscribeButton);

                invalidate();
            }
        });
    }

    /**
     * The tint applier sets the text color and a 2px stroke, and the background applier sets the
     * fill. Each uses the matching resource color as the parse default, and both require the
     * button background to be a GradientDrawable.
     */
    private void setupLiveListeners(final TextView button) {
        if (button != null) {
            configuration.setItemAt(R.string.key_accent_tint_color_1, new ColorApplier(button) {
                @Override
                public void onValueChanged(Object value) {
                    int defaultAccent = DrawableUtils.getColor(NewsstandBottomBar.this.getContext(),
                            R.color.accent_tint_color_1);
                    int finalColor = ColorUtils.parseColor(value.toString(), defaultAccent);

                    button.setTextColor(finalColor);
                    ((GradientDrawable) button.getBackground()).setStroke(2, finalColor);
                }
            });
            configuration.setItemAt(R.string.key_accent_background_color_1, new ColorApplier(button) {
                @Override
                public void onValueChanged(Object value) {
                    int defaultAccent = DrawableUtils.getColor(NewsstandBottomBar.this.getContext(),
                            R.color.accent_background_color_1);
                    int finalColor = ColorUtils.parseColor(value.toString(), defaultAccent);

                    ((GradientDrawable) button.getBackground()).setColor(finalColor);
                }
            });

        }
    }

    /**
     * Only acts when the current layout contains the login view, and the listener is registered
     * only in that case.
     */
    private void setupLoginButton() {
        loginButton = (TextView) findViewById(R.id.template_bottombar_login);
        if (loginButton != null) {
            if (showLoginButton) {
                loginButton.setVisibility(VISIBLE);
                loginButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks do nothing after detach, because homeActivity is null then.
                        if (issueOpener != null && homeActivity != null) {
                            issueOpener.showSsoScreen();
                        }
                    }
                });

                // Login state changes rewrite the button text from now on, until the bar is
                // detached; each layout leaves one registration.
                loginModel.removeLoginListener(this);
                loginModel.addLoginListener(this);
                updateLoginText();
            } else {
                loginButton.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onLoginStateChanged() {
        updateLoginText();
    }

    /**
     * Shows the profile label when logged in and the login label otherwise, both when set up and
     * on each login change.
     */
    private void updateLoginText() {
        Context context = getContext();
        if (loginModel.isLoggedIn()) {
            loginButton.setText(context.getString(R.string.sp_profile));
        } else {
            loginButton.setText(context.getString(R.string.sp_login));
        }
    }

    /**
     * The subscribe button is shown only while hasSubscriptions is true and is hidden after any
     * failed check.
     */
    private void setupSubscribeButton() {
        subscribeButton = (TextView) findViewById(R.id.template_bottombar_subscribe);
        if (subscribeButton != null) {
            if (hasSubscriptions) {
                subscribeButton.setVisibility(VISIBLE);
                subscribeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (issueOpener != null && homeActivity != null) {
                            issueOpener.showSubscriptions(homeActivity);
                        }
                    }
                });
            } else {
                subscribeButton.setVisibility(GONE);
            }
        }
    }

}
