package com.ralsavia.paperlitsp.presentation.issue;

/**
 * Switches the SSO screen between the login forms and the signed-in profile.
 */
public interface SsoNavigator {

    void showLogin();

    void showProfile();
}
