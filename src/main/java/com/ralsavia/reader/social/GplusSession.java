package com.ralsavia.reader.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * One social network's session: sign-in, sign-out and sharing a link. The {@link
 * com.ralsavia.reader.service.SocialService} keeps one per network.
 */
public interface GplusSession {

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);

    void signIn(Context context, GplusLoginCallback loginCallback);

    void signOut(Context context, LogoutCallback logoutCallback);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onShareRequested(Context context, String shareUrl, ShareListener listener);

    void loadProfile(Context context, GplusLoginCallback loginCallback);

    void onShareError(Context context, ShareError errorCode);
}
