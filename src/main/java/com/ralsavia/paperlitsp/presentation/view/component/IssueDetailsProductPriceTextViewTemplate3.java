/*
 * Sets a price label's text and visibility from the bound issue's state. FORSSOLOGIN, CONSUMABLE
 * and any unlisted state blank and hide the label. FORSALE shows an uppercased buy label and may
 * request the real price. DOWNLOADABLE and ARCHIVED only change the text, and only when the issue
 * is free.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueState;
import com.ralsavia.reader.util.log.Logger;

/**
 * TextView used for retrieving product price for specified
 * product. Text can be changed several times.
 */
public class IssueDetailsProductPriceTextViewTemplate3 extends ProductPriceTextView {

    public IssueDetailsProductPriceTextViewTemplate3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IssueDetailsProductPriceTextViewTemplate3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void updatePriceText(ProductPriceListener listener, int mode) {
        IssueModel issueModel = getIssueModel();
        if (issueModel != null) {
            IssueState status = issueModel.getState();
            switch (status) {
                case FORSSOLOGIN:
                    setText("");
                    setVisibility(INVISIBLE);
                    break;
                case CONSUMABLE:
                    setText("");
                    setVisibility(INVISIBLE);
                    break;

                case FORSALE:
                    // The buy label is shown first so the view is never blank while waiting. No
                    // price request is made when the product id fails isProductIdValid.
                    setText(getContext().getString(R.string.sp_buy).toUpperCase());
                    if (isProductIdValid(issueModel.getProductId())) {
                        requestProductPrice((ProductPriceListener) this);
                    }
                    setVisibility(VISIBLE);
                    break;
                case DOWNLOADABLE:
                case ARCHIVED:
                    if (issueModel.isFree()) {
                        // TODO: should we translate "FREE"?
                        setText("FREE");
                    }
                    break;
                default:
                    setText("");
                    setVisibility(INVISIBLE);
                    break;
            }
            // Logged after the switch, so it records the text each state left behind.
            Logger.info("Updating text for issueStatus: " + status + ". Issue is free: "
                + issueModel.isFree() + ". Text: " + getText());
        }
    }
}
