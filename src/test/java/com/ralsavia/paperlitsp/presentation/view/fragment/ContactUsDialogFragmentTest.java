/*
 * Opens the home screen, taps the view tagged "faq" and finds the contact dialog by its fragment
 * tag. The tests check that a filled form reaches the stub server and that an empty body is
 * refused locally. The server's message count is read before each submit, so only the message from
 * that test is inspected.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.widget.EditText;

import com.ralsavia.AppTest;
import com.ralsavia.HomeStart;
import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The contact form opened from the side menu's FAQ entry. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsDialogFragmentTest {
    private PPNativeHomeActivity home;

    /**
     * The dialog fragment is added asynchronously, so the wait covers both the fragment and its
     * view.
     */
    private ContactUsDialogFragment open() throws Exception {
        home = HomeStart.open(null);
        home.getWindow().getDecorView().findViewWithTag("faq").performClick();
        AppTest.waitFor(() -> dialog() != null && dialog().getView() != null);
        return dialog();
    }

    private ContactUsDialogFragment dialog() {
        return (ContactUsDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("PPNativeHomeActivity.contactUsFragment");
    }

    /**
     * All four fields are filled and only the body varies, so an empty body is the sole reason for
     * a refusal.
     */
    private void fill(ContactUsDialogFragment dialog, String body) {
        ((EditText) dialog.getView().findViewById(R.id.fragment_contact_us_et_email)).setText("ada@example.com");
        ((EditText) dialog.getView().findViewById(R.id.fragment_contact_us_et_name)).setText("Ada");
        ((EditText) dialog.getView().findViewById(R.id.fragment_contact_us_et_subject)).setText("Hello");
        ((EditText) dialog.getView().findViewById(R.id.fragment_contact_us_et_body)).setText(body);
    }

    @Test
    public void sendsTheMessageToTheServer() throws Exception {
        ContactUsDialogFragment dialog = open();
        // Reading the count first makes get(before) the message this test sent, whatever earlier
        // messages the server holds.
        int before = AppTest.server().messages().size();
        fill(dialog, "The crosswords are too hard");
        dialog.getView().findViewById(R.id.fragment_contact_us_submit).performClick();

        // A successful send removes the dialog from the fragment manager.
        AppTest.waitFor(() -> dialog() == null);
        assertEquals("Message Sent", ShadowToast.getTextOfLatestToast());
        String message = AppTest.server().messages().get(before);
        assertTrue(message.contains("\"body\":\"The crosswords are too hard\""));
        assertTrue(message.contains("\"email\":\"ada@example.com\""));
    }

    @Test
    public void refusesAnEmptyMessage() throws Exception {
        ContactUsDialogFragment dialog = open();
        int before = AppTest.server().messages().size();
        fill(dialog, "");
        dialog.getView().findViewById(R.id.fragment_contact_us_submit).performClick();

        // The error toast is checked without waiting, so it is shown within the click.
        assertEquals("Error sending message: Message cannot be sent. Please fill all form data",
                ShadowToast.getTextOfLatestToast());
        // Gives queued main-thread work one chance to run, so a late send would show up in the
        // count below.
        AppTest.waitFor(() -> true);
        assertEquals(before, AppTest.server().messages().size());
        assertTrue(dialog().isVisible());
    }
}
