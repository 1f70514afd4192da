/*
 * Signs in to Google+ and loads the user's profile over a GoogleApiClient that connects on
 * activity start and disconnects on stop. signIn stores the login callback and either starts a
 * resolution from the last failed connection or connects. Once connected, onConnected runs
 * loadProfile, whose task reads the current person, fetches an OAuth2 token and downloads the
 * profile image, then reports a JSON user object. The callback, the activity and the last
 * ConnectionResult are state shared by these callbacks.
 */
package com.ralsavia.reader.social.googleplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.ralsavia.reader.social.GplusLoginCallback;
import com.ralsavia.reader.social.GplusSession;
import com.ralsavia.reader.social.LogoutCallback;
import com.ralsavia.reader.social.ShareError;
import com.ralsavia.reader.social.ShareListener;
import com.ralsavia.reader.util.download.DownloadManager;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements {@link GplusSession} for sharing to google plus network.
 */
public class GooglePlusShareHandler
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GplusSession {
  private final Context context;
  private GoogleApiClient client;
  /**
   * Set by onConnectionFailed and never cleared, so after one failure signIn takes the resolution
   * path instead of reconnecting.
   */
  private ConnectionResult connectionResult;
  /**
   * Held only between onActivityStarted and onActivityStopped; while it is null, getAccessToken
   * cannot launch the consent screen.
   */
  private Activity activity;
  /**
   * The pending login callback; onConnectionFailed and a successful token fetch set it back to
   * null, so onConnected stops loading the profile.
   */
  private GplusLoginCallback callback;

  /**
   * Public constructor of the class.
   *
   * @param context the context used by the client
   */
  public GooglePlusShareHandler(final Context context) {
    this.context = context;
    // The client requests the login and profile scopes and reports to this object, so connection
    // results arrive in onConnected, onConnectionSuspended and onConnectionFailed.
    this.client = new GoogleApiClient.Builder(context).addApi(Plus.API)
        .addScope(Plus.SCOPE_PLUS_LOGIN)
        .addScope(Plus.SCOPE_PLUS_PROFILE)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .build();
  }

  @Override
  public void onActivityStarted(final Activity activity) {
    this.activity = activity;
    client.connect();
  }

  @Override
  public void onActivityStopped(final Activity activity) {
    this.activity = null;
    client.disconnect();
  }

  @Override
  public void signIn(final Context context, final GplusLoginCallback loginCallback) {
    this.callback = loginCallback;

    final int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

    // With no earlier failed connection, signIn just connects and lets onConnected load the
    // profile. Otherwise the context must be an Activity, because it is cast to start the
    // resolution with request code 1.
    if (connectionResult != null) {

      if (available == ConnectionResult.SUCCESS) {
        try {
          connectionResult.startResolutionForResult((Activity) context, 1);
        } catch (IntentSender.SendIntentException e) {
          client.connect();
        }
      } else {
        // Play Services is unavailable, so failure is reported with an empty JSON object and the
        // reason is shown.
        loginCallback.onFailure(new JSONObject());
        showSignInError(context);
      }

    } else {
      client.connect();
    }
  }

  /**
   * In case of errors shows a dialog error describing occurred error.
   *
   * @param context the context showing the dialog
   */
  private void showSignInError(final Context context) {

    final int error = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
    Dialog dialog;

    if (error != ConnectionResult.SUCCESS) {

      // Recoverable errors get the Play Services dialog, which reports back under request code 2;
      // others get a plain cancelable message.
      if (GooglePlayServicesUtil.isUserRecoverableError(error)) {
        dialog = GooglePlayServicesUtil.getErrorDialog(error, (Activity) context, 2);
      } else {
        dialog = new AlertDialog.Builder(context).setMessage("Sign in with Google is not available.").setCancelable(true).create();
      }
      dialog.show();
    }
  }

  @Override
  public void signOut(final Context context, final LogoutCallback logoutCallback) {

    // Clearing the default account and then reconnecting leaves no account chosen for the next
    // sign-in. The logout callback runs whether or not the client was connected.
    if (client != null && client.isConnected()) {
      Plus.AccountApi.clearDefaultAccount(client);
      client.disconnect();
      client.connect();
    }

    if (logoutCallback != null) {
      logoutCallback.onLogoutComplete();
    }
  }

  @Override
  public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
    // Codes 1 and 2 come from signIn and showSignInError.
    if ((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK) {

      if (!client.isConnected() && !client.isConnecting()) {
        client.connect();
      }
    }

    // 55664 is the request code getAccessToken uses for the consent screen; once consent is
    // granted, the profile load is retried.
    if (requestCode == 55664 && resultCode == Activity.RESULT_OK) {
      loadProfile(this.activity, callback);
    }
  }

  @Override
  public void onShareRequested(final Context context, final String shareUrl, final ShareListener listener) {
    // do nothing
  }

  @Override
  public void loadProfile(final Context context, final GplusLoginCallback loginCallback) {
    // The task needs a connected client for the person lookup and the account name; otherwise
    // failure is reported with an empty JSON object.
    if (client.isConnected()) {
      new GooglePlusShareHandler.ProfileLoadTask(loginCallback).execute();
    } else {
      loginCallback.onFailure(new JSONObject());
    }
  }

  @Override
  public void onConnected(final Bundle bundle) {
    if (callback != null) {
      loadProfile(activity, callback);
    }
  }

  @Override
  public void onConnectionSuspended(final int cause) {
    // Only a cause of 1 triggers a reconnect; other causes are left alone.
    switch (cause) {
      case 1:
        client.connect();
        break;
    }
  }

  @Override
  public void onConnectionFailed(final ConnectionResult result) {
    // Fails any pending sign-in at once and keeps the result, so a later signIn can start its
    // resolution.
    if (callback != null) {
      callback.onFailure(new JSONObject());
      callback = null;
    }
    connectionResult = result;
  }

  @Override
  public void onShareError(final Context context, final ShareError errorCode) {
    // do nothing
  }

  /**
   * Retrieves the OAUTH2 token needed for the request the profile infos.
   *
   * @param activity the companion {@link Activity}
   * @return OAUTH2 valid token
   */
  private String getAccessToken(final Activity activity) {

    // Returns the empty string on any failure, which onPostExecute reads as a failed login.
    String token = "";
    try {
      token = GoogleAuthUtil.getToken(context, Plus.AccountApi.getAccountName(client), "oauth2:profile email");
      // Clearing the shared callback after a token is obtained keeps later onConnected calls from
      // loading the profile again; the task holds its own reference.
      callback = null;
    } catch (IOException e) {
      e.printStackTrace();
    } catch (UserRecoverableAuthException userRecoverableAuthException) {
      if (activity != null) {
        // The consent screen reports back through onActivityResult, which retries loadProfile.
        activity.startActivityForResult(userRecoverableAuthException.getIntent(), 55664);
      }
    } catch (GoogleAuthException authEx) {
      authEx.printStackTrace();
    }
    return token;
  }

  /**
   * Async task for retrieving the profile infos.
   */
  private class ProfileLoadTask extends AsyncTask<Void, Void, Void> {
    private final GplusLoginCallback callback;
    private String authToken = "";
    private String userName = "Unknown";
    private String profileImageUrl = "";

    public ProfileLoadTask(final GplusLoginCallback callback) {
      this.callback = callback;
    }

    /**
     * Runs on ui thread.
     */
    @Override
    protected void onPreExecute() {
      // Runs on the UI thread before the background work, so the name and image URL are ready for
      // doInBackground.
      final com.google.android.gms.plus.model.people.Person currentPerson = Plus.PeopleApi.getCurrentPerson(GooglePlusShareHandler.this.client);

      if (currentPerson != null) {
        userName = currentPerson.getDisplayName();
        profileImageUrl = currentPerson.getImage().getUrl();
      }
    }

    /**
     * Runs on background thread.
     */
    @Override
    protected Void doInBackground(final Void... arg0) {
      authToken = getAccessToken(activity);

      if (!TextUtils.isEmpty(profileImageUrl)) {
        try {
          // The downloaded image is not used here, and a failure is only logged without failing
          // the login.
          DownloadManager.getInstance().download(profileImageUrl, true, null);
        } catch (IOException e) {
          Logger.logError("PPPlusSocialPlatformHelper.AsyncGetLoginStatus - failed to retrieve the profile picture image: " + e.getMessage());
        }
      }
      return null;
    }

    /**
     * Runs on ui thread.
     */
    @Override
    protected void onPostExecute(final Void result) {
      final JSONObject userObject = new JSONObject();

      // handling the case of auth token error (not existing at all)
      if (TextUtils.isEmpty(authToken)) {
        // An empty token fails the login with null, unlike the empty JSON object used for failures
        // elsewhere.
        callback.onFailure(null);
      } else {
        try {
          userObject.put("authToken", authToken);
          userObject.put("name", userName);
          userObject.put("profileImageUrl", profileImageUrl);
        } catch (JSONException e) {
          // do nothing
        }
        // A JSONException is ignored, so success may carry a partly filled object.
        callback.onSuccess(userObject);
      }
    }
  }
}
