package com.ralsavia.hpubreader.hpub.view.component;

/**
 * Interface which defines basic actions on HPub page navigation.
 */
public interface HpubPageActions {

    /**
     * pageIdx is a position in the book's contents list, as found with indexOf.
     */
    void openPage(int pageIdx);

    void openPageAnchor(int pageIdx, String anchor);

    void openEmail(String mailTo);

    boolean onPageTapped();

    void openSections();

    void openModal(String url);

    void openLibrary();

    void openExternalUrl(String url);

    void openLastView();
}
