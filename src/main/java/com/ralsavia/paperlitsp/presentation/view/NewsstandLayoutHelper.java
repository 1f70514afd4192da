package com.ralsavia.paperlitsp.presentation.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.issue.IssueActions;
import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.fragment.archive.adapter.ClickListener;
import com.ralsavia.reader.sharing.ShareCallbacks;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.NewsstandBannersContainer;

/**
 * The newsstand's template catalogue. A template is chosen by its id in the configuration
 * ("grid", "coverflow", "list") and then known by its index (1..3; 0 is "none chosen"): the
 * template view it shows in the home screen's switcher, the containers of its fragments, its
 * toolbar menu item, its layouts and its styling.
 */
public class NewsstandLayoutHelper {

    /** Told which template the user picked from the toolbar menu. */
    public interface MenuListener {
        void onTemplateSelected(int templateIndex, int templateViewId);
    }

    private static final int GRID = 1;
    private static final int COVERFLOW = 2;
    private static final int LIST = 3;

    private static final String[] IDS = {null, "grid", "coverflow", "list"};
    private static final String[] TITLES = {null, "Grid", "Cover flow", "List"};
    private static final int[] ICONS = {0, R.drawable.icon_template_grid, R.drawable.icon_template_coverflow,
            R.drawable.icon_template_list};
    private static final int[] MENU_IDS = {0, R.id.native_home_activity_menu_template_grid,
            R.id.native_home_activity_menu_template_coverflow, R.id.native_home_activity_menu_template_list};
    private static final int[] VIEW_IDS = {0, R.id.native_home_template_grid, R.id.native_home_template_coverflow,
            R.id.native_home_template_list};
    private static final int[] TABBED_CONTAINERS = {0, R.id.native_home_template_grid_tabbed,
            R.id.native_home_template_coverflow_tabbed, R.id.native_home_template_list_tabbed};
    private static final int[] DETAIL_CONTAINERS = {0, 0, R.id.native_home_template_coverflow_detail, 0};

    private int valid(int template) {
        return template >= GRID && template <= LIST ? template : getDefaultIndex();
    }

    public int getDefaultIndex() {
        return GRID;
    }

    /** The index of a template id, or defaultIndex for an unknown id. */
    public int getTemplateIndex(String templateId, int defaultIndex) {
        for (int i = GRID; i <= LIST; i++) {
            if (IDS[i].equals(templateId)) {
                return i;
            }
        }
        return defaultIndex;
    }

    public String getTemplateName(int template) {
        return IDS[valid(template)];
    }

    /** A template's group: its id without a device suffix ("grid_phone" is in "grid"). */
    public String getTemplateGroup(String templateId) {
        int separator = templateId.indexOf('_');
        return separator < 0 ? templateId : templateId.substring(0, separator);
    }

    public String getDeviceTemplateGroup(String group, boolean isPhone) {
        return group + (isPhone ? "_phone" : "_tablet");
    }

    /** The title of a template id or group. */
    public String getTemplateTitle(String templateIdOrGroup) {
        return TITLES[getTemplateIndex(getTemplateGroup(templateIdOrGroup), getDefaultIndex())];
    }

    public int getTemplateIconRes(String templateId) {
        return ICONS[getTemplateIndex(getTemplateGroup(templateId), getDefaultIndex())];
    }

    public int getMenuId(String templateId) {
        return MENU_IDS[getTemplateIndex(getTemplateGroup(templateId), getDefaultIndex())];
    }

    public int getSelectedMenuId(int template) {
        return MENU_IDS[valid(template)];
    }

    /** A template menu item: the listener gets its template. False for other items. */
    public boolean handleMenuItem(int itemId, MenuListener listener) {
        for (int i = GRID; i <= LIST; i++) {
            if (MENU_IDS[i] == itemId) {
                listener.onTemplateSelected(i, VIEW_IDS[i]);
                return true;
            }
        }
        return false;
    }

    public int getTemplateViewId(int template) {
        return VIEW_IDS[valid(template)];
    }

    public int getTabbedContainerId(int template) {
        return TABBED_CONTAINERS[valid(template)];
    }

    public int getDetailContainerId(int template) {
        return DETAIL_CONTAINERS[valid(template)];
    }

    public boolean hasDetailLayout(int template) {
        return getDetailContainerId(template) != 0;
    }

    public boolean isDetailEnabled(int template) {
        return hasDetailLayout(template);
    }

    public boolean hasTabbedLayout(int template) {
        return getTabbedContainerId(template) != 0;
    }

    public boolean supportsArchive(int template) {
        return true;
    }

    public boolean supportsNewsstand(int template) {
        return true;
    }

    /** 1: one issue per row (cover flow, list); 2: a grid. */
    public int getLayoutType(Context context, int template) {
        return valid(template) == GRID ? 2 : 1;
    }

    public int getColumnCount(Context context, int template) {
        if (valid(template) != GRID) {
            return 1;
        }
        return context.getResources().getBoolean(R.bool.is_phone) ? 2 : 4;
    }

    /** The template's background, following the live background colour. */
    public void applyBackgroundImage(int template, ImageSwitcher background, ConfigurationView configuration, Context context) {
        configuration.setViewAt(R.string.key_primary_background_color_1, background);
    }

    /** The layout of the tabbed container fragment. */
    public int getLayoutId(int template) {
        return R.layout.fragment_tabbed_container;
    }

    /** The tab view of the tab strip, -1 for the strip's default. */
    public int getTabViewLayout(int template) {
        return R.layout.sliding_tab_view;
    }

    public boolean hasInlinePublications(int template) {
        return valid(template) == LIST;
    }

    public boolean isMainPublicationDefault(int template) {
        return true;
    }

    /** Page swiping is locked where the pages themselves swipe (the cover flow). */
    public boolean isPageLockEnabled(int template) {
        return valid(template) == COVERFLOW;
    }

    public boolean isSingleFragmentMode(int template) {
        return valid(template) == COVERFLOW;
    }

    public boolean hasBookmarks(int template) {
        return valid(template) != COVERFLOW;
    }

    public boolean hasBottomBar(int template) {
        return valid(template) == GRID;
    }

    /** The bar is placed at the bottom of the home screen, replacing an earlier one. */
    public NewsstandBottomBar createBottomBar(Activity activity, int template) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.native_home_activity_bottom_bar);
        container.removeAllViews();
        NewsstandBottomBar bar = (NewsstandBottomBar) LayoutInflater.from(activity).inflate(R.layout.newsstand_bottom_bar, container, false);
        container.addView(bar);
        return bar;
    }

    public boolean hasBanners(int template) {
        return valid(template) == LIST;
    }

    /** The banners are placed above the template, replacing earlier ones. */
    public NewsstandBannersContainer createBannersContainer(Activity activity, int template) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.native_home_activity_banners);
        container.removeAllViews();
        NewsstandBannersContainer banners = new NewsstandBannersContainer(activity);
        container.addView(banners);
        return banners;
    }

    /** The live colour key of the bottom bar's background. */
    public int getBottomBarColorKey(int template) {
        return R.string.key_primary_background_color_2;
    }

    /** The tablet popover of the publication picker opens under the toolbar's right end. */
    public Rect getPopoverAnchorRect(Activity activity, int template) {
        View toolbar = activity.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
        Rect rect = new Rect();
        toolbar.getGlobalVisibleRect(rect);
        rect.left = rect.right - rect.height();
        return rect;
    }

    public void styleLayout(int template, View layout, ConfigurationView configuration, Activity activity) {
        configuration.setViewAt(R.string.key_primary_background_color_2, layout);
    }

    public void styleContainer(int template, ConfigurationView configuration, Activity activity, View container) {
        configuration.setViewAt(R.string.key_primary_background_color_1, container);
    }

    public void styleTabDivider(int template, ConfigurationView configuration, Activity activity, View divider) {
        configuration.setViewAt(R.string.key_accent_background_color_1, divider);
    }

    /** The publication picker's layout: a sheet on tablets, the full screen on phones. */
    public int getLayoutResource(int template) {
        return R.layout.fragment_publication_selection;
    }

    public boolean isTabletLayout(int template) {
        return valid(template) != LIST;
    }

    public RecyclerView.LayoutManager createLayoutManager(Context context, int template) {
        return new LinearLayoutManager(context);
    }

    public RecyclerView.LayoutManager createLayoutManager(int template, Activity activity) {
        int columns = getColumnCount(activity, template);
        return columns > 1 ? new GridLayoutManager(activity, columns) : new LinearLayoutManager(activity,
                valid(template) == COVERFLOW ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false);
    }

    public int calculateListHeight(Context context, int template, int rows) {
        return rows * context.getResources().getDimensionPixelSize(R.dimen.row_publication_height);
    }

    public boolean shouldDismissOnSelect(int template, Activity activity) {
        return isTabletLayout(template) || activity.getResources().getBoolean(R.bool.is_phone);
    }

    public String getTitle(int template) {
        return TITLES[valid(template)];
    }

    public void styleViews(int template, Context context, ConfigurationView configuration, View... views) {
        for (View view : views) {
            if (view instanceof TextView) {
                configuration.setTextAt(R.string.key_primary_tint_color_1, (TextView) view);
            }
        }
    }

    // Issue lists, issue rows and the issue details panel.

    /** The issue list fragment: a paged cover flow, else a list/grid. */
    public int getIssueListLayoutId(int template) {
        return valid(template) == COVERFLOW ? R.layout.fragment_issue_list_paged : R.layout.fragment_issue_list;
    }

    public int getIssueItemLayoutId(int template) {
        return R.layout.issue_list_element;
    }

    public int getCoverFlowPageLayoutId(int template) {
        return R.layout.cover_flow_page;
    }

    public int getIssueDetailLayoutId(int template) {
        return R.layout.fragment_issue_details;
    }

    /** The cover flow follows the issue it comes to rest on. */
    public boolean hasScrollListener(int template) {
        return valid(template) == COVERFLOW;
    }

    /**
     * What a tap on an issue row does: the row or its cover shows the issue's details, the price
     * and action button get the issue (buy, download or read), the ToC button shows its contents.
     */
    public ClickListener createActionHandler(int template, Activity activity, final IssueModel issue,
                                             ShareCallbacks shareCallbacks, final IssueActions actions) {
        return new ClickListener() {
            @Override
            public void onCoverClick(View view) {
                actions.updateIssueDetails(issue);
            }

            @Override
            public void onPriceClick(View view) {
                actions.downloadIssue(issue);
            }

            @Override
            public void onActionButtonClick(View view) {
                actions.downloadIssue(issue);
            }

            @Override
            public void onTocClick(View view) {
                actions.showTableOfContents(issue);
            }

            @Override
            public void onItemClick(View view) {
                actions.updateIssueDetails(issue);
            }
        };
    }

    public void styleItemView(int template, int index, View itemView, ConfigurationView configuration) {
        configuration.setViewAt(R.string.key_primary_background_color_1, itemView);
    }

    public int getActionButtonColor(int template) {
        return R.color.accent_background_color_1;
    }

    public boolean isHighlightDisabled(int template) {
        return false;
    }

    public boolean hasHighlight(int template) {
        return true;
    }

    public boolean isAlwaysHighlighted(int template) {
        return false;
    }

    public int getHighlightColor(int template) {
        return R.color.accent_background_color_1;
    }

    public int getHighlightColorKey(int template) {
        return R.string.key_accent_background_color_1;
    }

    public int getSelectedIconColor(int template) {
        return Color.WHITE;
    }

    public boolean isPriceVisible(int template) {
        return true;
    }

    public boolean isCoverTapEnabled(int template) {
        return false;
    }

    /** The label a price view shows before its price arrives. */
    public int getPriceMode(int template) {
        return R.string.sp_buy;
    }

    /** A row with one title view shows the issue and publication names in it. */
    public boolean shouldCombineTitles(int template) {
        return valid(template) == LIST;
    }

    /** The cover flow's pages show no price. */
    public boolean isPriceHidden(int template) {
        return valid(template) == COVERFLOW;
    }

    /**
     * Free, owned and downloadable issues keep their action's word ("Download", "Read", "Log in")
     * in the price view: it is the row's control for the action.
     */
    public boolean isPriceCleared(int template) {
        return false;
    }

    public void styleTitles(int template, TextView issueName, TextView publicationName,
                            ConfigurationView configuration, Activity activity) {
        if (issueName != null) {
            configuration.setTextAt(R.string.key_primary_tint_color_1, issueName);
        }
        if (publicationName != null) {
            configuration.setTextAt(R.string.key_primary_tint_color_2, publicationName);
        }
    }

    /** The details panel follows the issue chosen in the lists. */
    public boolean isDetailUpdateEnabled(int template) {
        return true;
    }

    public boolean usesAccentBackground(int template) {
        return true;
    }

    /** A supplement's name shows in the accent colour. */
    public void applyPublicationStyle(int template, boolean publicationMain, TextView issueName,
                                      TextView publicationName, Activity activity) {
        if (publicationName != null && !publicationMain) {
            publicationName.setTextColor(activity.getResources().getColor(R.color.accent_background_color_1));
        }
    }

    public int getActionTextColor(int template) {
        return R.color.accent_tint_color_1;
    }

    public int getActionBackgroundColor(int template) {
        return R.color.accent_background_color_1;
    }

    /** A cover tap in the cover flow opens the issue's table of contents. */
    public boolean isTableOfContentsEnabled(int template) {
        return valid(template) == COVERFLOW;
    }

    public int getPublicationLayout(int mode) {
        return R.layout.row_publication;
    }

    public boolean shouldApplyStyle(int mode) {
        return true;
    }
    // The bookmarks tab.

    public String getBookmarksTabTitle(int template) {
        return RalsaviaApp.getInstance().getString(R.string.sp_bookmarks);
    }

    public void setupNativeView(int template, FrameLayout panel, ConfigurationView configuration, Activity activity) {
        configuration.setViewAt(R.string.key_primary_background_color_1, panel);
    }

    public void styleView(int template, View view, ConfigurationView configuration) {
        configuration.setViewAt(R.string.key_primary_background_color_2, view);
    }
}
