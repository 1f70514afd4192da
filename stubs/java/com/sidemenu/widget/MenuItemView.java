package com.sidemenu.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavia.android.smagazine.R;

/**
 * Stand-in for the side-menu library's menu row (an icon and a title, the title view with id
 * tv_title): a small working row view built in code.
 */
public class MenuItemView extends LinearLayout {
    private final ImageView icon;
    private final TextView title;

    public MenuItemView(Context context, int iconRes, String title) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        setPadding(padding, padding / 2, padding, padding / 2);
        setClickable(true);

        icon = new ImageView(context);
        icon.setId(R.id.iv_icon);
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        addView(icon, new LayoutParams(dp(24), dp(24)));

        this.title = new TextView(context);
        this.title.setId(R.id.tv_title);
        this.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        this.title.setTextColor(0xFFFFFFFF);
        this.title.setPadding(padding, 0, 0, 0);
        this.title.setText(title);
        addView(this.title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public ImageView getIconView() {
        return icon;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
