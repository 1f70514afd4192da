/*
 * Stand-in for Google Play services (com.google.android.gms), which can't be had here: only the members the
 * app's sign-in code calls, under the real library's names. Play services report themselves missing
 * (ConnectionResult.SERVICE_MISSING), so the app's own error paths run.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    /** Without Play services no token can be issued. */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        throw new GoogleAuthException("Google Play services are missing");
    }
}
