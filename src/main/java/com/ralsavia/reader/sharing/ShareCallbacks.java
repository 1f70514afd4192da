package com.ralsavia.reader.sharing;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import org.json.JSONObject;

/**
 * The app's navigation, called from menus, links and issue screens: opens issues in their readers
 * and shows the home's screens (SSO, subscriptions, coupons, paywall, feeds, web contents).
 */
public interface ShareCallbacks {
  /**
   * Shows the SSO screen as a dialog.
   */
  void showSsoDialog(FragmentActivity activity);

  /**
   * Shows the subscriptions screen.
   */
  void showSubscriptions(FragmentActivity activity);

  /**
   * Shows the newsstand again, with its header.
   */
  void showNewsstand(FragmentActivity activity);

  /**
   * Shows the coupon screen.
   */
  void showCoupons(FragmentActivity activity);

  /**
   * Shows the contact dialog.
   */
  void showContactUs(FragmentActivity activity);

  /**
   * Shows the credits dialog.
   */
  void showCredits(FragmentActivity activity);

  /**
   * Shows the SSO screen.
   */
  void showSsoScreen();

  /**
   * Shows the feed of a channel.
   */
  void showFeed(FragmentActivity activity, int channelId, CharSequence channelTitle);

  /**
   * Shows the paywall for an issue, or the SSO screen where only SSO is enabled.
   */
  void showPaywallOrSso(FragmentActivity activity, String coverUrl, String issueId, String issueName,
      String publicationId, String publicationName, String description, int productId,
      String productTitle, String storeId);

  /**
   * Shows the paywall for an issue.
   */
  void showPaywall(FragmentActivity activity, String coverUrl, String issueId, String issueName,
      String publicationId, String publicationName, String description, int productId,
      String productTitle, String storeId);

  /**
   * Shows a web content, given by its "title" and "url".
   */
  void showWebContent(FragmentActivity activity, JSONObject webContent);

  /**
   * Downloads an issue's preview and opens it in its reader.
   */
  void openPreview(Activity activity,
      String publicationId, String issueId, String issueTitle, String coverUrl, String previewUrl, String issueType,
      int zone);

  /**
   * Opens an issue in its reader, downloading its content first when it is not there yet.
   */
  void openReader(Activity activity,
      String publicationId, String issueId, String issueTitle, String coverUrl, String readerType, String issueType,
      String dropbox, int zone, boolean preview);

  /**
   * Opens a free or owned issue in its reader; an issue handed on with its product goes to its purchase.
   */
  void openOrPurchaseIssue(FragmentActivity activity, String issueDate, String issueId, String coverUrl,
      String publicationId, String title, int price, String productId, String sku, String currency);
}
