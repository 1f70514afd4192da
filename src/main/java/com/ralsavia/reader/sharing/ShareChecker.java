package com.ralsavia.reader.sharing;

import android.support.v4.app.FragmentActivity;

/**
 * Lets callers ask whether a link may be shared before starting a share flow.
 */
public interface ShareChecker {

  /**
   * Check if the content can be shared.
   *
   * @param fragment the fragment to be shared
   * @param link     the link of the content to be shared
   * @return true if can share, false otherwise.
   */
  boolean canShare(FragmentActivity fragment, String link);
}
