/*
 * Stand-in for Google Play services (com.google.android.gms), which can't be had here: only the members the
 * app's sign-in code calls, under the real library's names. Play services report themselves missing
 * (ConnectionResult.SERVICE_MISSING), so the app's own error paths run.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
