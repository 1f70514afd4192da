/*
 * A toolbar that inflates its own logo and title children, shows menu items copied from a caller
 * followed by server-configured commands that run deep-link actions, and recolors itself when the
 * theme model reports a change. attach supplies the host activity, menu items and commands, and
 * the menu is then rebuilt. Each enabled command gets an item whose icon loads asynchronously and
 * whose action is stored by item id. Clicks go through onMenuItemClick, which runs a stored action
 * or forwards the click to the outside listener. saveState and restoreState keep commands, title
 * and logo in a Bundle under keys suffixed with the view id.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralsavia.android.smagazine.R;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitsp.deeplink.DeepLinkUri;
import com.ralsavia.paperlitsp.deeplink.action.Action;
import com.ralsavia.paperlitsp.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.bitmap.ImageLoader;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.model.ModelRepository;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.reader.util.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomToolbar extends Toolbar
        implements Toolbar.OnMenuItemClickListener, ModelRepository.ColorListener {

    /**
     * Host set by attach; deep links are resolved against it, and command clicks cast it to
     * PPNativeHomeActivity.
     */
    private FragmentActivity activity;
    /**
     * Tint colors for checked and unchecked menu icons, first read from resources in setupColors
     * and later replaced by the theme callbacks.
     */
    private int selectedColor;
    private int unselectedColor;
    private NavigationIconDrawable navigationIconDrawable;

    @InjectView(R.id.native_home_activity_logo)
    CachedUrlImageView toolbarLogo;

    @InjectView(R.id.native_home_activity_toolbar_first_level_title)
    TextView toolbarTitle;

    /**
     * Caller's listener; the base class always reports clicks to this toolbar, which forwards only
     * non-command clicks here.
     */
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Maps a menu item id to the action resolved from a command's action URL, and is null when no
     * commands are set.
     */
    private SparseArray<Action> commandActions;

    /**
     * These three fields are filled by DependencyInjector.inject in initView, which is skipped in
     * edit mode.
     */
    ImageLoader imageLoader;
    ModelRepository themeModel;
    ConfigurationView appConfiguration;

    /**
     * Private copy of the attached commands, including disabled ones, which saveState writes back
     * unchanged.
     */
    private List<ToolbarCommand> commands;

    public CustomToolbar(Context context) {
        super(context);
        initView(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Order matters here: setNavigationIcon and setupColors both read themeModel, which is only
     * assigned by the injection step above them.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ButterKnife.inject(this, inflater.inflate(R.layout.custom_toolbar, this));

        if (!isInEditMode()) {
            DependencyInjector.inject(this);
        }

        setNavigationIcon(context);
        setupColors(context);
        // Passing null installs this class as the base listener with no outside listener, so
        // clicks reach onMenuItemClick before any caller registers one.
        setOnMenuItemClickListener(null);
    }

    private void setNavigationIcon(Context context) {
        navigationIconDrawable = new NavigationIconDrawable(
                context, themeModel.getPrimaryTintColor(), NavigationIconDrawable.Weight.THIN);
        setNavigationIcon(navigationIconDrawable);
    }

    /**
     * Registers for theme color callbacks, and onDetachedFromWindow removes the registration.
     */
    private void setupColors(Context context) {
        unselectedColor =
                DrawableUtils.getColor(context, R.color.primary_tint_color_1);
        selectedColor =
                DrawableUtils.getColor(context, R.color.accent_background_color_1);
        themeModel.addColorListener(this);
    }

    /**
     * The caller's listener is stored, but the base class is always given this toolbar, so command
     * handling cannot be bypassed.
     */
    @Override
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
        super.setOnMenuItemClickListener(this);
    }

    /**
     * Each call replaces the whole menu: copied items come first, then the enabled commands in
     * list order.
     */
    public void attach(FragmentActivity parentActivity,
                       List<MenuItem> menuItems, List<ToolbarCommand> commands) {
        this.activity = parentActivity;
        populateMenu(menuItems, commands);
    }

    private void clearMenu() {
        getMenu().clear();
    }

    private void clearCommands() {
        if (commands != null) {
            commands.clear();
            commands = null;
        }
        if (commandActions != null) {
            commandActions.clear();
            commandActions = null;
        }
    }

    private void populateMenu(final List<MenuItem> menuItems,
                              final List<ToolbarCommand> commands) {
        copyMenuItems(menuItems);
        setCommands(commands);
    }

    /**
     * Clears the entire menu, including earlier command items, then adds a copy of each source
     * item with the same group, id, order and title. Checked, checkable, icon and visibility are
     * copied too, and every copy is forced to always show as an action.
     */
    private void copyMenuItems(List<MenuItem> menuItems) {
        clearMenu();
        if (menuItems != null) {
            for (final MenuItem menuItem : menuItems) {
                MenuItem tmpItem = addMenuItem(menuItem);
                tmpItem.setChecked(menuItem.isChecked());
                tmpItem.setCheckable(menuItem.isCheckable());
                tmpItem.setIcon(menuItem.getIcon());
                tmpItem.setVisible(menuItem.isVisible());
                tmpItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        tintMenuIcons();
    }

    private MenuItem addMenuItem(MenuItem menuItem) {
        return getMenu().add(menuItem.getGroupId(), menuItem.getItemId(),
                menuItem.getOrder(), menuItem.getTitle());
    }

    private void setCommands(List<ToolbarCommand> commands) {
        clearCommands();

        // The toolbar keeps its own copy, so clearCommands never empties the caller's list (the
        // same list may be attached again). saveState casts it to ArrayList.
        this.commands = commands != null ? new ArrayList<ToolbarCommand>(commands) : null;

        // Item ids come from the loop index, so disabled commands leave gaps. For example, with
        // commands [A enabled, B disabled, C enabled], the items get ids 0 and 2, and id 1 has no
        // action.
        if (this.commands != null) {
            commandActions = new SparseArray<Action>();

            for (int i = 0; i < this.commands.size(); i++) {
                ToolbarCommand toolbarItem = this.commands.get(i);

                if (toolbarItem.isEnabled()) {
                    addCommandItem(i, toolbarItem);
                }
            }
        }

        // Tints the copied icons now; command icons have no drawable yet and are tinted when their
        // bitmaps arrive.
        tintMenuIcons();
    }

    /**
     * Adds an always-shown item at order 0, starts a 24dp-square icon load and maps the item id to
     * the resolved action. Any exception is printed and swallowed. A command whose action fails to
     * resolve therefore keeps its menu item but has no action, and its clicks go to the outside
     * listener.
     */
    private void addCommandItem(final int index,
                                final ToolbarCommand toolbarItem) {
        try {
            final MenuItem menuItem =
                    getMenu().add(0, index, 0, toolbarItem.getTitle());
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            int imageSize = ColorUtils.dpToPx(getContext(), 24);

            imageLoader.loadBitmap(toolbarItem.getIconUrl(), imageSize, imageSize, new ImageLoader.ImageCallback() {
                @Override
                public void setImageBitmap(Bitmap bitmap) {
                    // The bitmap arrives later through this callback, so the icons are retinted
                    // and the new drawable gets its checked or unchecked color.
                    Drawable d = new BitmapDrawable(getResources(), bitmap);
                    menuItem.setIcon(d);
                    tintMenuIcons();
                }
            });

            commandActions.put(
                    menuItem.getItemId(),
                    DeepLinkUri.parse(activity, toolbarItem.getActionUrl()).resolveAction());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks the item if it is checkable and retints the icons. A command item then shows the
     * host's loading indicator and runs its action, returning true. Any other item is forwarded to
     * the outside listener and the method returns false, whatever that listener returned.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        boolean consumed = false;
        setMenuItemChecked(menuItem);
        tintMenuIcons();
        // The cast on the next line requires the activity passed to attach to be a
        // PPNativeHomeActivity.
        if (isCommandItem(menuItem)) {
            ((PPNativeHomeActivity) activity).setLoadingVisibility(View.VISIBLE);
            consumed = executeCommand(menuItem);
        } else if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(menuItem);
        }
        return consumed;
    }

    private boolean executeCommand(final MenuItem menuItem) {
        commandActions.get(menuItem.getItemId()).execute();
        return true;
    }

    /**
     * Returns false whenever no commands were set, so every click then goes to the outside
     * listener.
     */
    private boolean isCommandItem(MenuItem menuItem) {
        return commandActions != null &&
                commandActions.get(menuItem.getItemId()) != null;
    }

    /**
     * Makes checkable items act as a single choice: all items are unchecked, then the clicked one
     * is checked. Clicking a non-checkable item leaves all check states as they were.
     */
    private void setMenuItemChecked(MenuItem menuItem) {
        if (isCheckableItem(menuItem)) {
            int count = getMenu().size();
            for (int i = 0; i < count; ++i) {
                getMenu().getItem(i).setChecked(false);
            }
            menuItem.setChecked(true);
        }
    }

    /**
     * Reads the keys saveState wrote for this view id, so the id must match on both sides. The
     * title is restored before the logo, and each setter hides the other view, so a saved logo
     * wins over a saved title. Menu items are not saved, so only the commands come back.
     */
    public void restoreState(final FragmentActivity activity, final Bundle instance) {
        List<ToolbarCommand> toolbarCommands =
                instance.getParcelableArrayList("toolbarCommands" + getId());
        restoreTitle(instance);
        restoreLogo(instance);
        attach(activity, null, toolbarCommands);
    }

    private void restoreTitle(Bundle instance) {
        setToolbarTitle(instance.getString("toolbarTitle" + getId()));
    }

    private void restoreLogo(Bundle instance) {
        Bitmap bitmap =
                instance.getParcelable("toolbarLogo" + getId());
        if (bitmap != null) {
            setToolbarLogo(new BitmapDrawable(bitmap));
        }
    }

    public void saveState(Bundle outState) {
        // The commands value is null when none were set; the logo is written before the title.
        outState
                .putParcelableArrayList("toolbarCommands" + getId(), (ArrayList<ToolbarCommand>) commands);
        saveLogo(outState);
        saveTitle(outState);
    }

    private void saveTitle(Bundle outState) {
        outState.putString("toolbarTitle" + getId(), getToolbarTitle());
    }

    /**
     * Stores the logo bitmap only when a drawable is present, and the cast requires that drawable
     * to be a BitmapDrawable.
     */
    private void saveLogo(Bundle outState) {
        if (toolbarLogo != null) {
            BitmapDrawable drawable = (BitmapDrawable) toolbarLogo.getDrawable();
            if (drawable != null) {
                outState.putParcelable("toolbarLogo" + getId(), drawable.getBitmap());
            }
        }
    }

    private void setSelectedMenuItemColor(int color) {
        selectedColor = color;
        tintMenuIcons();
    }

    private void setUnselectedMenuItemColor(int color) {
        unselectedColor = color;
        tintMenuIcons();
    }

    /**
     * SRC_IN keeps each icon's shape but fills it with one color: selectedColor for checked items
     * and unselectedColor for the rest. Items without an icon are skipped.
     */
    private void tintMenuIcons() {
        Menu menu = getMenu();
        int count = menu.size();
        for (int i = 0; i < count; ++i) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                int color = item.isChecked() ? selectedColor : unselectedColor;
                icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    private boolean isCheckableItem(MenuItem item) {
        return item.isCheckable();
    }

    /**
     * Logo and title are mutually exclusive: each setter first empties and hides both views, then
     * shows only its own.
     */
    public void setToolbarLogo(BitmapDrawable drawable) {
        clearToolbarContent();
        toolbarLogo.setVisibility(VISIBLE);
        toolbarLogo.setImageDrawable(drawable);
    }

    public void setToolbarLogo(Uri uri) {
        clearToolbarContent();
        toolbarLogo.setVisibility(VISIBLE);
        toolbarLogo.setImageURI(uri);
    }

    public void setToolbarTitle(String title) {
        clearToolbarContent();
        toolbarTitle.setVisibility(VISIBLE);
        toolbarTitle.setText(title);
    }

    private void clearToolbarContent() {
        toolbarTitle.setText(null);
        toolbarLogo.setImageDrawable(null);
        toolbarTitle.setVisibility(GONE);
        toolbarLogo.setVisibility(GONE);
    }

    private void setTitleToolbarColor(int color) {
        toolbarTitle.setTextColor(color);
    }

    /**
     * Returns an empty string after a logo was set, because clearToolbarContent emptied the title.
     */
    public String getToolbarTitle() {
        return toolbarTitle.getText().toString();
    }

    private void setNavigationIconColor(int iconColor) {
        navigationIconDrawable.setColor(iconColor);
    }

    public void animateToArrow() {
        navigationIconDrawable.setTargetState(NavigationIconDrawable.State.ARROW);
        navigationIconDrawable.start();
    }

    /**
     * The action runs only from onAnimationEnd and is posted to a Handler on the calling thread's
     * looper, so it executes after the callback returns. The listener then removes itself so later
     * animations do not run the action again.
     */
    public void animateToBurgerThen(final Runnable action) {
        navigationIconDrawable.setTargetState(NavigationIconDrawable.State.BURGER);
        navigationIconDrawable.setAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                new Handler().post(action);
                navigationIconDrawable.setAnimatorListener(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        navigationIconDrawable.start();
    }

    /**
     * The primary color fills the background at full alpha. The primary tint recolors the title,
     * the navigation icon and unchecked icons, the accent recolors checked icons, and the accent
     * tint is ignored.
     */
    @Override
    public void onPrimaryColorChanged(int color) {
        ColorUtils.applyBackgroundColor(color, 1.0f, this);
    }

    @Override
    public void onPrimaryTintColorChanged(int color) {
        setTitleToolbarColor(color);
        setNavigationIconColor(color);
        setUnselectedMenuItemColor(color);
    }

    @Override
    public void onAccentTintColorChanged(int color) {
    }

    @Override
    public void onAccentColorChanged(int color) {
        setSelectedMenuItemColor(color);
    }

    /**
     * Unregisters from the theme model so it stops calling back into this detached view.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        themeModel.removeColorListener(this);
    }

}
