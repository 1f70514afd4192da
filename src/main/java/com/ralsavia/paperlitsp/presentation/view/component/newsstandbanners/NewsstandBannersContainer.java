/*
 * Fills a vertical layout from an AppConfig. setup clears it, adds one TextView row per banner
 * object, and may then add a FrameLayout that hosts a content-box page fragment. The container is
 * shown only when at least one child was added. The rows' clicks and the fragment transaction both
 * cast the context to FragmentActivity, so the view must sit in one.
 */
package com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitsp.deeplink.DeepLinkHandler;
import com.ralsavia.reader.fragment.contentbox.ContentBoxPageFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The newsstand's banners: the project's "banners" ({"title", "actionUrl"}), each a row that runs
 * its deep link when tapped. Hidden when the project has none.
 */
public class NewsstandBannersContainer extends LinearLayout {

    public NewsstandBannersContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public NewsstandBannersContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setup(AppConfig appConfig) {
        // Clearing first lets setup run again without duplicating rows or the content-box frame.
        removeAllViews();
        Object banners = appConfig.getValue("banners");
        // A missing or non-array value gives no rows.
        JSONArray array = banners instanceof JSONArray ? (JSONArray) banners : new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not objects come back as null and are skipped.
            final JSONObject banner = array.optJSONObject(i);
            if (banner != null) {
                TextView row = new TextView(getContext());
                row.setText(banner.optString("title"));
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // optString gives an empty string when actionUrl is missing.
                        new DeepLinkHandler().openDeepLink((FragmentActivity) getContext(), banner.optString("actionUrl"));
                    }
                });
                addView(row);
            }
        }
        addContentBoxes(appConfig);
        // The content-box frame counts as a child, so it alone keeps the container visible.
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    /**
     * The project's newsstand page of content boxes, when it has one, below the banner rows.
     */
    private void addContentBoxes(AppConfig appConfig) {
        if (appConfig.getValue("newsstand-contents-url") != null) {
            FrameLayout page = new FrameLayout(getContext());
            page.setId(R.id.newsstand_content_boxes);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.newsstand_content_boxes_height)));
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.newsstand_content_boxes, ContentBoxPageFragment.newInstance(appConfig.getProjectId()),
                            "NewsstandBannersContainer.contentBoxes")
                    .commit();
        }
    }
}
