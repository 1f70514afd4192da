/*
 * Runs the native newsstand home screen: it binds its views, starts billing and a network monitor,
 * and picks a newsstand template whose view it shows inside a ViewAnimator, hosting an
 * issue-details fragment and a tabbed container fragment under fixed tags. Templates come either
 * straight from the loaded home configuration or, with live configuration, from value-change
 * callbacks that are queued and replayed one at a time through a main-thread Handler. The selected
 * template index, with 0 meaning none chosen yet, drives the menu, the background and which
 * fragments exist, and it is saved across recreation together with the tab, publication id,
 * template list and background URL. Local broadcasts registered between onResume and onPause carry
 * issue, web, URL, publication and loading-error events into the screen.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.menu.ActionMenuItem;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.devtools.templates.TemplateOverrides;
import com.ralsavia.paperlitcore.configuration.ConfigurationManager;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitsp.deeplink.DeepLinkHandler;
import com.ralsavia.paperlitsp.common.config.ColorApplier;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.navigation.NavigationView;
import com.ralsavia.paperlitsp.navigation.ToolbarController;
import com.ralsavia.paperlitsp.data.publication.TitleResolver;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.presentation.issue.ContentPresenter;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.component.BackgroundImageFactory;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.component.PublicationSelectionPopover;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SecondaryPublicationsIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;
import com.ralsavia.paperlitsp.helper.NetworkMonitor;
import com.ralsavia.reader.ActivityResultListener;
import com.ralsavia.reader.FragmentHost;
import com.ralsavia.paperlitsp.helper.UrlActionReceiver;
import com.ralsavia.reader.RalsaviaApp;
import com.ralsavia.reader.receiver.UrlBroadcastReceiver;
import com.ralsavia.reader.model.ModelRepository;
import com.ralsavia.reader.sharing.ShareChecker;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.reader.util.DrawableUtils;
import com.ralsavia.reader.util.image.ImageProvider;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PPNativeHomeActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, BillingCallbacks,
SecondaryPublicationProvider, ActivityHost, NewsstandLayoutHelper.MenuListener, FragmentHost, HomePresenter {

	/**
	 * Template ids last passed to applyTemplates; they become the template entries of the toolbar
	 * menu and the set that hasMultipleTemplateGroups counts. Null until a template list is first
	 * applied.
	 */
	List<String> templateIds = null;

    @InjectView(R.id.native_home_issue_details_blurred_background)
    ImageSwitcher backgroundImage;

    @InjectView(R.id.native_home_activity_toolbar_newsstand_level)
    CustomToolbar newsstandToolbar;

    ConfigurationView liveConfig;

    DeepLinkHandler deepLinkHandler;

    @InjectView(R.id.native_home_activity_template_switcher)
    ViewAnimator templateSwitcherView;

    @InjectView(R.id.native_home_activity_loading_progress)
    FrameLayout loadingSpinner;

    ShareChecker shareChecker;

    ImageProvider imageProvider;

    /**
     * Colour model that the live colour callbacks write parsed colours into.
     */
    ModelRepository colorScheme;

    private PublicationSelectionPopover publicationSelectionPopover;

    /**
     * Index of the current template; 0 is treated throughout as no template chosen yet, which
     * makes initTemplates and TemplateTask pick the default instead of keeping a selection.
     */
    private int selectedTemplate = 0;

    /**
     * Created in initBilling; it also receives purchase results and is closed in onDestroy.
     */
    private ToolbarController billingHelper;

    /**
     * Receivers of forwarded activity results; duplicates are allowed, and removeListener drops
     * only the first matching entry.
     */
    private ArrayList<ActivityResultListener> listeners = new ArrayList<ActivityResultListener>();

    @InjectView(R.id.native_home_activity_menu_swipe_ignore_area)
    View swipeIgnoreArea;

    @InjectView(R.id.native_home_activity_menu_swipe_sensible_area)
    View swipeSensibleArea;

    NewsstandLayoutHelper templateHelper;

    TitleResolver titleResolver;

    /**
     * URL of the background last applied, compared in isNewBackground so the same cover is not
     * loaded twice; selectTemplate clears it.
     */
    private String backgroundUrl;

    NavigationView navigationView;

    ConfigurationManager appSettings;

    ContentPresenter contentPresenter;

    NetworkMonitor networkMonitor;

    /**
     * Tab last reported through onTabSelected; it decides how hasMultipleTemplateGroups groups the
     * templates.
     */
    private  ActivityHost.Tab selectedTab = ActivityHost.Tab.MAIN_PUBLICATION;

    /**
     * Set by applyLocale on every resume to the resolved language.
     */
    private Locale locale = null;

    @InjectView(R.id.native_home_activity_loading_progressbar)
    ProgressBar loadingProgress;

    @InjectView(R.id.native_home_activity_error_label)
    TextView errorLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_home_activity);

        // Views must be bound first, because setSwipeIgnoreArea and the background set-up below
        // use the injected fields.
        ButterKnife.inject(this);

        // Must come before the calls below, which use fields such as networkMonitor,
        // navigationView and deepLinkHandler that this class never assigns itself.
        DependencyInjector.inject(this);
        setSwipeIgnoreArea(swipeIgnoreArea);

        initBilling();
        startNetworkMonitor();

        applyPhoneOrientation();
        initBackgroundAnimations();
        initLocalBroadcastManager();

        // Must run before restoreState, which calls attachHost on navigationView.
        navigationView.initialize(this, this, savedInstanceState);

        // Restoring happens only on recreation, but handleIntent runs on both paths with the
        // launching intent.
        restoreState(savedInstanceState);
        handleIntent(getIntent());
    }

    private void startNetworkMonitor(){
        networkMonitor.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running instance goes through the same deep-link handling as
        // the one that created it.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        deepLinkHandler.handle(this, intent);
    }

    /**
     * init billing
     */
    private void initBilling() {
        billingHelper = new ToolbarController(this);
        billingHelper.start();
    }

    private void applyPhoneOrientation() {
        // A boolean resource that is true on phones locks those devices to portrait; other devices
        // keep the default orientation.
        if(getResources().getBoolean(R.bool.is_phone)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       }
    }

    /**
     * Rebuilds the newsstand toolbar with the header logo and the configured commands. Under live
     * configuration it also registers a callback that replaces the logo whenever the header-logo
     * value changes, parsing the value's string form as a URI.
     */
    public void refreshHeader() {
        BitmapDrawable headerLogo = createHeaderLogo();
        navigationView.showNewsstandToolbar(headerLogo, homeConfiguration.getToolbarCommands(), null, this);

        if(homeConfiguration.isLiveEnabled()) {
            liveConfig.setItemAt(R.string.key_header_logo, new ColorApplier(newsstandToolbar) {
                @Override
                public void onValueChanged(Object value) {
                    Uri valueUri = Uri.parse(value.toString());
                    newsstandToolbar.setToolbarLogo(valueUri);
                }
            });
        }
        refreshMenu();
        // The newsstand is shown again (the "opennewsstand" command): nothing is loading.
        setLoadingVisibility(View.GONE);
    }

    private BitmapDrawable createHeaderLogo() {
        // The logo is loaded at the height of the app_logo_height dimension, truncated to whole
        // pixels by the int cast.
        int logoHeight = (int) getResources().getDimension(R.dimen.app_logo_height);
        return imageProvider.loadDrawable("newsstand-header-logo", logoHeight);
    }

    /**
     * Assembles the toolbar's left items in a fixed order: publications, archive, newsstand, then
     * one checkable entry per template id, the last only when the ids span more than one group for
     * the current tab. Only the entry whose menu id equals the one templateHelper reports for
     * selectedTemplate is checked. Example: ids A and B whose groups share a title form one group,
     * so no template entries are added.
     */
    private List<MenuItem> buildMenuItems() {
        List<MenuItem> menuItems = new ArrayList<MenuItem>();

        addPublicationMenu(menuItems);
        addArchiveMenu(menuItems);
        addNewsstandMenu(menuItems);

        if (hasMultipleTemplateGroups()) {
            int selectedId = templateHelper.getSelectedMenuId(selectedTemplate);

            if (templateIds != null) {
                for (int i = 0; i < templateIds.size(); i++) {
                    String templateId = templateIds.get(i);

                    int id = templateHelper.getMenuId(templateId);
                    String title = templateHelper.getTemplateTitle(templateId);
                    int icon = templateHelper.getTemplateIconRes(templateId);

                    ActionMenuItem item = new ActionMenuItem(this, Menu.NONE, id, Menu.NONE, Menu.NONE, title);
                    item.setCheckable(true);
                    item.setIcon(DrawableUtils.getDrawable(this, icon));

                    if (id == selectedId) {
                        item.setChecked(true);
                    } else {
                        item.setChecked(false);
                    }

                    menuItems.add(item);
                }
            }
        }
        return menuItems;
    }

    /**
     * Reads back what onSaveInstanceState wrote; with a null bundle, as on a first start, nothing
     * changes and the field defaults stand.
     */
    private void restoreState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {

            selectedTemplate = savedInstanceState.getInt("TemplatedFragment.selectedTemplate");
            liveTemplateList = savedInstanceState.getStringArrayList(LIVE_TEMPLATE_LIST);
            selectedTab = (ActivityHost.Tab) savedInstanceState.get(SELECTED_TAB);
            currentPublicationId = savedInstanceState.getString(PUBLICATION_ID);

            navigationView.attachHost(this);
            // backgroundUrl is still null at this point, so any saved non-null URL counts as new
            // and is applied again.
            applyBackground(savedInstanceState.getString(BACKGROUND_ID));

            // A restored screen is treated as loaded: the error receiver is dropped, the swipe
            // area shown and the spinner hidden.
            hideLoadingError();
        }
    }

    private void initLocalBroadcastManager() {
        // Uses the application context; the receivers themselves are registered per resume.
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
    }

    /**
     * init animations for the background area
     */
    private void initBackgroundAnimations() {
        // The factory supplies the views the ImageSwitcher alternates between, and the fades play
        // whenever one replaces the other.
        backgroundImage.setFactory(new BackgroundImageFactory(this));

        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        backgroundImage.setInAnimation(fadeIn);
        backgroundImage.setOutAnimation(fadeOut);
    }

    @Override
    public void onResume() {
        super.onResume();

        RalsaviaApp.activityResumed(this);

        // Every receiver registered here is unregistered in onPause, so these broadcasts reach the
        // screen only while it is in the foreground.
        localBroadcastManager.registerReceiver(webContentReceiver,
                new IntentFilter("PPNativeHomeActivity.openWebContent"));

        localBroadcastManager.registerReceiver(urlActionReceiver, new IntentFilter(UrlBroadcastReceiver.ACTION));

        localBroadcastManager.registerReceiver(issueDetailReceiver, new IntentFilter(
                "IssueDetailsFragment.updateDetailInfo"));

        localBroadcastManager.registerReceiver(publicationSelectedReceiver,
                new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));

        // The loading-error receiver is registered only while the spinner container still has a
        // parent.
        if(loadingSpinner.getParent() != null)
            localBroadcastManager.registerReceiver(loadingErrorReceiver, new IntentFilter("SPApplication.loadingError"));

        // The locale and the billing helper's activity are both refreshed on every resume, so they
        // follow the instance now in the foreground.
        applyLocale();

        billingHelper.setActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The billing helper sees the result first, then the framework, then every listener added
        // through addListener, in the order they were added.
        billingHelper.handlePurchaseResult(requestCode, resultCode, intent);

        super.onActivityResult(requestCode, resultCode, intent);

        dispatchActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPause() {
        super.onPause();

        RalsaviaApp.activityPaused(this);

        localBroadcastManager.unregisterReceiver(publicationSelectedReceiver);
        localBroadcastManager.unregisterReceiver(issueDetailReceiver);
        localBroadcastManager.unregisterReceiver(webContentReceiver);
        localBroadcastManager.unregisterReceiver(urlActionReceiver);
        localBroadcastManager.unregisterReceiver(loadingErrorReceiver);
    }

    @Override
    protected void onDestroy() {
        // Detaches these views from liveConfig, the same views its callbacks and setViewAt were
        // given.
        liveConfig.unbindView(templateSwitcherView);
        liveConfig.unbindView(loadingSpinner);
        liveConfig.unbindView(backgroundImage);
        liveConfig.unbindView(newsstandToolbar);

        navigationView.clearSelection();

        billingHelper.closeBilling();
        // Pending queue runs are dropped before the queue is cleared and released, so no
        // TemplateTask runs against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        taskQueue.clear();
        taskQueue = null;

        // The selection is reset and the fragments removed only when live configuration is on and
        // the activity is really finishing; on a recreation the fragments stay for the next
        // instance to find by tag.
        if(homeConfiguration.isLiveEnabled() && isFinishing()) {
            selectedTemplate = 0;

            removeFragments();
        }

        networkMonitor.stop();

        super.onDestroy();
    }

    private void removeFragments() {
        // Both removals go into one transaction, and a tag that found no fragment is skipped by
        // removeFragment.
        Fragment tabbedFragment = findFragment(KEY_TABBED_FRAGMENT);
        Fragment detailFragment = findFragment(KEY_DETAIL_FRAGMENT);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        removeFragment(ft, tabbedFragment);
        removeFragment(ft, detailFragment);

        ft.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves what restoreState reads back; the template list is copied into an ArrayList, the
        // type putStringArrayList takes.
        outState.putString(BACKGROUND_ID, backgroundUrl);
        outState.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        outState.putStringArrayList(LIVE_TEMPLATE_LIST, new ArrayList<String>(liveTemplateList));
        outState.putSerializable(SELECTED_TAB, selectedTab);
        outState.putString(PUBLICATION_ID,currentPublicationId);

        // navigationView keeps its own state in the same bundle, which initialize receives again
        // on recreation.
        navigationView.saveState(outState);
    }

    @Override
    protected void onConfigurationLoaded(Bundle savedInstanceState) {
        super.onConfigurationLoaded(savedInstanceState);

        // The platform fades are used for switching template views, separate from the app's own
        // fades on the background.
        Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

        templateSwitcherView.setInAnimation(fadeIn);
        templateSwitcherView.setOutAnimation(fadeOut);

        // A template can only be chosen once the configuration has loaded, so this is where the
        // first template set-up starts.
        loadLiveSettings();
    }

    private void loadLiveSettings() {
        applyLiveSettings();
    }

    /**
     * Does nothing until homeConfiguration is loaded. With live configuration the template list
     * and colours arrive later through callbacks; otherwise the configured list is applied at
     * once.
     */
    private void applyLiveSettings() {
        if(homeConfiguration.isLoaded()) {
            if(homeConfiguration.isLiveEnabled()) {
                initLiveTemplates();
                initLiveColours();
            } else {
                List<String> templates = homeConfiguration.getTemplates();

                initTemplates(templates);
            }
        }
    }

    @Override
    public BillingSPService getBillingService() {
        return billingHelper.getBillingService();
    }

    /**
     * The dialog is shown under its own tag in the support fragment manager, with the URL carried
     * by the web-content broadcast.
     */
    private void showWebDialog(String url) {
        WebDialogFragment dialogFragment = WebDialogFragment.newInstance(url);
        dialogFragment.show(getSupportFragmentManager(), KEY_WEB_FRAGMENT);
    }

    private void initLiveTemplates() {

        // Turns each change of the templates value into a TemplateTask; the value may be a List or
        // a string that ColorUtils.parseStringList splits into one.
        liveConfig.setItemAt(R.string.key_templates,
                new ColorApplier(templateSwitcherView) {
                    @Override
                    public void onValueChanged(Object value) {
                        Logger.debug(
                                "onConfigurationChange in initLiveTemplates() of PPNativeHomeActivity for key templates. Value: "
                                        + value.toString());

                        List<String> templateList = null;

                        if (value instanceof List<?>) {
                            templateList = (List<String>) value;
                        } else {
                            templateList = ColorUtils.parseStringList(value
                                    .toString());
                        }

                        enqueueTask(new TemplateTask(templateList));
                    }

                    private void enqueueTask(TemplateTask task) {
                        // Adding task to the queue
                        if (taskQueue.size() < 20) {
                            Logger.debug("Adding task to queue");
                            taskQueue.add(task);
                        } else {
                            Logger.debug("Too many requests, discarding");
                        }

                        // Only the task that makes the queue non-empty starts a run 200 ms later;
                        // while a chain is active, each finished task schedules the next itself.
                        // Example: three changes in quick succession give sizes 1, 2 and 3, so one
                        // run is scheduled, and each runTask then schedules the next 700 ms later
                        // while tasks remain.
                        if (taskQueue.size() == 1) {
                            Logger.debug(
                                    "Exactly one task in queue - bootstrap queue execution");
                            scheduleQueue(200);
                        }
                    }
                });
    }

    /**
     * Registers one callback per colour key. Each parses its value as a colour, with black as the
     * default passed to parseColor, and stores it in the colorScheme model.
     */
    private void initLiveColours() {
        liveConfig.setItemAt(R.string.key_primary_background_color_3,
                new ColorApplier(newsstandToolbar) {
                    @Override
                    public void onValueChanged(Object value) {
                        Logger.debug(
                                "onConfigurationChange in initLiveColours() of PPNativeHomeActivity for key key_primary_background_color_3. Value: "
                                        + value.toString());
                        int color = ColorUtils.parseColor(value.toString(),
                                Color.BLACK);
                        PPNativeHomeActivity.this.colorScheme
                                .setSecondaryBackgroundColor(color);
                    }
                });

        liveConfig.setItemAt(R.string.key_primary_background_color_1,
                new ColorApplier(newsstandToolbar) {
                    @Override
                    public void onValueChanged(Object value) {
                        Logger.debug(
                                "onConfigurationChange in initLiveColours() of PPNativeHomeActivity for key key_primary_background_color_1. Value: "
                                        + value.toString());
                        int color = ColorUtils.parseColor(value.toString(),
                                Color.BLACK);
                        PPNativeHomeActivity.this.colorScheme
                                .setPrimaryBackgroundColor(color);
                    }
                });

        liveConfig.setItemAt(R.string.key_primary_tint_color_1,
                new ColorApplier(newsstandToolbar) {
                    @Override
                    public void onValueChanged(Object value) {
                        Logger.debug(
                                "onConfigurationChange in initLiveColours() of PPNativeHomeActivity for key key_primary_tint_color_1. Value: "
                                        + value.toString());
                        int color = ColorUtils.parseColor(value.toString(),
                                Color.BLACK);
                        PPNativeHomeActivity.this.colorScheme
                                .setTintColor(color);
                    }
                });

        liveConfig.setItemAt(R.string.key_accent_background_color_1, new ColorApplier(newsstandToolbar) {
            @Override
            public void onValueChanged(Object value) {
                Logger.debug("onConfigurationChange in initLiveColours() of PPNativeHomeActivity for key key_accent_background_color_1. Value: " + value.toString());
                int color = ColorUtils.parseColor(value.toString(), Color.BLACK);
                colorScheme.setAccentBackgroundColor(color);
            }
        });

        // Also binds the loading spinner to the primary background colour key; it is one of the
        // views unbound in onDestroy.
        liveConfig.setViewAt(R.string.key_primary_background_color_1, loadingSpinner);

    }

    /**
     * Template list last taken from live configuration; runTask compares each new list against it
     * to decide whether the selection must reset.
     */
    private List<String> liveTemplateList = new ArrayList<String>();

    /**
     * Tags under which the two hosted fragments are added and found again, also after recreation.
     */
    private static final String KEY_DETAIL_FRAGMENT = "PPNativeHomeActivity.detailFragment";

    private static final String KEY_TABBED_FRAGMENT = "PPNativeHomeActivity.tabbedContainerFragment";

    private static final String KEY_WEB_FRAGMENT = "PPNativeHomeActivity.webFragment";

    /**
     * Keys of the saved-state bundle, shared by onSaveInstanceState and restoreState.
     */
    private static final String PUBLICATION_ID = "PPNativeHomeActivity.publicationId";

    private static final String BACKGROUND_ID = "PPNativeHomeActivity.backgroundId";

    private static final String LIVE_TEMPLATE_LIST = "PPNativeHomeActivity.liveTemplateList";

    private static final String SELECTED_TAB = "PPNativeHomeActivity.selectedTab";

    /**
     * One pending templates value from live configuration, executed by scheduleQueue one at a time
     * on the handler.
     */
    private class TemplateTask {

        private List<String> templates;

        public TemplateTask(List<String> templates) {
            this.templates = templates;
        }

        /**
         * With no template chosen, the list is stored and a full initTemplates runs, adding
         * fragments as needed. Otherwise the current index is kept unless the list differs
         * (List.equals, element by element and in order), in which case the new list's default is
         * taken; the template view is shown again, and selectTemplate swaps fragments only if the
         * index moved. Example: template 3 is selected and an equal list arrives, so 3 is
         * reapplied and nothing is replaced.
         */
        public void runTask() {
            if (selectedTemplate == 0) {
		        // initTemplates may then replace this list's contents with template overrides, and
		        // liveTemplateList holds them too because it is the same list object.
		        liveTemplateList = templates;
                initTemplates(templates);
            } else {
                // Store previously selected template
                int toSelect = selectedTemplate;

                // Checking if the group of templates has changed
                if (!templates.equals(liveTemplateList)) {
		            liveTemplateList = templates;
                    toSelect = selectDefaultTemplate(templates);
                }
                applyTemplates(liveTemplateList, toSelect);
                selectTemplate(toSelect);
            }

            Logger.debug("Checking for other tasks enqueued");

            // Continues the chain: the remaining tasks run one by one, 700 ms apart.
            int taskQueueSize = taskQueue.size();

            if (taskQueueSize > 0) {
                Logger.debug(taskQueueSize + " requests pending. executing next with a fixed delay");
                scheduleQueue(700);
            } else {
                Logger.debug("No other tasks. end");
            }
        }

    }

    /**
     * Created along with the activity, so it posts to the main thread's looper, where queue runs
     * take place.
     */
    private Handler handler = new Handler();
    /**
     * Pending TemplateTasks in arrival order; the head is removed before it runs, so a running
     * task counts only those still waiting. Set to null in onDestroy after the handler's posts are
     * removed.
     */
    private List<TemplateTask> taskQueue = new CopyOnWriteArrayList<TemplateTask>();

    /**
     * Schedule next task
     */
    private void scheduleQueue(int delay) {

        // The run takes the oldest task, if any, and executes it; a queue that is empty by then
        // makes it a no-op.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Logger.debug("Queue execution: checking size");
                int taskQueueSize = taskQueue.size();

                if (taskQueueSize > 0) {
                    Logger.debug(taskQueueSize + " tasks enqueued: executing next");
                    TemplateTask task = taskQueue.remove(0);
                    task.runTask();
                }
            }
        }, delay);
    }

    /**
     * A selectedTemplate of 0 means first set-up, so the list's default is chosen; otherwise the
     * kept index is shown again. The fragments are added afterwards, each only where its tag finds
     * none.
     */
    private void initTemplates(List<String> templates) {
        Logger.debug("Newsstand init templates");

        loadTemplateOverrides(templates);

        if (selectedTemplate == 0) {
            selectedTemplate = selectDefaultTemplate(templates);
        } else {
            // Applying template
            selectedTemplate = applyTemplates(templates, selectedTemplate);
        }

        initDetailsFragment();
        initTabbedContainer();
    }

    /**
     * Overrides, when present, replace the caller's list in place, so the caller sees the
     * overridden ids afterwards.
     */
    private void loadTemplateOverrides(List<String> templates) {
        TemplateOverrides overrides = new TemplateOverrides(this);

        if(overrides.hasOverrides()) {
            ArrayList<String> overrideTemplates = overrides.getOverrides();
            templates.clear();
            templates.addAll(overrideTemplates);
        }
    }

    private void initDetailsFragment() {
        Logger.debug("PPNativeHomeActivity - initDetailsFragment() - Initializing details fragment");

        // Templates without a detail layout get no detail fragment, and an existing one, such as
        // one restored after recreation, is reused rather than added twice.
        if (templateHelper.hasDetailLayout(selectedTemplate)) {
            Fragment detailFragment = findFragment(
                    KEY_DETAIL_FRAGMENT);

            if (detailFragment == null) {
                addDetailFragment();
            }
        }
    }

    private void initTabbedContainer() {
        Logger.debug("PPNativeHomeActivity - initNewsstandTabbedContainerFragment() - Initializing tabbed container");
        Fragment tabbedFragment = findFragment(KEY_TABBED_FRAGMENT);

        if (tabbedFragment == null) {
            addTabbedFragment();
        }
    }

    /**
     * Maps the first template id to its index, with templateHelper's default index as the
     * fallback, and shows that template. Example: templates [X, Y] select X's index.
     */
    private int selectDefaultTemplate(List<String> templates) {
        String defaultTemplateId = templates.get(0);
        return applyTemplates(templates, templateHelper.getTemplateIndex(defaultTemplateId, templateHelper.getDefaultIndex()));
    }

    private void addPublicationMenu(List<MenuItem> menuItems) {
        if(shouldShowPublicationMenu()) {
            ActionMenuItem item = new ActionMenuItem(this, Menu.NONE, R.id.native_home_activity_menu_publication, Menu.NONE, Menu.NONE, "Publications");
            item.setCheckable(false);
            item.setIcon(DrawableUtils.getDrawable(this, R.drawable.publication_selection_actionbar));
            menuItems.add(item);
        }
    }

    /**
     * Archive is offered only when the template supports it and the archive is not already the
     * current tab content.
     */
    private void addArchiveMenu(List<MenuItem> menuItems) {
        if(isArchiveEnabled() && !isArchiveFragmentShown()) {
            ActionMenuItem item = new ActionMenuItem(this, Menu.NONE, R.id.native_home_activity_menu_archive, Menu.NONE, Menu.NONE, "Archive");
            item.setCheckable(false);
            item.setIcon(DrawableUtils.getDrawable(this, R.drawable.icon_library));
            menuItems.add(item);
        }
    }

    private void addNewsstandMenu(List<MenuItem> menuItems) {
        // Newsstand is offered only when the template supports it and neither issue-selection
        // fragment is the current tab content.
        if(isNewsstandEnabled() && !isIssueSelectionShown()) {
            ActionMenuItem item = new ActionMenuItem(this, Menu.NONE, R.id.native_home_activity_menu_newsstand, Menu.NONE, Menu.NONE, "Newsstand");
            item.setCheckable(false);
            item.setIcon(DrawableUtils.getDrawable(this, R.drawable.icon_newsstand));
            menuItems.add(item);
        }
    }

    private boolean shouldShowPublicationMenu() {
        // Shown only for layout type 1, only when the project has more than one publication, and
        // only while the archive is not on screen.
        return !isNotSingleColumn() && !hasSinglePublication() && !isArchiveFragmentShown();
    }

    private boolean isArchiveEnabled() {
        return templateHelper.supportsArchive(selectedTemplate);
    }

    private boolean isNewsstandEnabled() {
        return templateHelper.supportsNewsstand(selectedTemplate);
    }

    /**
     * True when the template's layout type in this context is anything other than 1.
     */
    private boolean isNotSingleColumn() {
        return !(templateHelper.getLayoutType(this, selectedTemplate) == 1);
    }

    private boolean hasSinglePublication() {
        // True when the publication list is null or holds at most one entry.
        return !(titleResolver.getPublications() != null && titleResolver.getPublications().size() > 1);
    }

    /**
     * This check and isIssueSelectionShown are both false when there is no tabbed container or it
     * has no current fragment.
     */
    private boolean isArchiveFragmentShown() {
        Fragment currentTabFragment = currentTabFragment();
        return currentTabFragment != null && currentTabFragment instanceof ArchiveFragment;
    }

    private boolean isIssueSelectionShown() {
        Fragment currentTabFragment = currentTabFragment();
        return currentTabFragment != null &&
                (currentTabFragment instanceof MainPublicationIssueSelectionFragment || currentTabFragment instanceof SecondaryPublicationsIssueSelectionFragment);
    }

    /**
     * Relies on the fragment under the tabbed tag being a NewstandTabbedContainerFragment, as
     * addTabbedFragment adds it.
     */
    private Fragment currentTabFragment() {
        Fragment tabbedFragment = findFragment(KEY_TABBED_FRAGMENT);

        if (tabbedFragment != null) {
            NewstandTabbedContainerFragment tabbedContainer = (NewstandTabbedContainerFragment) tabbedFragment;
            return tabbedContainer.getCurrentFragment();
        }

        return null;
    }

    /**
     * Records the ids, rebuilds the menu for them and shows the template's view; the index it was
     * given is returned unchanged, and callers store it.
     */
    private int applyTemplates(List<String> templates, int selectedTemp) {
        templateIds = templates;
        initMenuItems();

        int templateViewId = templateHelper.getTemplateViewId(selectedTemp);
        showTemplateView(templateViewId);

	    return selectedTemp;
    }

    private void showTemplateView(int templateViewId) {
        // The template view is found by id in the activity and then shown by its child position in
        // the switcher.
        int index = templateSwitcherView.indexOfChild(findViewById(templateViewId));
        templateSwitcherView.setDisplayedChild(index);
    }

    @Override
    protected void onConfigurationFailed(Bundle savedInstanceState) {
    }

    private void initMenuItems() {
        refreshMenu();
    }

    /**
     * The left items come from buildMenuItems and the right ones from the configured toolbar
     * commands; this runs again whenever the template, tab or selection state changes.
     */
    @Override
    public void refreshMenu() {
        super.refreshMenu();
        List<MenuItem> menuItems = buildMenuItems();
        List<ToolbarCommand> rightMenuItems = homeConfiguration.getToolbarCommands();
        navigationView.setNewsstandMenu(menuItems, rightMenuItems);
    }

    public void onNavigationIconClick() {
        openSideMenu();
    }


    /**
     * backgroundUrl tracks the background last applied and is separate from currentPublicationId.
     * Null or unchanged URLs are ignored.
     */
    private void applyBackground(String imageUrl) {
        if(isNewBackground(imageUrl)) {
            this.backgroundUrl = imageUrl;

            // Templates with both a detail and a tabbed layout show the given cover; the others
            // show their own template background and ignore the URL, though it is still recorded.
            if (isBackgroundLive()) {
                applyLiveBackground(imageUrl);
            } else {
                applyLocalBackground();
            }
        }
    }

    private void applyLiveBackground(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {

            // setImageURI loads the image into the hidden view and switches to it with the fades;
            // the view now hidden still holds the old image, so it is cleared to transparent for
            // the next switch.
            backgroundImage.setImageURI(Uri.parse(imageUrl));
            resetNextBackground();

            loadPublicationName(imageUrl);
        }
    }

    private void resetNextBackground() {
        View next = backgroundImage.getNextView();
        ((ImageView)next).setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void applyLocalBackground() {
        // Clears the current view before templateHelper applies the template's own background.
        backgroundImage.setImageDrawable(null);

        templateHelper.applyBackgroundImage(selectedTemplate, backgroundImage, liveConfig, this);
    }

    private boolean isBackgroundLive() {
        boolean hasDetail = templateHelper.hasDetailLayout(selectedTemplate);
        boolean hasTabbed = templateHelper.hasTabbedLayout(selectedTemplate);

        return hasDetail && hasTabbed;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Stays true for the three fixed items; for any other id templateHelper decides and its
        // answer is returned.
        boolean val = true;

        final int itemId = menuItem.getItemId();

        switch (menuItem.getItemId()) {
            case R.id.native_home_activity_menu_archive:
                openArchive();
                break;
            case R.id.native_home_activity_menu_newsstand:
                openNewsstand();
                break;
            case R.id.native_home_activity_menu_publication:
                openPublicationSelection();
                break;
            default:
                val = templateHelper.handleMenuItem(itemId, this);
                break;
        }

        return val;
    }

    /**
     * Each of the three open actions does nothing when no tabbed container exists yet.
     */
    private void openPublicationSelection() {
        Fragment tabbedFragment = findFragment(KEY_TABBED_FRAGMENT);
        if (tabbedFragment != null) {
            NewstandTabbedContainerFragment tabbedContainer = (NewstandTabbedContainerFragment) tabbedFragment;
            tabbedContainer.openPublicationSelectionView();
        }
    }

    private void openArchive() {
        Fragment tabbedFragment = findFragment(KEY_TABBED_FRAGMENT);
        if (tabbedFragment != null) {
            NewstandTabbedContainerFragment tabbedContainer = (NewstandTabbedContainerFragment) tabbedFragment;
            tabbedContainer.showArchive();
        }
    }

    private void openNewsstand() {
        Fragment tabbedFragment = findFragment(KEY_TABBED_FRAGMENT);
        if (tabbedFragment != null) {
            NewstandTabbedContainerFragment tabbedContainer = (NewstandTabbedContainerFragment) tabbedFragment;
            tabbedContainer.showNewsstand();
        }
    }

    private LocalBroadcastManager localBroadcastManager;

    @Override
    public void onTemplateSelected(int selectedTemplate, int templateViewId) {
        // Skipped when the index has not changed; otherwise the view is switched before
        // selectTemplate replaces the fragments.
        if (this.selectedTemplate != selectedTemplate) {
            showTemplateView(templateViewId);
            selectTemplate(selectedTemplate);
        }
    }

    /**
     * Broadcasts the new index on the template-selection action, then replaces the fragments for
     * it; repeating the current index does nothing.
     */
    private void selectTemplate(int templateIndex) {
        if (this.selectedTemplate != templateIndex) {
            Intent intent = new Intent("PPNativeHomeActivity.templateSelection");
            intent.putExtra("TemplatedFragment.selectedTemplate", templateIndex);
            localBroadcastManager.sendBroadcast(intent);

            this.selectedTemplate = templateIndex;
            // The background applied so far is the old template's: the next issue applies its own.
            backgroundUrl = null;

            // Detail first, then tabbed: each is removed and added again if the new template calls
            // for it.
            updateDetailFragment();
            updateTabbedFragment();
        }
    }

    private void updateDetailFragment() {
        boolean hasDetailLayout = templateHelper.hasDetailLayout(selectedTemplate);
        updateFragment(KEY_DETAIL_FRAGMENT, hasDetailLayout);
    }

    private void updateTabbedFragment() {
        updateFragment(KEY_TABBED_FRAGMENT, true);
    }

    /**
     * Replaces the tagged fragment: any existing one is removed, and a new one is added only when
     * shouldAdd is true; a name other than the two tags adds nothing.
     */
    private void updateFragment(String fragmentName, boolean shouldAdd) {
        // Removing old fragment
        Fragment oldFragment = findFragment(fragmentName);
        if (oldFragment != null) {
            removeFragment(oldFragment);
        }

        // Adding new fragment
        if (shouldAdd) {
            switch (fragmentName) {
                case KEY_DETAIL_FRAGMENT :
                    addDetailFragment();
                    break;
                case KEY_TABBED_FRAGMENT :
                    addTabbedFragment();
                    break;
            }
        }
    }

    /**
     * The fragment is built for the current selectedTemplate and placed in the container that
     * template names, so selectedTemplate must already be set.
     */
    private void addDetailFragment() {
        IssueDetailsFragment detailsFragment = IssueDetailsFragment
                .newInstance(selectedTemplate);

        addFragment(templateHelper.getDetailContainerId(selectedTemplate), detailsFragment,
                KEY_DETAIL_FRAGMENT);
    }

    /**
     * Built like the detail fragment, with contentPresenter also handed to the container.
     */
    private void addTabbedFragment() {
        Logger.debug("Adding new tabbed fragment");
        // Instantiating tabbed container fragment
        NewstandTabbedContainerFragment tabbedContainerFragment = NewstandTabbedContainerFragment
                .newInstance(selectedTemplate, contentPresenter);
        addFragment(templateHelper.getTabbedContainerId(selectedTemplate), tabbedContainerFragment,
                KEY_TABBED_FRAGMENT);
    }

    /**
     * Adds a removal to the given transaction only for a non-null fragment and returns the
     * argument, so callers can pass lookups that found nothing.
     */
    private Fragment removeFragment(FragmentTransaction ft, Fragment f) {
        if (f != null) {
            Logger.debug("Fragments - Removing fragment from template "
                    + selectedTemplate);
            ft.remove(f);
        }

        return f;
    }

    /**
     * Returns the same service as getBillingService.
     */
    public BillingSPService getBillingServiceInstance() {
        return billingHelper.getBillingService();
    }


    /** Opens the links the app's screens broadcast (UrlBroadcastReceiver.ACTION) by their type. */
    private final BroadcastReceiver urlActionReceiver = new UrlActionReceiver();

    /**
     * Opens the URL carried in the webContentUrl extra in a web dialog.
     */
    private BroadcastReceiver webContentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            showWebDialog(intent.getStringExtra("PPNativeHomeActivity.webContentUrl"));
        }

    };

    /**
     * Each issue shown in detail applies its cover as the background, ignored if unchanged, and
     * counts as a successful load.
     */
    private BroadcastReceiver issueDetailReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            IssueModel issue = intent.getParcelableExtra("paperlitsp.issuemodel");
            // The background shows the selected issue's cover.
            applyBackground(issue.getCoverUrl());
            hideLoadingError();
        }
    };

    /**
     * Puts the loading-error text in place of the spinner.
     */
    private BroadcastReceiver loadingErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String errorMessage = getString(R.string.sp_loading_error);
            showError(errorMessage);
        }
    };

    /**
     * Once content has loaded the error receiver is dropped, so a later error broadcast no longer
     * puts the error label on screen.
     */
    private void hideLoadingError() {
        localBroadcastManager.unregisterReceiver(loadingErrorReceiver);
        showSwipeArea();
        setLoadingVisibility(View.GONE);
    }

    /**
     * Shows the text in the spinner's place, in its container; hiding the container takes the text
     * away again.
     */
    private void showError(String errorMessage) {
        errorLabel.setText(errorMessage);
        errorLabel.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        setLoadingVisibility(View.VISIBLE);
    }

    @Override
    public void onTabSelected(ActivityHost.Tab tab) {
        // The menu depends on the tab, so it is rebuilt.
        this.selectedTab = tab;
        refreshMenu();
    }

    /**
     * Counts distinct groups among templateIds for the current tab: the main and secondary
     * publication tabs compare group titles, while the archive and bookmark tabs compare the group
     * resolved for phone or tablet. Example: on the archive tab, two ids whose groups resolve to
     * the same device group give one item, so the result is false. Null ids also give false.
     */
    private boolean hasMultipleTemplateGroups() {
        Set<String> items = new HashSet<String>();

        if (templateIds != null) {
            switch (selectedTab) {
                case MAIN_PUBLICATION:
                    for (String templateId : templateIds) {
                        String group = templateHelper.getTemplateGroup(templateId);
                        String title = templateHelper.getTemplateTitle(group);
                        items.add(title);
                    }
                    break;

                case SECONDARY_PUBLICATION:
                    for (String templateId : templateIds) {
                        String group = templateHelper.getTemplateGroup(templateId);
                        String title = templateHelper.getTemplateTitle(group);
                        items.add(title);
                    }
                    break;

                case ARCHIVE:
                    for (String templateId : templateIds) {
                        String group = templateHelper.getTemplateGroup(templateId);
                        String resolvedGroup = templateHelper.getDeviceTemplateGroup(group, getResources().getBoolean(R.bool.is_phone));
                        items.add(resolvedGroup);
                    }
                    break;

                case BOOKMARK:
                    for (String templateId : templateIds) {
                        String group = templateHelper.getTemplateGroup(templateId);
                        String resolvedGroup = templateHelper.getDeviceTemplateGroup(group, getResources().getBoolean(R.bool.is_phone));
                        items.add(resolvedGroup);
                    }
                    break;
            }
        }
        return items.size() > 1;
    }

    @Override
    public boolean hasDetailView() {
        return templateHelper.isDetailEnabled(selectedTemplate);
    }

    /**
     * Set through setPublicationId and saved across recreation; getPublicationId prefers it over
     * the tabbed container's id.
     */
    private String currentPublicationId = null;

    @Override
    public void setPublicationId(String publicationId) {
        this.currentPublicationId = publicationId;
    }

    @Override
    public String getSecondaryPublicationId() {
        return currentPublicationId;
    }

    /**
     * The publication picker may be closed once a publication is chosen.
     */
    @Override
    public boolean isDismissable() {
        return getPublicationId() != null;
    }

    /**
     * A second level covers the newsstand: the side menu may not be swiped open meanwhile.
     */
    @Override
    public void onSecondLevelShown() {
        hideSwipeArea();
    }

    @Override
    public void onSecondLevelHidden() {
        showSwipeArea();
    }

    @Override
    public String getPublicationId() {
        // Falls back to the tabbed container's id, and returns null when neither exists.
        if(this.currentPublicationId != null)
            return this.currentPublicationId;

        // Try to read the id from the tabbed fragment
        Fragment tabbedFragment = findFragment(KEY_TABBED_FRAGMENT);
        if (tabbedFragment != null) {
            NewstandTabbedContainerFragment tabbedContainer = (NewstandTabbedContainerFragment) tabbedFragment;
            return tabbedContainer.getPublicationId();
        }
        return null;
    }

    @Override
    public void addListener(ActivityResultListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ActivityResultListener listener) {
        // Removes by the index indexOf finds, so only the first entry equal to the listener goes.
        int index = listeners.indexOf(listener);

        if (index >= 0) {
            listeners.remove(index);
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent intent) {
        // The size is read on every pass, so listeners added during dispatch are called as well.
        for (int x = 0; x < listeners.size(); x++) {
            ActivityResultListener listener = listeners.get(x);
            listener.onResultForwarded(requestCode, resultCode, intent);
        }
    }

    @Override
    public void hideSwipeArea() {
        // Zero width and height put the edge strip out of touch reach without removing the view.
        swipeSensibleArea.setLayoutParams(new RelativeLayout.LayoutParams(0,0));
    }

    @Override
    public void showSwipeArea() {
        // Restores the strip at 40 dp wide and as tall as its parent.
        swipeSensibleArea.setLayoutParams(new RelativeLayout.LayoutParams(ColorUtils.dpToPx(this, 40), RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private boolean isNewBackground(String imageUrl) {
        // Null never counts as new, so a missing cover keeps the current background.
        return imageUrl != null && !imageUrl.equals(backgroundUrl);
    }

    private BroadcastReceiver publicationSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (publicationSelectionPopover != null) {
                publicationSelectionPopover.setVisible(true);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // An open second level is closed first, and the default back handling then runs as well.
        if(navigationView != null)
            navigationView.closeSecondLevel();

        super.onBackPressed();
    }

    @Override
    public void setLoadingVisibility(final int visibility){
        // Posts a change only when the requested value differs from the spinner's current one;
        // going through runOnUiThread lets broadcast callbacks or other threads call this.
        if(loadingSpinner.getVisibility() != visibility) {
            Logger.log("Setting newsstand loading spinner to " + visibility, 10);

            runOnUiThread(new SpinnerVisibilityTask(loadingSpinner, PPNativeHomeActivity.this, visibility));
        }
    }

    /**
     * Narrows the device language to one the app supports, then installs it as the default locale
     * and in the system Resources configuration. setLocale exists only from API 17, so older
     * versions rely on the locale field alone.
     */
    private void applyLocale(){
        String deviceLanguage = Locale.getDefault().getLanguage();
        String resolvedLanguage = resolveLanguage(deviceLanguage);

        locale = new Locale(resolvedLanguage);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(Resources.getSystem().getConfiguration());
        configuration.locale = locale;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            configuration.setLocale(locale);
        //TODO deprecated
        Resources.getSystem().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Parses the languages_supported string as a JSON array, lowercases each entry, and returns
     * the device language when it is listed, otherwise the first entry. Example: device de with
     * [EN, it] gives en, while device it gives it.
     */
    private String resolveLanguage(String deviceLanguage) {
        String languagesJsonString = getResources().getString(R.string.languages_supported);
        JSONArray languageArray = null;
        try {
            languageArray = new JSONArray(languagesJsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<String> languages = new ArrayList<String>();
        if (languageArray != null) {
            for (int i = 0; i < languageArray.length(); i++) {
                languages.add(languageArray.optString(i).toLowerCase());
            }
        }
        if(!languages.contains(deviceLanguage)) {
            return languages.get(0);
        }
        return deviceLanguage;
    }
}
