package com.ralsavia.reader.model.issue;

import android.view.View;

import com.ralsavia.android.smagazine.R;

/**
 * What the user may do with an issue: buy it, log in for it, download it, or read it (archived).
 * NULL is the state before resolving.
 */
public enum IssueState {
    NULL(R.string.sp_buy),
    FORSALE(R.string.sp_buy),
    FORSSOLOGIN(R.string.sp_login),
    DOWNLOADABLE(R.string.sp_download),
    CONSUMABLE(R.string.sp_download),
    ARCHIVED(R.string.sp_read);

    private final int actionTextRes;
    /** The purchase a CONSUMABLE issue would consume. */
    private String transactionId;

    IssueState(int actionTextRes) {
        this.actionTextRes = actionTextRes;
    }

    public int getActionTextRes() {
        return actionTextRes;
    }

    /** Downloadable or already downloaded: no purchase is needed. */
    public boolean isReadable() {
        return this == DOWNLOADABLE || this == ARCHIVED;
    }

    public boolean requiresProductPurchase() {
        return this == FORSALE;
    }

    /** A preview is offered while the issue itself is not readable. */
    public int getPreviewVisibility() {
        return this == FORSALE || this == FORSSOLOGIN || this == CONSUMABLE ? View.VISIBLE : View.GONE;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    /** The state saved under its name, NULL for an unknown or missing one. */
    public static IssueState fromName(String name) {
        for (IssueState state : values()) {
            if (state.name().equals(name)) {
                return state;
            }
        }
        return NULL;
    }
}
