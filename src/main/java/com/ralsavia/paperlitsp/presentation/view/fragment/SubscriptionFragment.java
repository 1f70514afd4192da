/*
 * Side-menu fragment acting as the view of SubscriptionPresenter. The presenter is injected and
 * bound in onCreate, asked to load on each view creation, and tied to resume, pause and destroy.
 * It calls back to add one row per offered subscription, to show or hide the list, to show the
 * empty state, or to trim the list to one row.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.presenter.SubscriptionPresenter;
import com.ralsavia.paperlitsp.presentation.view.SubscriptionView;

/**
 * The subscriptions screen of the side menu: the subscriptions on offer, each with its buy button.
 */
public class SubscriptionFragment extends Fragment implements SubscriptionView {

    /**
     * Filled by DependencyInjector.inject in onCreate; null before that.
     */
    SubscriptionPresenter presenter;

    private LinearLayout subscriptionsView;
    private View noSubscriptionView;

    public static SubscriptionFragment newInstance() {
        return new SubscriptionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before setView and before any presenter call in later callbacks.
        DependencyInjector.inject(this);
        presenter.setView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscriptions, container, false);
        subscriptionsView = (LinearLayout) view.findViewById(R.id.fragment_subscriptions_list);
        noSubscriptionView = view.findViewById(R.id.fragment_subscriptions_none);
        // Called on every view creation. A recreated view starts with an empty list container, so
        // rows are requested again.
        presenter.load(null);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void showNoSubscriptionView() {
        // Only made visible here; nothing in this class hides it again.
        noSubscriptionView.setVisibility(View.VISIBLE);
    }

    @Override
    public void addSubscriptionView(String productName, String description, String buttonText,
                                    View.OnClickListener clickListener) {
        // Inflated against the list for its layout parameters but not attached (false). addView
        // below attaches it as the last row.
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.row_subscription, subscriptionsView, false);
        ((TextView) row.findViewById(R.id.row_subscription_name)).setText(productName);
        ((TextView) row.findViewById(R.id.row_subscription_description)).setText(description);
        Button button = (Button) row.findViewById(R.id.row_subscription_button);
        button.setText(buttonText);
        button.setOnClickListener(clickListener);
        // Rows stay in the order the presenter adds them.
        subscriptionsView.addView(row);
    }

    @Override
    public void showSubscriptions() {
        subscriptionsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSubscriptions() {
        subscriptionsView.setVisibility(View.GONE);
    }

    /** Only the first subscription on offer stays. */
    @Override
    public void keepSingleSubscription() {
        // Removes from the end until one row is left. With 3 rows it removes index 2, then index
        // 1, and keeps index 0. With 0 or 1 rows it does nothing.
        while (subscriptionsView.getChildCount() > 1) {
            subscriptionsView.removeViewAt(subscriptionsView.getChildCount() - 1);
        }
    }
}
