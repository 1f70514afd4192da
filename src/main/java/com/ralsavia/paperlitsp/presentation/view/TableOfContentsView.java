/*
 * Declares what a presenter drives on a table-of-contents screen. The issue's details arrive in
 * one call and the entries as a list. Loading has start, progress and finish calls, and there is a
 * message for when the contents are not available.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;

import com.ralsavia.paperlitsp.model.TableOfContentsEntry;
import com.ralsavia.reader.model.issue.IssueState;

import java.util.List;

/**
 * A screen showing an issue's table of contents.
 */
public interface TableOfContentsView {

    void setIssueDetails(boolean purchasable, String pubName, IssueState issueType, String coverUrl,
                         String issueTitle, String issueDescription, String issueId, String pubUrl,
                         int issueOrder, String tocUrl);

    void setTocEntries(List<TableOfContentsEntry> entries);

    void onLoadStarted();

    void onLoadProgress(int loaded, int total);

    void onLoadFinished();

    void showTocNotAvailable(String errorMessage);

    Context getContext();
}
