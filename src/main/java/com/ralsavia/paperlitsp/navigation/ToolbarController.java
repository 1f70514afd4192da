package com.ralsavia.paperlitsp.navigation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.api.LoginService;

import javax.inject.Inject;

/**
 * The home activity's billing: starts the billing service and binds it, hands it the purchase API
 * and the current activity, and passes purchase results on.
 */
public class ToolbarController implements ServiceConnection {

    @Inject LoginService loginService;

    private final Activity host;
    private Activity activity;
    private BillingSPService billingService;

    public ToolbarController(Activity host) {
        this.host = host;
        this.activity = host;
        DependencyInjector.inject(this);
    }

    public void start() {
        BillingSPService.start(host);
        BillingSPService.bind(host, this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        if (billingService != null) {
            billingService.setActivity(activity);
        }
    }

    public void handlePurchaseResult(int requestCode, int resultCode, Intent data) {
        if (billingService != null) {
            billingService.handlePurchaseResult(requestCode, resultCode, data);
        }
    }

    /** Ends billing for the host: the purchase in progress, then the binding. */
    public void closeBilling() {
        if (billingService != null) {
            billingService.closeBilling();
            billingService = null;
            host.unbindService(this);
        }
    }

    /** Null until the service is bound. */
    public BillingSPService getBillingService() {
        return billingService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        billingService = ((BillingBinder) service).getService();
        billingService.setPurchaseApi(loginService);
        billingService.setActivity(activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        billingService = null;
    }
}
