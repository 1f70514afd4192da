/*
 * Brings the user back to the newsstand. In the home activity it asks the navigator to show the
 * newsstand. In a reader activity it removes the feed and web-content fragments by tag and
 * finishes the activity. From any other activity it does nothing.
 */
package com.ralsavia.paperlitsp.deeplink.action;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.activity.ReaderActivity;
import com.ralsavia.reader.sharing.ShareCallbacks;

public class NewsstandAction extends Action {

    ShareCallbacks navigator;

    public NewsstandAction(FragmentActivity activity, String path) {
        super(activity, path);
        DependencyInjector.inject(this);
    }

    @Override
    public void execute() {
        if (activity instanceof PPNativeHomeActivity) {
            navigator.showNewsstand(activity);
        }
        else if (activity instanceof ReaderActivity) {
            // The fragments are removed before finish; a tag with no fragment behind it is
            // skipped.
            clearFragments();
            activity.finish();
         }
    }

    private void clearFragments() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        removeFragment(fragmentManager, "FeedFragment.FragmentContainer");
        removeFragment(fragmentManager, "WebContentLiveFragment.TAG");
    }

    private void removeFragment(FragmentManager fragmentManager, String fragmentTag) {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            // commit schedules the removal on the fragment manager rather than running it at once.
            fragmentManager
                .beginTransaction()
                .remove(fragment)
                .commit();
        }
    }

}
