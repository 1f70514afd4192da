/*
 * Shows a contact form in a dialog and hands the finished message to a ContactUsPresenter, which
 * answers through the ContactUsView callbacks. onCreate injects the presenter and theme helper and
 * attaches this view. onCreateView inflates and binds the form and registers its views for theme
 * colours. onResume, onPause and onDestroy forward the lifecycle to the presenter. sendForm
 * validates the four fields and starts the send, with the progress view's visibility acting as the
 * busy flag; onMessageSent shows a toast and closes the dialog.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.common.config.ColorApplier;
import com.ralsavia.paperlitsp.presentation.issue.ContactUsPresenter;
import com.ralsavia.paperlitsp.presentation.view.ContactUsView;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.reader.util.DrawableUtils;

public class ContactUsDialogFragment extends DialogFragment implements ContactUsView {

    ContactUsPresenter presenter;
    ConfigurationView themeHelper;

    @InjectView(R.id.contact_us_main_container)
    RelativeLayout mainContainer;
    @InjectView(R.id.fragment_contact_us_title)
    TextView tvTitle;
    @InjectView(R.id.fragment_contact_us_caption)
    TextView tvCaption;
    @InjectView(R.id.fragment_contact_us_submit)
    TextView tvSubmit;

    @InjectView(R.id.fragment_contact_us_et_email)
    EditText etEmail;
    @InjectView(R.id.fragment_contact_us_et_name)
    EditText etName;
    @InjectView(R.id.fragment_contact_us_et_subject)
    EditText etSubject;
    @InjectView(R.id.fragment_contact_us_et_body)
    EditText etBody;

    @InjectView(R.id.fragment_contact_us_progress)
    View pbSendProgress;

    /**
     * @return a new instance of the contact us dialog.
     */
    public static ContactUsDialogFragment newInstance() {
        return new ContactUsDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before attachPresenter, which calls into the presenter field.
        DependencyInjector.inject(this);
        attachPresenter();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        configureWindow(dialog);
        return dialog;
    }

    private void configureWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            Drawable background = getResources().getDrawable(R.color.primary_background_color_1);
            window.setBackgroundDrawable(background);
            // ADJUST_NOTHING leaves the layout unresized when the keyboard appears, and
            // STATE_VISIBLE opens the keyboard when the dialog takes focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING |
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // requestFeature only works before the window's content is set, which is why it is
            // done here in onCreateDialog.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        ButterKnife.inject(this, rootView);

        // Each setViewAt ties a view to a theme colour key so the view is recoloured when that
        // value changes; onDestroyView undoes these bindings.
        themeHelper.setViewAt(R.string.key_primary_background_color_1, mainContainer);
        themeHelper.setViewAt(R.string.key_primary_tint_color_1, tvTitle);
        themeHelper.setViewAt(R.string.key_primary_tint_color_1, tvCaption);

        // The submit view needs both a tinted background and a matching text colour, so it gets a
        // custom applier.
        themeHelper.setItemAt(R.string.key_primary_tint_color_1, new ColorApplier(tvSubmit) {
            @Override
            public void onValueChanged(Object value) {
                Drawable d = tvSubmit.getBackground();
                // Color.BLACK is the fallback handed to parseColor; SRC_IN keeps the drawable's
                // shape and fills it with the colour, so a value of "#FF0000" gives a red button
                // with red text.
                int textColor = ColorUtils.parseColor(value.toString(), Color.BLACK);
                d.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
                DrawableUtils.setBackground(tvSubmit, d);
                tvSubmit.setTextColor(textColor);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter receives the application context from the overridden getContext.
        presenter.resume(getContext());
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
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the four theme bindings made in onCreateView so later colour changes no longer
        // reach destroyed views.
        themeHelper.unbindView(mainContainer);
        themeHelper.unbindView(tvTitle);
        themeHelper.unbindView(tvCaption);
        themeHelper.unbindView(tvSubmit);
    }

    @Override
    public void showLoading() {
        pbSendProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // INVISIBLE keeps the view's layout space; any state other than VISIBLE lets sendForm
        // accept taps again.
        pbSendProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showError(String message) {
        // sendForm also calls this for its own validation, so that text appears after the "Error
        // sending message:" prefix.
        Toast.makeText(getContext(), "Error sending message: " + message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProgressUpdate(int current, int total) {
        // Do nothing. No progress to show
    }

    @Override
    public void onMessageSent() {
        Toast.makeText(getContext(), "Message Sent", Toast.LENGTH_LONG).show();
        dismiss();
    }

    @Override
    public Context getContext() {
        // Returns the application context rather than the activity; it requires an attached
        // fragment, because getActivity is dereferenced directly.
        return getActivity().getApplicationContext();
    }

    @OnClick(R.id.fragment_contact_us_submit)
    public void sendForm() {
        // A visible progress view means a send is running, so taps are ignored until hideLoading
        // hides it.
        if (pbSendProgress.getVisibility() == View.VISIBLE) {
            return;
        }
        String email = etEmail.getText().toString();
        String name = etName.getText().toString();
        String subject = etSubject.getText().toString();
        String body = etBody.getText().toString();
        // All four fields must be non-empty. A form with only the body blank is refused with an
        // error toast, and nothing is sent. Text made only of spaces passes, since
        // TextUtils.isEmpty checks only the length.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(name) ||
            TextUtils.isEmpty(subject) || TextUtils.isEmpty(body)) {
            showError("Message cannot be sent. Please fill all form data");
            return;
        }
        presenter.sendMessage(email, name, subject, body);
    }

    /**
     * Attaches this view to the presenter.
     */
    private void attachPresenter() {
        presenter.attachView(this);
    }


}
