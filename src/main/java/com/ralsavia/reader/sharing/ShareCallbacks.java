package com.ralsavia.reader.sharing;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import org.json.JSONObject;

/**
 * Sharing contract for one provider. resume, start, stop and pause take the same argument as login
 * and logout; reset takes none. shareStory and shareLink have identical parameter lists, so
 * callers must keep that exact order; videoId is a primitive int and cannot be null.
 */
public interface ShareCallbacks {
  /**
   * Method of login.
   */
  void login(FragmentActivity fragment);

  /**
   * Method of logout.
   */
  void logout(FragmentActivity fragment);

  /**
   * Method of resume.
   */
  void resume(FragmentActivity fragment);

  /**
   * Method of start.
   */
  void start(FragmentActivity fragment);

  /**
   * Method of stop.
   */
  void stop(FragmentActivity fragment);

  /**
   * Method of pause.
   */
  void pause(FragmentActivity fragment);

  /**
   * Method of reset.
   */
  void reset();

  /**
   * Method of showing a popup message for provider.
   */
  void showMessage(FragmentActivity fragment, int message, CharSequence category);

  /**
   * Method of sharing story.
   */
  void shareStory(FragmentActivity fragment, String appName, String title, String caption, String description,
                  String storyUrl, String imageUrl, int videoId, String videoUrl, String category);

  /**
   * Method of sharing link.
   */
  void shareLink(FragmentActivity fragment, String appName, String title, String caption, String description,
                 String storyUrl, String imageUrl, int videoId, String videoUrl, String category);

  /**
   * Method of posting story directly to a wall.
   */
  void publish(FragmentActivity fragment, JSONObject postParams);

  /**
   * Method of sharing without a thumbnail image.
   */
  void shareSimple(Activity activity,
      String message, String name, String caption, String description, String link, String type,
      int action);

  /**
   * Method of sharing with a picture and a video.
   */
  void shareWithMedia(Activity activity,
      String name, String caption, String description, String link, String pictureUrl, String videoUrl,
      String type, int action, boolean isStory);

  /**
   * Method of downloading an issue's content before it is read.
   */
  void startDownload(FragmentActivity activity, String issueDate, String issueId, String coverUrl,
      String publicationId, String title, int price, String productId, String sku, String currency);
}
