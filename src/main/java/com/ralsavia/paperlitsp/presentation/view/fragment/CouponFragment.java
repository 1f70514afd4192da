/*
 * Runs a coupon-redemption dialog: the user types a code, the redeem button passes it to a
 * CouponPresenter, and the presenter drives the progress view, error toasts and dismissal through
 * the CouponView callbacks. Dependencies are injected in onCreate. The view is attached in
 * onActivityCreated, after onCreateView has bound the widgets. onDestroyView releases and unbinds
 * the views, and onDestroy tears down the presenter.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.issue.CouponPresenter;
import com.ralsavia.paperlitsp.presentation.view.CouponView;
import com.ralsavia.reader.util.ColorUtils;

public class CouponFragment extends BaseDialogFragment implements CouponView {

    CouponPresenter presenter;

    @InjectView(R.id.redeem_coupon_editext)
    EditText redeemCouponEditext;
    @InjectView(R.id.subscription_redeem_button)
    Button redeemButton;
    @InjectView(R.id.dialog_loading_progressbar_container)
    View progressView;

    /**
     * Creates a new instance of this fragment.
     */
    public static CouponFragment newInstance() {
        return new CouponFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectDependencies();
    }

    private void injectDependencies() {
        DependencyInjector.inject(this);
    }

    @Override
    public void onStart() {
        // Sizes the dialog to 90% of the screen width and 70% of its height before super.onStart
        // shows it; a 1080×1920 display gives 972×1344 pixels, and the int casts drop any
        // fraction.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = (int) (metrics.heightPixels * 0.7);
        int width = (int) (metrics.widthPixels * 0.9);

        getDialog().getWindow().setLayout(width, height);
        super.onStart();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attaching after onCreateView means the bound views already exist when the presenter
        // receives this view.
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_sso_coupon, container, false);
        ButterKnife.inject(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume(getContext());
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, while getView still returns the root; ButterKnife.reset
        // then nulls the bound fields through the injector's reset.
        ColorUtils.releaseViews(getContext(), (ViewGroup) getView());
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    //region Loading related methods
    @Override
    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // GONE also removes the progress container from the layout.
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onProgressUpdate(int current, int total) {
    }

    @Override
    public void showError(String message) {
        // The dialog stays open for another code.
        Toast.makeText(getActivity(), getString(R.string.sp_coupon_failed, message), Toast.LENGTH_LONG).show();
    }
    //endregion

    @OnClick(R.id.subscription_redeem_button)
    public void onRedeemButtonPressed() {
        String couponCode = redeemCouponEditext.getText().toString();
        // An empty code is not sent, and no message is shown for it.
        if (!TextUtils.isEmpty(couponCode) && presenter != null) {
            presenter.redeem(couponCode);
        }
    }

    @Override
    public void onRedeemSucceeded() {
        // The only dismiss in this class, so the dialog closes only when a redemption succeeds.
        this.dismiss();
    }
}
