/*
 * Builds the view of a plain box from the values bound in newInstance.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.reader.R;
import com.ralsavia.reader.model.box.ContentBox;

/**
 * A box that shows its image, fitted by its alignment, and its caption; a tap opens its link.
 */
public class DefaultBoxFragment extends ContentBoxFragment {

    public static DefaultBoxFragment newInstance(ContentBox box, String contentFolder, int position, boolean showPremium) {
        DefaultBoxFragment fragment = new DefaultBoxFragment();
        // The position is the box's slot index; the issue preview and newslink subclasses always
        // pass 0.
        bindBox(box, contentFolder, fragment, position, showPremium);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.content_box, container, false);
        TextView caption = (TextView) layout.findViewById(R.id.content_box_caption);
        caption.setText(getCaption());
        // A null or empty caption hides the text view entirely (GONE), so it takes no room in the
        // layout.
        caption.setVisibility(TextUtils.isEmpty(getCaption()) ? View.GONE : View.VISIBLE);
        setupTouch(layout);
        showImage((ImageView) layout.findViewById(R.id.content_box_image), getImageAlign());
        return layout;
    }
}
