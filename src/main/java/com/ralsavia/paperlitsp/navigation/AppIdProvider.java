package com.ralsavia.paperlitsp.navigation;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.purchase.PurchaseManager;
import com.ralsavia.reader.model.issue.IssueState;

/**
 * The app's identity towards the server, and small view helpers of the screens that use it.
 */
public final class AppIdProvider {

    private AppIdProvider() {
    }

    /** The bundle id the app is registered under on the server. */
    public static String getAppId(Context context) {
        return context.getString(R.string.ralsavia_bundle_id);
    }

    /** Issues are sold (so rows name their publication); false without a purchase manager. */
    public static boolean isPurchaseEnabled(PurchaseManager purchaseManager) {
        return purchaseManager != null && purchaseManager.isPurchaseEnabled();
    }

    /** The view's visibility; nothing when the layout has no such view. */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setText(TextView view, int textRes) {
        if (view != null) {
            view.setText(textRes);
        }
    }

    public static void setIconResource(ImageView view, int drawableRes) {
        if (view != null) {
            view.setImageResource(drawableRes);
        }
    }

    /** A price view shows what the state lets the user do, and keeps the state as its tag. */
    public static void applyIssueState(TextView priceView, IssueState state) {
        if (priceView != null) {
            priceView.setTag(state);
            priceView.setText(state.getActionTextRes());
        }
    }
}
