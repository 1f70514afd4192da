/*
 * A centered text view that is bound to an issue, shows or hides itself according to that issue's
 * state, and asks the injected opener to show the issue's preview when clicked. A fitToText
 * attribute, true by default, makes its width follow the length of its text.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueState;
import com.ralsavia.reader.sharing.ShareCallbacks;
import com.ralsavia.reader.util.ColorUtils;

/**
 * Text view that opens the bound issue's preview when clicked.
 */
public class IssuePreviewTextView extends TextView implements View.OnClickListener {

    private boolean fitToText;
    private IssueModel issue;
    private Activity activity;

    ShareCallbacks issueOpener;

    /**
     * This constructor skips initView, so it gets no injection, click listener, centering or
     * attribute reading, and fitToText stays false.
     */
    public IssuePreviewTextView(Context context) {
        super(context);
    }

    public IssuePreviewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public IssuePreviewTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        if (!isInEditMode()) {
            DependencyInjector.inject(this);
            setOnClickListener(this);
            setProperties(attrs);
        }
    }

    private void setProperties(AttributeSet attrs) {
        TypedArray a = getContext().getTheme()
                .obtainStyledAttributes(attrs, com.ralsavia.paperlitsp.R.styleable.IssuePreviewTextView, 0, 0);

        try {
            // Reads index 0 of the IssuePreviewTextView styleable, defaulting to true, and the
            // array is recycled even if reading throws.
            fitToText = a.getBoolean(0, true);
        } finally {
            a.recycle();
        }

    }

    /**
     * Does nothing before bindIssue supplies an activity or when injection left no opener. It
     * passes the issue date in its toString form and -1 as the last argument.
     */
    @Override
    public void onClick(View view) {
        if (activity != null && issueOpener != null) {
            issueOpener.openPreview(
                    activity,
                    issue.getPublicationId(),
                    issue.getIssueId(),
                    issue.getTitle(),
                    issue.getCoverUrl(),
                    issue.getPreviewUrl(),
                    issue.getIssueDate().toString(),
                    -1);
        }
    }

    /**
     * Must be called before clicks can open anything.
     */
    public void bindIssue(Activity activity, IssueModel issue) {
        this.activity = activity;
        this.issue = issue;

        updateVisibility(issue.getState());
        resizeToText();
    }

    private void resizeToText() {
        if (fitToText) {
            String title = getText().toString();
            // The width is 20dp per character of the current text, so a 7-character label gets
            // 140dp in pixels, and the height is kept. The new params are LinearLayout params with
            // no margins or weight.
            setLayoutParams(new LinearLayout.LayoutParams(ColorUtils.dpToPx(getContext(), 20) * title.length(),
                getLayoutParams().height));
        }
    }

    /**
     * The visibility comes directly from the state's own preview visibility.
     */
    private void updateVisibility(IssueState issueStatus) {
        setVisibility(issueStatus.getPreviewVisibility());
    }
}
