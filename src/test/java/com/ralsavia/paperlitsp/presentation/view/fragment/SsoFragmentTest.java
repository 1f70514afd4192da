/*
 * Robolectric tests that drive the sign-in screen only through its views and then check the
 * account state. Each test opens the home activity, taps the view tagged "account" and waits for
 * the nested login screen. The helpers go from the activity's fragment manager to the SSO
 * fragment, then to its child fragment in the container, then to that child's views. Any step that
 * depends on background work is awaited with AppTest.waitFor. The login state is read afterwards
 * from the dependency injector's module.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.InputType;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsavia.AppTest;
import com.ralsavia.HomeStart;
import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SSO screen opened from the side menu's account entry: provider login, profile, logout. */
@RunWith(RobolectricTestRunner.class)
public class SsoFragmentTest {
    /**
     * Set by openSso, so every helper below needs openSso to have run first in the same test.
     */
    private PPNativeHomeActivity home;

    /**
     * Waiting only for the fragment's type is not enough: views are looked up right after, so the
     * login fragment's view must also exist. The returned value is unused by the tests, which read
     * the fragment through sso() each time.
     */
    private SsoFragment openSso() throws Exception {
        home = HomeStart.open(null);
        home.getWindow().getDecorView().findViewWithTag("account").performClick();
        AppTest.waitFor(() -> screen() instanceof SSOLoginFragment && screen().getView() != null);
        assertTrue(sso().getView().isShown());
        return sso();
    }

    private SsoFragment sso() {
        // Returns null until the activity has added the fragment under this tag.
        return (SsoFragment) home.getSupportFragmentManager().findFragmentByTag("SSOFragment.FragmentContainer");
    }

    private Fragment screen() {
        SsoFragment sso = sso();
        // Returning null while the SSO fragment is absent lets the waiting lambdas use instanceof
        // on the result without a null check.
        return sso != null ? sso.getChildFragmentManager().findFragmentById(R.id.sso_fragment_container) : null;
    }

    private View view(int id) {
        return screen().getView().findViewById(id);
    }

    private void signIn(String email, String password) {
        // The form is taken as the parent of the field tagged "email", and the password field is
        // looked up in that same group. The sign-in button is looked up one level higher. This
        // only works while the login screen is shown.
        ViewGroup form = (ViewGroup) view(R.id.sso_login_layout_content_root).findViewWithTag("email").getParent();
        ((EditText) form.findViewWithTag("email")).setText(email);
        ((EditText) form.findViewWithTag("password")).setText(password);
        ((View) form.getParent()).findViewById(R.id.login_sign_in_button).performClick();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void signsInShowsTheProfileAndLogsOut() throws Exception {
        openSso();
        assertEquals("Ralsavia account", ((TextView) view(R.id.title)).getText().toString());
        EditText email = (EditText) view(R.id.sso_login_layout_content_root).findViewWithTag("email");
        // The expected value is the two Android flags ORed together: TYPE_CLASS_TEXT 0x1 |
        // TYPE_TEXT_VARIATION_EMAIL_ADDRESS 0x20 = 0x21.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email.getInputType());

        signIn("reader@ralsavia.example", "secret");
        // The login is asynchronous, so the test waits for both the switch to the profile fragment
        // and for the subscriptions list to hold exactly two entries.
        AppTest.waitFor(() -> screen() instanceof SSOProfileFragment
                && ((ViewGroup) view(R.id.fragment_issue_paywall_subscriptions_layout)).getChildCount() == 2);
        assertEquals("Ada Reader", text(R.id.profile_name));
        assertEquals("reader@ralsavia.example", text(R.id.profile_email));
        assertTrue(text(R.id.profile_description_logout).startsWith("You are signed in with your Ralsavia account"));
        assertEquals(View.VISIBLE, view(R.id.fragment_issue_paywall_subscriptions_layout).getVisibility());
        // The placeholder is hidden later than the profile appears, so it needs its own wait.
        AppTest.waitFor(() -> view(R.id.profile_thumb_placeholder).getVisibility() == View.GONE);
        // The login state is checked in the app config here and in the account manager after
        // logout.
        assertTrue(DependencyInjector.getModule().appConfig().isUserLoggedIn());

        view(R.id.profile_logout).performClick();
        AppTest.waitFor(() -> screen() instanceof SSOLoginFragment);
        assertFalse(DependencyInjector.getModule().accountManager().isLoggedIn());
    }

    @Test
    public void wrongOrMissingDataShowTheErrors() throws Exception {
        openSso();
        signIn("reader@ralsavia.example", "");
        // No wait is needed: an empty password makes the toast appear during the click itself.
        assertEquals("Please fill account data", ShadowToast.getTextOfLatestToast());

        signIn("reader@ralsavia.example", "wrong");
        String failed = home.getString(R.string.sso_login_failed);
        // A wrong password goes through an asynchronous request, so the test polls the latest
        // toast and then checks that the screen stays on the login fragment.
        AppTest.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen() instanceof SSOLoginFragment);
    }

    @Test
    public void forgotPasswordOpensItsLink() throws Exception {
        openSso();
        View forgot = view(R.id.login_forgot_password_button);
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.performClick();
        AppTest.waitFor(() -> true);
        Intent opened;
        // Skips any other intents started earlier, until the first ACTION_VIEW one, which is the
        // one whose link is checked.
        do {
            opened = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(opened.getAction()));
        assertEquals("http://127.0.0.1:8089/files/web/about.html?page=forgot-password", opened.getDataString());
    }

    @Test
    public void logoutOfflineShowsTheToast() throws Exception {
        openSso();
        signIn("reader@ralsavia.example", "secret");
        AppTest.waitFor(() -> screen() instanceof SSOProfileFragment);
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to code that checks connectivity.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        view(R.id.profile_logout).performClick();
        AppTest.waitFor(() -> true);
        assertEquals(home.getString(R.string.sp_err_logout_no_conn), ShadowToast.getTextOfLatestToast());
        // With no connection the logout is refused, so the account manager still reports a
        // logged-in user.
        assertTrue(DependencyInjector.getModule().accountManager().isLoggedIn());
    }

    @Test
    public void googleSignInWithoutPlayServicesReportsTheFailure() throws Exception {
        // The accounts permission is granted before the screen opens, so the social-login block is
        // laid out visible. The only expected outcome is the Google failure toast.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        openSso();
        View google = view(R.id.plus_sign_in_button);
        assertEquals(View.VISIBLE, view(R.id.social_login).getVisibility());
        google.performClick();
        String failed = home.getString(R.string.sso_google_login_failed);
        AppTest.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }
}
