/*
 * Presenter contract for issue actions: keep a current issue, and show its details, its table of
 * contents, download it or open it at a page.
 */
package com.ralsavia.paperlitsp.presentation.issue;

import com.ralsavia.paperlitsp.model.IssueModel;

public interface IssueActions extends BasePresenter {

	IssueModel getCurrentIssue();
	void updateIssueDetails(IssueModel currentIssue);
	void showTableOfContents(IssueModel currentIssue);
	void downloadIssue(IssueModel currentIssue);
	void openIssue(IssueModel currentIssue, int initialPage);
}
