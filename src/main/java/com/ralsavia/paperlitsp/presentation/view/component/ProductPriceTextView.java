package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ralsavia.billing.PurchaseListener;
import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the store price of a product, asked from the billing service, and tells its listener what
 * the user may do with the bound issue.
 */
public class ProductPriceTextView extends AppCompatTextView {

    private IssueModel issueModel;
    private String storeProductId;
    private String productType = "inapp";

    public ProductPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductPriceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A single store product (in-app item): its price is asked for at once. */
    public void bindProduct(int productId, String storeProductId, ProductPriceListener listener) {
        this.storeProductId = storeProductId;
        productType = "inapp";
        if (isProductIdValid(String.valueOf(productId))) {
            requestProductPrice(listener);
        }
    }

    /**
     * An issue: the text (its action, then its price when for sale) and the listener follow its
     * state. The mode is the caller's (a label or a price mode); subclasses may read it.
     */
    public void bindProduct(IssueModel issue, ProductPriceListener listener, int mode) {
        issueModel = issue;
        storeProductId = issue.getSku();
        productType = issue.getProductType().getItemType();
        updatePriceText(listener, mode);
    }

    /** The Play item type of the bound product: "inapp" or "subs". */
    public String getProductType() {
        return productType;
    }

    protected IssueModel getIssueModel() {
        return issueModel;
    }

    protected boolean isProductIdValid(String productId) {
        return !TextUtils.isEmpty(productId) && !"0".equals(productId);
    }

    protected void updatePriceText(ProductPriceListener listener, int mode) {
        IssueState state = issueModel.getState();
        setText(state.getActionTextRes());
        if (state == IssueState.FORSALE || state == IssueState.CONSUMABLE) {
            listener.onPurchasable(this);
            if (state == IssueState.FORSALE && isProductIdValid(issueModel.getProductId())) {
                requestProductPrice(listener);
            }
        } else if (state == IssueState.FORSSOLOGIN) {
            listener.onLoginRequired(this);
        } else if (state == IssueState.DOWNLOADABLE && issueModel.isFree()) {
            listener.onFreeDownloadable(this);
        } else if (state == IssueState.DOWNLOADABLE) {
            listener.onDownloadable(this);
        } else if (state == IssueState.ARCHIVED) {
            listener.onArchived(this);
        }
    }

    /**
     * Asks the billing service for the store product's details; the price becomes the text.
     */
    protected void requestProductPrice(final ProductPriceListener listener) {
        final Context context = getContext();
        BillingSPService.bind(context, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                final ServiceConnection connection = this;
                if (!(binder instanceof BillingBinder)) {
                    // not the billing service: no price to ask for
                    return;
                }
                ((BillingBinder) binder).getService().fetchProductType(storeProductId, productType,
                        new PurchaseListener() {
                            @Override
                            public void onProductType(String productId, String details) {
                                context.unbindService(connection);
                                try {
                                    setText(new JSONObject(details).getString("price"));
                                    listener.onPriceAvailable();
                                } catch (JSONException e) {
                                    listener.onPriceUnavailable();
                                }
                            }

                            @Override
                            public void onError() {
                                context.unbindService(connection);
                                listener.onPriceUnavailable();
                            }
                        });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
    }
}
