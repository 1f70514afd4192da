package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.activity.ActivityHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The archive tab: the issues of the newsstand's publications kept on this device.
 */
public class ArchiveFragment extends PublicationFragment {

    public static ArchiveFragment newInstance(String title, int tabResourceId, List<String> publications, int selectedTemplate) {
        ArchiveFragment fragment = new ArchiveFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putInt("TabbedFragment.tabResourceId", tabResourceId);
        args.putStringArrayList("ArchiveIssueSelectionFragment.publicationList", new ArrayList<String>(publications));
        args.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_archive, container, false);
    }

    @Override
    public String getTitle() {
        return getArguments().getString(KEY_TITLE);
    }

    @Override
    public long getTabId() {
        return getArguments().getInt("TabbedFragment.tabResourceId");
    }

    @Override
    public ActivityHost.Tab getTabType() {
        return ActivityHost.Tab.ARCHIVE;
    }

    @Override
    public String getTabTitle(NewsstandLayoutHelper layoutHelper, int template) {
        return getTitle();
    }
}
