package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.billing.services.BillingSPService;
import com.sidemenu.widget.MenuItemView;

import java.util.List;

/**
 * The side menu as LeftMenuPresenter fills it. Position 0 is the top section, 1 the bottom one.
 */
public interface MenuView {

    MenuItemView addMenuItem(String title, int iconRes, int position);

    MenuItemView addMenuItem(String title, String iconUrl, int position);

    /** Replaces the items of a section. */
    void setMenuItems(List<MenuItemView> items, int position);

    void setProgressVisibility(int visibility);

    void showAccount();

    void goBack();

    void closeMenu();

    BillingSPService getBillingService();

    boolean isSignedIn();

    boolean isFirstRun();
}
