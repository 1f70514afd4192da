/*
 * Hosts one hpub page. It builds an HpubSinglePageWebView from its arguments, acts as that view's
 * HpubPageActions, and forwards page, anchor, tap, sections, library and last-view requests to a
 * PageListener, which is either the one given to newInstance or the host activity. Mail, web and
 * modal links are opened with activity intents started from the fragment. The fragment's own pause
 * and resume, and the pager's visibility hint, are all forwarded to the web view, which cancels or
 * restarts page animations with them.
 */
package com.ralsavia.hpubreader.hpub.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.view.activity.HpubModalActivity;
import com.ralsavia.hpubreader.hpub.view.component.HpubPageActions;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;

/**
 * This Fragment is used to display a single hpub page.
 */
public class HpubPageFragment extends Fragment implements HpubPageActions {

    public static final String TAG = HpubPageFragment.class.getSimpleName();

    private String publicationId;
    private String issueId;
    private BookJson bookJson;
    private String baseUrl;
    private String anchor;
    /**
     * Replaced by the pageNumber argument in both branches of restoreState.
     */
    private int pageIndex = 1;
    private HpubSinglePageWebView pageWebView;
    private PageListener listener;

    /**
     * Values go into the arguments Bundle so the framework can recreate the fragment. The listener
     * cannot be stored there; a recreated fragment takes its host activity as the listener.
     */
    public static HpubPageFragment newInstance(
            String publicationId, String issueId, String baseUrl, int pageIndex, BookJson bookJson,
            PageListener listener, String anchor) {
        HpubPageFragment fragment = new HpubPageFragment();

        Bundle args = new Bundle();
        args.putString("base_url", baseUrl);
        args.putString("publication_id", publicationId);
        args.putString("issue_id", issueId);
        args.putParcelable("book_json", bookJson);
        args.putSerializable("anchor", anchor);
        args.putInt("pageNumber", pageIndex);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener handed to newInstance takes precedence. Otherwise the host must implement
        // PageListener, or the cast throws ClassCastException.
        if (listener == null) {
            listener = (PageListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before setup so that publicationId, issueId, pageIndex and anchor hold their
        // argument values when the web view is configured.
        restoreState(savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_reader_hpub_webview, container, false);

        // Read from the arguments again regardless of restoreState, so the argument values always
        // win over saved state.
        baseUrl = getArguments().getString("base_url");
        bookJson = getArguments().getParcelable("book_json");

        pageWebView = (HpubSinglePageWebView) view.findViewById(R.id.pageWebView);
        // The fragment itself is passed as the page actions, so link callbacks land in the methods
        // below.
        pageWebView.setup(getActivity(), publicationId, issueId, view, bookJson, baseUrl, pageIndex, anchor, this);

        // Cleared after the first setup. With saved state, restoreState leaves anchor as it is, so
        // a later view creation then loads without it.
        anchor = null;

        return view;
    }

    /**
     * With saved state baseUrl and bookJson are read from it, the ids and page index from the
     * arguments, and the anchor not at all; otherwise every value comes from the arguments. The
     * anchor was stored with putSerializable, and as a String it reads back through getString.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            baseUrl = savedInstanceState.getString("base_url");
            bookJson = savedInstanceState.getParcelable("book_json");
            publicationId = getArguments().getString("publication_id");
            issueId = getArguments().getString("issue_id");
            pageIndex = getArguments().getInt("pageNumber");
        } else if (getArguments() != null) {
            baseUrl = getArguments().getString("base_url");
            bookJson = getArguments().getParcelable("book_json");
            anchor = getArguments().getString("anchor");
            publicationId = getArguments().getString("publication_id");
            issueId = getArguments().getString("issue_id");
            pageIndex = getArguments().getInt("pageNumber");
        }
    }

    // Page navigation callbacks
    @Override
    public void openPage(int pageIdx) {
        listener.showPage(pageIdx);
    }

    @Override
    public boolean onPageTapped() {
        // The listener's result is returned as whether the tap was consumed.
        return listener.toggleBars();
    }

    @Override
    public void openEmail(String mailTo) {
        // The mailto URL is viewed with ACTION_VIEW, letting the system pick a mail app.
        Uri uri = Uri.parse(mailTo);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void openModal(String url) {
        startActivity(
                HpubModalActivity.newIntent(
                        getActivity(), url, getActivity().getRequestedOrientation()));
    }

    @Override
    public void openExternalUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void openPageAnchor(int pageIdx, String anchor) {
        listener.onPageAnchor(pageIdx, anchor);
    }

    @Override
    public void openSections() {
        listener.onSectionsRequested();
    }

    @Override
    public void openLastView() {
        listener.onLastViewRequested();
    }

    @Override
    public void openLibrary() {
        listener.onLibraryRequested();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the page hides any playing video and cancels queued animations.
        pageWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming schedules the page-load animation again.
        pageWebView.onResume();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, when no web view exists yet. A page becoming
        // visible is resumed and starts its animation; a page leaving view is paused.
        if (pageWebView != null) {
            if (isVisibleToUser) {
                pageWebView.onResume();
            } else {
                pageWebView.onPause();
            }
        }
    }

    public void startPageAnimations() {
        // Does nothing until the view exists. Otherwise the animation runs once the page has
        // loaded.
        if (pageWebView != null)
            pageWebView.scheduleAnimation();
    }

    /**
     * Implemented by the host, or passed to newInstance, to carry navigation requests out of the
     * page.
     */
    public interface PageListener {
        void showPage(int page);
        boolean toggleBars();
        void onSectionsRequested();
        void onLastViewRequested();
        void onLibraryRequested();
        void onPageAnchor(int pageIdx, String anchor);
    }
}
