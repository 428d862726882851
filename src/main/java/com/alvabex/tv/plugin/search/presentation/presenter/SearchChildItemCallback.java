/*
 * Lifecycle and focus hooks a search child item receives, plus its position and parent result id.
 */
package com.alvabex.tv.plugin.search.presentation.presenter;

public interface SearchChildItemCallback
{
    void onShown();

    void onHidden();

    void onFocusGained();

    void onFocusLost();

    void onRelease();

    void onSelected(int position);

    int getPositionInParent();

    long getParentResultId();
}
