/*
 * The contract between the home presenter and the screen's navigation. It covers setup and saved
 * state, the newsstand toolbar, first-level and second-level content, dialogs, and fragment lookup
 * by tag. FragmentCallback hands back a found fragment typed as NavigationFragment.
 */
package com.ralsavia.paperlitsp.navigation;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitsp.presentation.view.activity.HomePresenter;

import java.util.List;

public interface NavigationView {

    /**
     * Must be called before the other methods. In HomeNavigationView a null Bundle means a fresh
     * start and a non-null one means a recreation.
     */
    void initialize(FragmentActivity activity, HomePresenter homePresenter, Bundle bundle);

    void saveState(Bundle bundle);

    /**
     * Swaps in a new host activity without running initialize again.
     */
    void attachHost(FragmentActivity host);

    void setNewsstandMenuListener(Toolbar.OnMenuItemClickListener menuListener);

    void setNewsstandMenu(List<MenuItem> menuItems, List<ToolbarCommand> menuCommands);

    void findFragment(String fragmentTag, FragmentCallback callback);

    void showFirstLevelFragment(Fragment selected, String tag);

    boolean hasFragment(String fragmentTag);

    void showDialog(DialogFragment fragment, String tag);

    void showNewsstandToolbar(BitmapDrawable logo, List<ToolbarCommand> commands,
                              List<MenuItem> menuItems, Toolbar.OnMenuItemClickListener menuListener);

    void closeSecondLevel();

    void showFirstLevel(String title, List<ToolbarCommand> commands,
                        List<MenuItem> menuItems, Toolbar.OnMenuItemClickListener menuListener);

    void showSecondLevel(Fragment fragment, String title, List<ToolbarCommand> commands, String tag);

    void clearSelection();

    /**
     * HomeNavigationView calls this only when a fragment with the tag exists.
     */
    interface FragmentCallback {

        void onFragmentFound(NavigationFragment fragment);
    }
}
