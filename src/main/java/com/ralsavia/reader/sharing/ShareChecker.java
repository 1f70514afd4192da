package com.ralsavia.reader.sharing;

import android.support.v4.app.FragmentActivity;

/**
 * Runs the app's deep links.
 */
public interface ShareChecker {

  /**
   * Runs the deep link.
   *
   * @param activity the activity the link is opened from
   * @param link     the deep link to run
   * @return true if the link was handled, false otherwise.
   */
  boolean openDeepLink(FragmentActivity activity, String link);
}
