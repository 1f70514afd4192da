package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.activity.ActivityHost;

/**
 * A page of the newsstand's tabs (issues, supplements, archive, bookmarks).
 */
public abstract class PublicationFragment extends Fragment {

    /** Argument: the page's title. */
    public static final String KEY_TITLE = "PublicationFragment.title";

    public abstract String getTitle();

    /** Stable and unique per page: the pager finds its fragments by it. */
    public abstract long getTabId();

    public abstract ActivityHost.Tab getTabType();

    public abstract String getTabTitle(NewsstandLayoutHelper layoutHelper, int template);

    /** The publication the page shows; null for a page over all publications. */
    public String getPublicationId() {
        return null;
    }

    /** The publication and issue chosen on the home screen; pages that follow them override this. */
    public void onTitleChanged(String publicationId, String issueId) {
    }

    public void onPageSelected() {
    }

    public void onPageDeselected() {
    }

    /** Tells the user of an error. */
    public void showErrorMessage(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }
}
