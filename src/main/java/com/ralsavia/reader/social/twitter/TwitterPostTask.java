package com.ralsavia.reader.social.twitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.ralsavia.reader.R;
import com.ralsavia.reader.analytics.Analytics;
import com.ralsavia.reader.social.ShareListener;
import com.ralsavia.reader.util.ColorUtils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Posts tweets to twitter network.
 */
public class TwitterPostTask extends AsyncTask<Void, Void, Boolean> {

  private final Context context;
  private final String message;
  private final ShareListener listener;
  private final String link;
  private ProgressDialog progressDialog;

  /**
   * The public constructor of the class.
   *
   * @param context  the current running context
   * @param message  the tweet message to be posted
   * @param link     the shared link
   * @param listener the listener of the request
   */
  public TwitterPostTask(final Context context, final String message, final String link, final ShareListener listener) {
    this.context = context;
    this.message = message;
    this.listener = listener;
    this.link = link;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();

    // Not cancelable, so it stays up while the tweet is posting; onPostExecute always dismisses
    // it.
    progressDialog = new ProgressDialog(context);
    progressDialog.setMessage("Tweet");
    progressDialog.setIndeterminate(false);
    progressDialog.setCancelable(false);
    progressDialog.show();
  }

  @Override
  protected Boolean doInBackground(final Void... params) {

    boolean posted = false;

    try {
      // retrieving the right twitter authentication key and secret
      // from the string resources
      final ConfigurationBuilder builder = new ConfigurationBuilder();
      builder.setOAuthConsumerKey(context.getResources().getString(R.string.twitter_consumer_key));
      builder.setOAuthConsumerSecret(context.getResources().getString(R.string.twitter_consumer_secret));

      // getting a previous stored token
      final SharedPreferences settings = context.getSharedPreferences("PPTwitterPreferences", Context.MODE_PRIVATE);
      // Missing stored credentials fall back to empty strings rather than null.
      final String accessTokenStr = settings.getString("TWITTER_OAUTH_TOKEN", "");
      final String accessTokenSecretStr = settings.getString("TWITTER_OAUTH_SECRET", "");

      // creating the twitter access token
      final AccessToken accessToken = new AccessToken(accessTokenStr, accessTokenSecretStr);

      final Configuration conf = builder.build();
      final TwitterFactory factory = new TwitterFactory(conf);

      // getting an authenticated instance of Twitter
      final Twitter twitter = factory.getInstance(accessToken);

      // posting the tweet
      twitter.updateStatus(message);

      // Reached only when updateStatus returns without throwing; any TwitterException leaves
      // posted false.
      posted = true;
    } catch (TwitterException e) {
      // do nothing
    }

    return posted;
  }

  @Override
  protected void onPostExecute(final Boolean result) {
    progressDialog.dismiss();

    // On success the listener is notified before analytics is logged; on failure the listener gets
    // the fixed message "error".
    if (result) {
      listener.onSuccess(link);
      Analytics.getInstance().logShare(ColorUtils.getAppInfo(context).packageName, link, "twitter");
    } else {
      listener.onError("error");
    }
  }
}
