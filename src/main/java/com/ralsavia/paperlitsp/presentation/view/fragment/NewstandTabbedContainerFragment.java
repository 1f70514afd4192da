/*
 * Hosts a pager of publication pages under a sliding tab strip, built only when the presenter
 * reports the publication list. The lifecycle sets the order: onCreate restores ids and attaches
 * the presenter, onCreateView inflates and styles a template-specific layout, and
 * onActivityCreated either replays saved state or asks the presenter to load. onPublicationsLoaded
 * then creates the SelectionPagerAdapter, picks the secondary publication and wires the tabs. A
 * different publication can be picked through a full-screen fragment on phones or a popover
 * elsewhere, and the choice returns as a local broadcast heard only between onResume and onPause.
 * Colors are bound to ConfigurationView keys through ColorApplier callbacks, which are unbound
 * when views or the popover go away.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.AppConfig;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.common.config.ColorApplier;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.model.IssueModel;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.issue.ContentPresenter;
import com.ralsavia.paperlitsp.presentation.view.LoadingErrorListener;
import com.ralsavia.paperlitsp.presentation.view.NewsstandLayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.activity.ActivityHost;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SecondaryPublicationProvider;
import com.ralsavia.paperlitsp.presentation.view.adapter.SelectionPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.PublicationSelectionPopover;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.component.SwipeLockViewPager;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.NewsstandBannersContainer;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.reader.util.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the {@link PublicationFragment} pages in tabs, using a {@link SelectionPagerAdapter}
 * for showing more than one publication
 *
 */
public class NewstandTabbedContainerFragment extends BaseFragment implements ViewPager.OnPageChangeListener, PublicationSelectionPopover.PopoverDelegate, LoadingErrorListener {

	/**
	 * Created in onPublicationsLoaded and cleared in onDestroy; it is null before loading, which
	 * getCurrentFragment, setPublication and getPublicationId test for.
	 */
	private SelectionPagerAdapter adapter;
	/**
	 * Set while a popover is created, and nulled in onDestroyView; the publication-selected
	 * receiver dismisses it only when it is set.
	 */
	private PublicationSelectionPopover popover;
	
	@InjectView(R.id.fragment_tabbed_container_tab_layout) @Optional SlidingTabLayout slidingTabLayout;
	@InjectView(R.id.fragment_tabbed_container_pager) SwipeLockViewPager viewPager;
	@InjectView(R.id.fragment_publications) @Optional FrameLayout publicationsFragment;
	@InjectView(R.id.fragment_tabbed_container_publication_selection_button) @Optional TextView publicationSelectionButton;
	@InjectView(R.id.fragment_tabbed_container_publication_selection_button_container) @Optional FrameLayout publicationSelectionButtonContainer;
	@InjectView(R.id.fragment_tabbed_container_tab_bottom_divider) @Optional View slidingTabBottomDivider;
	@InjectView(R.id.fragment_tabbed_container_label_container) @Optional View labelContainer;
	@InjectView(R.id.native_home_activity_tabbed) @Optional FrameLayout nativeHomeActivityTabbed;

	/**
	 * Chosen in setupSecondaryPublication, replaced by publication-selected broadcasts, and saved
	 * across recreation.
	 */
	private String secondaryPublicationId;
	private PublicationList publicationList;
	/**
	 * Page to select once the adapter exists; restored from saved state in onCreateView.
	 */
	private int currentPage = 0;
	/**
	 * The last publication and issue pair set by setPublication, kept so it can be applied once
	 * the adapter exists.
	 */
	private String selectedIssueId;
	private String selectedPublicationId;
	/**
	 * Last issue received by broadcast or restored; it is passed to the adapter when the adapter
	 * is created, and saved.
	 */
	private IssueModel issue;
	private NewsstandBannersContainer bannersContainer;
	private NewsstandBottomBar bottomBar;
	/**
	 * Publication of the last issue received, handed to every new PublicationSelectionFragment; it
	 * stays null until an issue broadcast arrives.
	 */
	private String currentPublicationId;

    private LocalBroadcastManager broadcastManager;
    
    /** 
	 * Use this when you want to show a tabbed navigation view
	 * @param selectedTemplate The template to be used
	 * @param presenter The presenter to be used by the fragment
	 * @return The new Fragment
	 */
	public static NewstandTabbedContainerFragment newInstance(int selectedTemplate, ContentPresenter presenter) {
		// Only the template goes into the arguments bundle; the presenter is held in a field, so
		// attachPresenter and onDestroy test it for null.
		NewstandTabbedContainerFragment frag = new NewstandTabbedContainerFragment();
		frag.setPresenter(presenter);
		Bundle args = new Bundle();
        args.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        frag.setArguments(args);
        return frag;
	}

	/**
	 * configuration, layoutHelper and appConfig are never assigned in this class; onCreateView and
	 * the later steps read them after onCreate has called DependencyInjector.inject(this).
	 */
	ContentPresenter presenter;
	
	ConfigurationView configuration;
	NewsstandLayoutHelper layoutHelper;
	AppConfig appConfig;
	
	private void setPresenter(ContentPresenter presenter) {
		this.presenter = presenter;
	}
	
	/*
	 * switch on the page and set the active tab
	 * @param position page selected
	 */
	@Override
	public void onPageSelected(int position) {
		// Every page the adapter returns must be a PublicationFragment, or this
		// cast throws.
		PublicationFragment newFragment = (PublicationFragment)adapter.getFragment(position);
		// Marking the active fragment is what getCurrentFragment later returns.
		adapter.setActiveFragment(newFragment);
        // The host is told the tab type only when it implements ActivityHost; other hosts are
        // skipped.
        if (getActivity() instanceof ActivityHost) {
            ((ActivityHost) getActivity()).onTabSelected(newFragment.getTabType());
        }
        updatePublicationButtonVisibility(newFragment);
	}

	public Fragment getCurrentFragment() {
		if (adapter == null) return null;
		return adapter.getActiveFragment();
	}
	
	/**
	 * The container is visible only on a SecondaryPublicationsIssueSelectionFragment page, with
	 * more than one publication, in a grid of 2 or 3 columns. A 4-column grid, a single
	 * publication or another page type sets GONE. This reads publicationList, which
	 * onPublicationsLoaded sets before it calls onPageSelected.
	 */
	private void updatePublicationButtonVisibility(PublicationFragment newFragment) {
        if (publicationSelectionButtonContainer != null) {
		    boolean visible = false;
		    if (newFragment instanceof SecondaryPublicationsIssueSelectionFragment && hasMultiplePublications()) {
		        int gridColumns = layoutHelper.getColumnCount(getContext(), getSelectedTemplate());
                visible = gridColumns == 2 || gridColumns == 3;
		    }
            publicationSelectionButtonContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
	}
	
	/**
	 * Scroll callbacks are required by the listener interface; only page selection matters here.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Phones, per the is_phone boolean resource, get a full-screen fragment; other devices get a
	 * popover anchored in the layout.
	 */
	@OnClick(R.id.fragment_tabbed_container_publication_selection_button)
	@Optional
	public void openPublicationSelectionView() {
		if (getResources().getBoolean(R.bool.is_phone)) {
			showPublicationSelectionFragment();
		} else {
			showPublicationPopover();
		}
	}

	/**
	 * The fragment replaces the overlay content and goes on the back stack under the shared tag,
	 * so Back closes it and removePublicationSelectionFragment can find it by tag.
	 */
	private void showPublicationSelectionFragment() {
		PublicationSelectionFragment publicationSelectionFragment = createPublicationSelectionFragment();

		getActivity().getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.slide_in_from_bottom, 0)
					.replace(R.id.native_home_activity_fullscreen_overlay_content, publicationSelectionFragment, "PublicationSelectionFragment.publicationSelectionView")
					.addToBackStack("PublicationSelectionFragment.publicationSelectionView")
					.commit();
	}

	private void showPublicationPopover() {
		// The height fits at most three rows plus titleOffset: if the row dimension is 60, five
		// publications give 3*60+70 = 250 and two give 2*60+70 = 190, before dpToPx converts it.
		// The width is fixed at 200 before the same conversion.
		int totalPublications = 3;
		if (publicationList.size() < totalPublications) {
			totalPublications = publicationList.size();
		}
		int buttonHeight = (int) getResources().getDimension(R.dimen.row_publication_height);
		int titleOffset = 70;
		int height = totalPublications * buttonHeight + titleOffset;

		ViewGroup contentView = (ViewGroup) getActivity().findViewById(android.R.id.content);
		popover = new PublicationSelectionPopover(getActivity(), R.layout.publication_selection_layout);
		int heightInPx = ColorUtils.dpToPx(getActivity(), height);
		int widthInPx = ColorUtils.dpToPx(getActivity(), 200);
		popover.setContentSizeForViewInPopover(new Point(widthInPx, heightInPx));
		// The delegate routes the popover's will/did show and dismiss callbacks here, where color
		// bindings are made and released.
		popover.setDelegate(this);

		popover.setShadowBackgroundColor(DrawableUtils.getColor(getContext(), R.color.translucent_black_background_30_percent));

		Rect anchorRect = layoutHelper.getPopoverAnchorRect(getActivity(), getSelectedTemplate());
		int arrowDirections = 15;
		popover.show(contentView, anchorRect, arrowDirections, true);

		// This copy goes into the popover's own publication_selection_fragment container, not on
		// the back stack; popoverDidDismiss removes it by tag.
		PublicationSelectionFragment publicationSelectionFragment = createPublicationSelectionFragment();
		getActivity().getSupportFragmentManager().beginTransaction()
				.add(popover.findViewById(R.id.publication_selection_fragment).getId(), publicationSelectionFragment, "PublicationSelectionFragment.publicationSelectionView")
					.commit();
	}

	private PublicationSelectionFragment createPublicationSelectionFragment() {
		return PublicationSelectionFragment.newInstance(getSelectedTemplate(), currentPublicationId);
	}

	@Override
	public void popoverWillShow(PublicationSelectionPopover popover) {
		TextView title = (TextView) popover.findViewById(R.id.publication_selection_popover_title);
		configuration.setTextAt(R.string.key_primary_tint_color_3, title);
		configuration.setItemAt(R.string.key_primary_background_color_3, new ColorApplier(NewstandTabbedContainerFragment.this.popover) {
			@Override
			public void onValueChanged(Object newValue) {
				int priBackgroundColor = ColorUtils.parseColor(newValue.toString(), android.graphics.Color.BLACK);
				NewstandTabbedContainerFragment.this.popover.setPopoverBackgroundColor(priBackgroundColor);
			}
		});
	}
	
	@Override
	public void popoverDidShow(PublicationSelectionPopover popover) {
	}
	
	/**
	 * Only the title binding is released here; the background binding held on the popover is
	 * released in popoverDidDismiss.
	 */
	@Override
	public void popoverWillDismiss(PublicationSelectionPopover popover) {
		TextView title = (TextView)popover.findViewById(R.id.publication_selection_popover_title);
		configuration.unbindView(title);
	}
	
	@Override
	public void popoverDidDismiss(PublicationSelectionPopover popover) {
		configuration.unbindView(NewstandTabbedContainerFragment.this.popover);
		removePublicationSelectionFragment();
	}

	/**
	 * The tag is shared by the full-screen, popover and inline copies, so this removes whichever
	 * is present. commitAllowingStateLoss keeps the removal from throwing when it runs after the
	 * state has been saved.
	 */
	private void removePublicationSelectionFragment() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		Fragment publicationSelectionFragment = fragmentManager.findFragmentByTag("PublicationSelectionFragment.publicationSelectionView");
		if (publicationSelectionFragment != null) {
			fragmentManager.beginTransaction().remove(publicationSelectionFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Called by the presenter after loadContent, and directly from onActivityCreated with the
	 * restored list; a null list changes nothing. The secondary publication is settled before the
	 * adapter is built because the adapter receives its id. onPageSelected is called directly so
	 * the initial page's active fragment, host tab and button visibility are set.
	 */
	@Override
	public void onPublicationsLoaded(PublicationList publicationList) {
		if (publicationList != null) {
			this.publicationList = publicationList;
			List<String> tags = publicationList.getPublicationIds();
            setupSecondaryPublication(publicationList, tags);
			adapter = new SelectionPagerAdapter(getActivity(), getChildFragmentManager(), getSelectedTemplate(), tags, secondaryPublicationId, issue);
			viewPager.setAdapter(adapter);

			final int tabViewLayout = layoutHelper.getTabViewLayout(getSelectedTemplate());
			// -1 leaves the tab layout's default tab view in place.
			if (tabViewLayout != -1) {
				slidingTabLayout.setCustomTabView(tabViewLayout, R.id.sliding_tab_view_text_view);
			}
			slidingTabLayout.setSelectedTemplate(getSelectedTemplate());
			slidingTabLayout.setCurrentTab(currentPage);
			slidingTabLayout.setViewPager(viewPager);
			slidingTabLayout.setOnPageChangeListener(this);
			onPageSelected(currentPage);
			viewPager.setCurrentItem(currentPage);
			styleSlidingTabs();
			// A publication and issue pair that arrived before the adapter existed is applied now.
			if (!TextUtils.isEmpty(selectedIssueId) && !TextUtils.isEmpty(selectedPublicationId)) {
				setPublication(selectedPublicationId, selectedIssueId);
			}

			// Inline templates show the selection fragment within this layout when there are
			// several publications and hide that frame when there is one.
			if (layoutHelper.hasInlinePublications(getSelectedTemplate())) {
				if (hasMultiplePublications()) {
					showPublicationsInline();
				} else {
					hidePublicationsFragment();
				}
			}
		}
	}

	/**
	 * Reads publicationList, so it is meant for use after a list has been stored.
	 */
	private boolean hasMultiplePublications() {
		return publicationList.size() > 1;
	}

	private void showPublicationsInline() {
		// Removing any existing copy first keeps the shared tag pointing at a single fragment.
		removePublicationSelectionFragment();
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		PublicationSelectionFragment publicationSelectionFragment = createPublicationSelectionFragment();
		fragmentManager.beginTransaction()
				.add(R.id.fragment_publications, publicationSelectionFragment, "PublicationSelectionFragment.publicationSelectionView")
				.commit();
		showPublicationsFragment();
	}

	/**
	 * Acts only with more than one publication. Without a restored id, the default is the first
	 * tag when the template makes the main publication default, otherwise the second: tags [A, B]
	 * give A or B. A non-null id from a SecondaryPublicationProvider activity then overrides both
	 * the default and a restored id, and the button shows that publication's name.
	 */
	private void setupSecondaryPublication(PublicationList publicationList, List<String> tags) {
        boolean isSecondaryPublicationTab = publicationList.size() > 1;
		if (isSecondaryPublicationTab) {

			if (secondaryPublicationId == null) {
                if (publicationList.size() > 0 && layoutHelper.isMainPublicationDefault(getSelectedTemplate())) {
                    secondaryPublicationId = tags.get(0);
                } else {
                    secondaryPublicationId = tags.get(1);
                }
            }

            if (getActivity() instanceof SecondaryPublicationProvider) {
                if (((SecondaryPublicationProvider)getActivity()).getSecondaryPublicationId() != null) {
                    secondaryPublicationId = ((SecondaryPublicationProvider)getActivity()).getSecondaryPublicationId();
                }
            }

			String secondaryPublicationName = publicationList.getPublicationName(secondaryPublicationId);
			updatePublicationButton(secondaryPublicationId, secondaryPublicationName);
		}
	}

	/**
	 * Styles the tabs with the colors brought from the theme
	 */
	private void styleSlidingTabs() {
        Context context = getContext();


		// The indicator starts with the resource color; the applier replaces it with the
		// configured accent color.
		int accentBackgroundColor = DrawableUtils.getColor(context, R.color.accent_background_color_1);
		slidingTabLayout.setSelectedIndicatorColors(accentBackgroundColor);
		configuration.setItemAt(R.string.key_accent_background_color_1, new ColorApplier(slidingTabLayout) {
			@Override
			public void onValueChanged(Object newValue) {
				int accentBackgroundColor1 = ColorUtils.parseColor(newValue.toString(), android.graphics.Color.BLACK);
				NewstandTabbedContainerFragment.this.slidingTabLayout.setSelectedIndicatorColors(accentBackgroundColor1);
			}
		});

		// The bottom border and the dividers are made transparent; only the separate divider view,
		// when the layout has one, is styled by the template.
		slidingTabLayout.setBottomBorderColor(android.graphics.Color.TRANSPARENT);
		if (slidingTabBottomDivider != null) {
			layoutHelper.styleTabDivider(getSelectedTemplate(), configuration, getActivity(), slidingTabBottomDivider);
		}

		slidingTabLayout.setDividerColors(DrawableUtils.getColor(context, android.R.color.transparent));
	}

	/**
	 * The id is stored even when the button is absent, so the choice is still saved and passed to
	 * the next adapter.
	 */
	private void updatePublicationButton(String id, String name) {
		if (publicationSelectionButton != null) {
			publicationSelectionButton.setText(name);
		}
		secondaryPublicationId = id;
	}

	/**
	 * The ids are kept in fields so onSaveInstanceState can persist them. A choice made before the
	 * publications are loaded is applied by onPublicationsLoaded, once the adapter exists.
	 */
	private void setPublication(String id, String issueId) {
		selectedIssueId = issueId;
		selectedPublicationId = id;
		if (adapter != null) {
			adapter.setPublication(id, issueId);
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.broadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
        DependencyInjector.inject(this);

        // Only the ids and issue are restored here; the page index comes back in onCreateView and
        // the publication list in onActivityCreated.
        if (savedInstanceState != null) {
            issue = savedInstanceState.getParcelable("paperlitsp.issuemodel");
            selectedIssueId = savedInstanceState.getString("TabbedContainerFragment.selectedIssueId");
            selectedPublicationId = savedInstanceState.getString("TabbedContainerFragment.selectedPublicationId");
			secondaryPublicationId = savedInstanceState.getString("TabbedContainerFragment.selectedSecondaryPublicationId");
        }

        attachPresenter();
    }

	private void attachPresenter() {
		if (presenter != null) {
            presenter.attachView(this);
        }
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){
        // The layout depends on the template, which decides which @Optional views exist.
        View layout = inflater.inflate(layoutHelper.getLayoutId(getSelectedTemplate()), container, false);
        ButterKnife.inject(this, layout);

        if (savedInstanceState != null) {
            issue = savedInstanceState.getParcelable("paperlitsp.issuemodel");
            currentPage = savedInstanceState.getInt("TabbedContainerFragment.currentViewPagerItem");
        }

		// Without a label container the whole layout is styled; otherwise only the label container
		// is.
		if (labelContainer == null) {
			layoutHelper.styleLayout(getSelectedTemplate(), layout, configuration, getActivity());
		} else {
			layoutHelper.styleContainer(getSelectedTemplate(), configuration, getActivity(), labelContainer);
		}
		if (nativeHomeActivityTabbed != null) {
			layoutHelper.styleContainer(getSelectedTemplate(), configuration, getActivity(), nativeHomeActivityTabbed);
		}
		if (publicationSelectionButton != null) {
			// Index 2 of getCompoundDrawables is the right-hand drawable, which the tint applier
			// below recolors together with the text.
			publicationSelectionButton.getCompoundDrawables()[2].setColorFilter(DrawableUtils.getColor(getContext(), R.color.primary_tint_color_2), PorterDuff.Mode.SRC_IN);//FIXME do in xml

			configuration.setItemAt(R.string.key_primary_tint_color_2, new ColorApplier(publicationSelectionButton) {
				@Override
				public void onValueChanged(Object newValue) {
					int primaryTintColor2 = ColorUtils.parseColor(newValue.toString(), android.graphics.Color.BLACK);
					publicationSelectionButton.setTextColor(primaryTintColor2);
					Drawable right = publicationSelectionButton.getCompoundDrawables()[2];
					right.setColorFilter(primaryTintColor2, PorterDuff.Mode.SRC_IN);
				}
			});

			configuration.setItemAt(R.string.key_primary_background_color_2, new ColorApplier(publicationSelectionButton) {
				@Override
				public void onValueChanged(Object newValue) {
					int primaryBackgroundColor2 = ColorUtils.parseColor(newValue.toString(), android.graphics.Color.BLACK);
					Drawable background = publicationSelectionButton.getBackground();
					background.setColorFilter(primaryBackgroundColor2, PorterDuff.Mode.SRC_IN);
				}
			});
		}

        // Keeps up to three pages on each side of the current one alive, so tab fragments are not
        // rebuilt when switching.
        viewPager.setOffscreenPageLimit(3);

        boolean lockPages = layoutHelper.isPageLockEnabled(getSelectedTemplate());
		viewPager.setLockPagesEnabled(lockPages);

        // 0 is the pager's default, so only a restored non-zero page is set here;
        // onPublicationsLoaded sets it again once the adapter exists.
        if (currentPage != 0)viewPager.setCurrentItem(currentPage);
        return layout;
    }

	@Override
	public void onDestroyView() {
		// Every configuration binding is released before ButterKnife.reset nulls the view fields
		// these calls read, so no applier touches a detached view.
		configuration.unbindView(getView());
		if (labelContainer != null) {
			configuration.unbindView(labelContainer);
		}
		configuration.unbindView(slidingTabLayout);
		configuration.unbindView(publicationSelectionButton);
		if (slidingTabBottomDivider != null) {
			configuration.unbindView(slidingTabBottomDivider);
		}
		slidingTabLayout.release();
		popover = null;
		ButterKnife.reset(this);
		super.onDestroyView();
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state is replayed through onPublicationsLoaded without asking the presenter; only
        // a fresh start loads. Banners and the bottom bar are set up in both cases.
        if (savedInstanceState != null) {
            selectedIssueId = savedInstanceState.getString("TabbedContainerFragment.selectedIssueId");
            selectedPublicationId = savedInstanceState.getString("TabbedContainerFragment.selectedPublicationId");
			secondaryPublicationId = savedInstanceState.getString("TabbedContainerFragment.selectedSecondaryPublicationId");
			restorePublicationList(savedInstanceState);
            onPublicationsLoaded(publicationList);
        } else {
            loadContent();
        }
		setupBanners();
		setupBottomBar();
    }

	private void setupBottomBar() {
		if (layoutHelper.hasBottomBar(getSelectedTemplate())) {
			bottomBar = layoutHelper.createBottomBar(getActivity(), getSelectedTemplate());
			// A template with a bottom bar requires the host to be a PPNativeHomeActivity, or this
			// cast throws.
			bottomBar.setup((PPNativeHomeActivity) getActivity(), appConfig, configuration, getSelectedTemplate());
		}
	}

	private void setupBanners() {
		if (layoutHelper.hasBanners(getSelectedTemplate())) {
			bannersContainer = layoutHelper.createBannersContainer(getActivity(), getSelectedTemplate());
			bannersContainer.setup(appConfig);
		}
	}

	private void restorePublicationList(Bundle savedInstanceState) {
		// An existing list is cleared rather than appended to, so restored entries are never
		// doubled; a missing saved list leaves it empty.
		if (publicationList == null) {
			publicationList = new PublicationList();
		} else {
			publicationList.clear();
		}
		ArrayList list = savedInstanceState.getParcelableArrayList("TabbedContainerFragment.publicationList");
		if (list != null) {
			for (int i=0; i < list.size(); i++) {
				publicationList.add((PublicationModel) list.get(i));
			}
		}
	}

	/**
	 * Closes an open popover and takes the new secondary publication from the publicationName and
	 * publicationId extras.
	 */
	private BroadcastReceiver publicationSelectedReceiver = new BroadcastReceiver() {

		@Override
        public void onReceive(Context context, Intent intent) {
			if (popover != null) {
				popover.dismiss(true);
			}
			String name = intent.getStringExtra("publicationName");
			String id = intent.getStringExtra("publicationId");
			updatePublicationButton(id, name);
        }
    };

    /**
     * The intent must carry the issue model extra: its publication becomes currentPublicationId
     * and the pair goes through setPublication, which holds it until an adapter exists.
     */
    private BroadcastReceiver issueDetailReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            IssueModel issueModel = intent.getParcelableExtra("paperlitsp.issuemodel");
            issue = issueModel;

            currentPublicationId = issueModel.getPublicationId();
            setPublication(issueModel.getPublicationId(), issueModel.getIssueId());
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are registered only while resumed, so broadcasts sent while paused are not
        // seen.
        broadcastManager.registerReceiver(publicationSelectedReceiver, new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));
        broadcastManager.registerReceiver(issueDetailReceiver, new IntentFilter("IssueDetailsFragment.updateDetailInfo"));

    }

    @Override
    public void onPause(){
        super.onPause();
        broadcastManager.unregisterReceiver(publicationSelectedReceiver);
        broadcastManager.unregisterReceiver(issueDetailReceiver);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter's child fragments are cleared before the presenter detaches.
		if (adapter != null) {
			adapter.clearFragments();
			adapter = null;
		}
		if (presenter != null) {
            presenter.onDetach();
            presenter = null;
        }
		// Kept until here, so a fragment whose view is gone (on the back stack) still saves it.
		// Rebuilt in onActivityCreated, from saved state or a fresh load.
		publicationList = null;
		configuration = null;
	}

    /**
	 * Loads the data using the presenter
	 */
	private void loadContent(){
		presenter.loadContent(getActivity());
	}

	@Override
	public void onLoadingError(String message) {
		showError(message);
		// Besides showing the message, a local broadcast tells other listeners that loading
		// failed.
		broadcastManager.sendBroadcast(new Intent("SPApplication.loadingError"));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("paperlitsp.issuemodel", issue);
		// This is null until the publications are loaded. In that case the restore step yields an
		// empty list.
		outState.putParcelableArrayList("TabbedContainerFragment.publicationList", publicationList);
		outState.putString("TabbedContainerFragment.selectedPublicationId", selectedPublicationId);
		outState.putString("TabbedContainerFragment.selectedSecondaryPublicationId", secondaryPublicationId);
		outState.putString("TabbedContainerFragment.selectedIssueId", selectedIssueId);
		// The page index comes from the pager, or 0 when the view is gone.
		outState.putInt("TabbedContainerFragment.currentViewPagerItem", getCurrentPageIndex());
	}

	private int getCurrentPageIndex() {
		return viewPager != null ? viewPager.getCurrentItem() : 0;
	}

	/**
	 * The archive's page is found by its type: where it is depends on the template's tabs.
	 */
	public void showArchive() {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((PublicationFragment) adapter.getFragment(i)).getTabType() == ActivityHost.Tab.ARCHIVE) {
				viewPager.setCurrentItem(i);
			}
		}
		if (layoutHelper.hasInlinePublications(getSelectedTemplate())) {
			hidePublicationsFragment();
		}
	}

	/**
	 * Page 0 is the newsstand; the inline publication frame comes back only when there are several
	 * publications.
	 */
	public void showNewsstand() {
		viewPager.setCurrentItem(0);
		if (layoutHelper.hasInlinePublications(getSelectedTemplate()) && hasMultiplePublications()) {
			showPublicationsFragment();
		}
	}

	/**
	 * publicationsFragment exists only in some layouts; these two are called only for templates
	 * with inline publications.
	 */
	private void hidePublicationsFragment() {
		publicationsFragment.setVisibility(View.GONE);
	}

	private void showPublicationsFragment() {
		publicationsFragment.setVisibility(View.VISIBLE);
	}

	/**
	 * @return the publication tag of the adapter, or null when there is no adapter
	 */
	public String getPublicationId() {
		return adapter != null ? adapter.getPublicationTag() : null;
	}

}
