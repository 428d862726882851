/*
 * Callbacks for an item gaining selection, losing it, or being set to a given state.
 */
package com.alvabex.tv.plugin.feed.base;

public interface SelectionListener {

    void onSelected();

    void setSelected(boolean bool);

    void onDeselected();
}
