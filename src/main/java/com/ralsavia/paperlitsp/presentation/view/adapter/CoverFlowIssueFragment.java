/*
 * Shows a single cover image in a fragment whose layout and image URL are chosen by the caller.
 * newInstance stores both values in the arguments bundle, and onCreate reads them back into
 * fields. onCreateView then inflates that layout, binds the image view and loads the URL. The
 * arguments must therefore be present before onCreate runs, which newInstance guarantees.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;

public class CoverFlowIssueFragment extends Fragment {

    @InjectView(R.id.issue_list_element_cover_image) @Optional
    CachedApiUrlImageView imageView;

    /**
     * The resource identifier for the layout file defining this fragment
     */
    private int layoutResId;

    private String coverUrl;

    public static CoverFlowIssueFragment newInstance(int layoutId, String coverUrl) {

        CoverFlowIssueFragment f = new CoverFlowIssueFragment();

        // Supply layout and cover URL as arguments.
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate, and because they sit in the arguments
        // bundle they are available again when the fragment is recreated.
        args.putInt("EXTRA_LAYOUT", layoutId);
        args.putString("EXTRA_LINKS", coverUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutResId = getArguments().getInt("EXTRA_LAYOUT");
        coverUrl = getArguments().getString("EXTRA_LINKS");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(layoutResId, container, false);

        // Must run before loadCoverImage, since it is what assigns imageView from the inflated
        // layout.
        ButterKnife.inject(this, rootView);

        loadCoverImage();

        return rootView;
    }

    private void loadCoverImage() {
        imageView.setImageURI(Uri.parse(coverUrl));
    }

    @Override
    public void onDestroy() {
        // Nulls the injected imageView before the fragment finishes destruction.
        ButterKnife.reset(this);
        super.onDestroy();
    }
}
