package com.alvabex.tv.plugin.library.common.widget.leanback;

import android.view.View;

import java.util.List;

/**
 * Lets a caller rewrite or replace the focusables a grid gathers.
 */
public interface AddFocusableListener {

    /**
     * Notifies that this GridView is trying to add focusable children.
     *
     * @param gridView   the view which is collecting focusables.
     * @param focusables the original focusables list
     * @return true if need to overwrite the original behavior
     */
    boolean interceptAddFocusables(View gridView, List<View> focusables);
}
