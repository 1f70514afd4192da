/*
 * Handles email sharing for the social-session interface. Every session and lifecycle callback is
 * a no-op, and only a share request does work: it logs the share, then sends the link by email.
 */
package com.ralsavia.reader.social.email;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.analytics.Analytics;
import com.ralsavia.reader.social.GplusLoginCallback;
import com.ralsavia.reader.social.GplusSession;
import com.ralsavia.reader.social.LogoutCallback;
import com.ralsavia.reader.social.ShareError;
import com.ralsavia.reader.social.ShareListener;
import com.ralsavia.reader.util.ColorUtils;

/**
 * {@link GplusSession} implementation for email.
 */
public class EmailShareHandler implements GplusSession {

  @Override
  public void onActivityStarted(final Activity activity) {
    // do nothing
  }

  @Override
  public void onActivityStopped(final Activity activity) {
    // do nothing
  }

  @Override
  public void signIn(final Context context, final GplusLoginCallback loginCallback) {
    // do nothing
  }

  @Override
  public void signOut(final Context context, final LogoutCallback logoutCallback) {
    // do nothing
  }

  @Override
  public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
    // do nothing
  }

  @Override
  public void onShareRequested(final Context context, final String shareUrl, final ShareListener listener) {
    // Logs the share under the app's package name with the channel "mail" before handing the URL
    // to RalsaviaApp.sendEmail.
    Analytics.getInstance().logShare(ColorUtils.getAppInfo(context).packageName, shareUrl, "mail");
    // The listener is never called here, so callers get no success or error report from this
    // handler.
    RalsaviaApp.sendEmail(context, shareUrl);
  }

  @Override
  public void loadProfile(final Context context, final GplusLoginCallback loginCallback) {
    // do nothing
  }

  @Override
  public void onShareError(final Context context, final ShareError errorCode) {
    // do nothing
  }
}
