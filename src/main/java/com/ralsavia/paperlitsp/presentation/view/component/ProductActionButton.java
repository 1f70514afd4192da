package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The buy/read button of a list row: a ProductPriceTextView drawn as a button.
 */
public class ProductActionButton extends ProductPriceTextView {

    public ProductActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The button's word for what the user may do (buy, read, ...). */
    public void setTextLabel(String label) {
        setText(label);
    }
}
