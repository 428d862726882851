package com.alvabex.tv.plugin.library.common.widget.viewpager;

import android.view.ViewGroup;

/**
 * A scene shown as a page of a pager: it gives the view group its page is drawn in.
 */
public interface PageContainer {

    ViewGroup getContainer();

    /** Whether this container shows the page; a single-page container shows any page it is given. */
    default boolean hasPage(int page) {
        return true;
    }
}
