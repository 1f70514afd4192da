package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsavia.AppTest;
import com.ralsavia.HomeStart;
import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The credits opened from the side menu: version, copyright, device id and privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class CreditsDialogFragmentTest {
    private PPNativeHomeActivity home;

    private CreditsDialogFragment open() throws Exception {
        // The id is set before the home screen opens, so the dialog shows and copies this exact
        // value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        home = HomeStart.open(null);
        home.getWindow().getDecorView().findViewWithTag("credits").performClick();
        AppTest.waitFor(() -> dialog() != null && dialog().getView() != null);
        return dialog();
    }

    private CreditsDialogFragment dialog() {
        return (CreditsDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("PPNativeHomeActivity.creditsFragment");
    }

    private String text(int id) {
        return ((TextView) dialog().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheVersionAndCopiesTheDeviceIdOnLongPress() throws Exception {
        CreditsDialogFragment credits = open();
        assertEquals("Version 1.0", text(R.id.fragment_credits_text_version));
        assertEquals("© " + Calendar.getInstance().get(Calendar.YEAR) + " Ralsavia Demo Publishing",
                text(R.id.fragment_credits_text_copyright));

        // The long press goes to the dialog's root view.
        credits.getView().performLongClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("0123456789abcdef", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(home.getString(R.string.sp_device_id_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensThePrivacyPolicy() throws Exception {
        open();
        assertEquals("Read the privacy policy/terms of use", text(R.id.fragment_credits_privacy_policy_open_button));
        dialog().getView().findViewById(R.id.fragment_credits_privacy_policy_open_button).performClick();
        // The dialog's removal and the web fragment's view are polled together because the switch
        // happens asynchronously.
        AppTest.waitFor(() -> dialog() == null && web() != null && web().getView() != null);
        WebView page = (WebView) web().getView().findViewById(R.id.web_view);
        // Robolectric's WebView shadow records the last loaded address without fetching it.
        assertEquals("http://127.0.0.1:8089/files/privacy.html", shadowOf(page).getLastLoadedUrl());
    }

    private Fragment web() {
        return home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.webFragment");
    }
}
