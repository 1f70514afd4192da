package com.ralsavia.reader.fragment.archive.adapter;

import android.view.View;

/**
 * What a tap on an issue row, or on one of its parts, does.
 */
public interface ClickListener {

    void onCoverClick(View view);

    void onPriceClick(View view);

    void onActionButtonClick(View view);

    void onTocClick(View view);

    void onItemClick(View view);
}
