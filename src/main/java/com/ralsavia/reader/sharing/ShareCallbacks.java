package com.ralsavia.reader.sharing;

import android.app.Activity;
import android.support.v4.app.o;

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
  void login(o fragment);

  /**
   * Method of logout.
   */
  void logout(o fragment);

  /**
   * Method of resume.
   */
  void resume(o fragment);

  /**
   * Method of start.
   */
  void start(o fragment);

  /**
   * Method of stop.
   */
  void stop(o fragment);

  /**
   * Method of pause.
   */
  void pause(o fragment);

  /**
   * Method of reset.
   */
  void reset();

  /**
   * Method of showing a popup message for provider.
   */
  void showMessage(o fragment, int message, CharSequence category);

  /**
   * Method of sharing story.
   */
  void shareStory(o fragment, String appName, String title, String caption, String description,
                  String storyUrl, String imageUrl, int videoId, String videoUrl, String category);

  /**
   * Method of sharing link.
   */
  void shareLink(o fragment, String appName, String title, String caption, String description,
                 String storyUrl, String imageUrl, int videoId, String videoUrl, String category);

  /**
   * Method of posting story directly to a wall.
   */
  void publish(o fragment, JSONObject postParams);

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
}
