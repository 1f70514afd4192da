package com.ralsavia.reader.social;

/**
 * A {@link LogoutCallback} for callers that don't wait for the sign-out.
 */
public class NoOpLogoutCallback implements LogoutCallback {

    @Override
    public void onLogoutComplete() {
        // nobody waits
    }
}
