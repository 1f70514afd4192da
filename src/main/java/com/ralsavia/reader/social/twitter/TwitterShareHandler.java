package com.ralsavia.reader.social.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.reader.social.GplusLoginCallback;
import com.ralsavia.reader.social.GplusSession;
import com.ralsavia.reader.social.LogoutCallback;
import com.ralsavia.reader.social.ShareError;
import com.ralsavia.reader.social.ShareListener;

/**
 * {@link GplusSession} implementation for Twitter: a link is shared by tweeting it with the
 * stored account token ({@link TwitterPostTask}).
 */
public class TwitterShareHandler implements GplusSession {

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

  /**
   * The tweet is the link itself; the task's progress dialog needs an Activity context.
   */
  @Override
  public void onShareRequested(final Context context, final String shareUrl, final ShareListener listener) {
    new TwitterPostTask(context, shareUrl, shareUrl, listener).execute();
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
