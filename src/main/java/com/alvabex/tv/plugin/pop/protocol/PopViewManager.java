/*
 * Contract for managing PopViewItem entries: add, show, dismiss, remove, check, resume and clear.
 */
package com.alvabex.tv.plugin.pop.protocol;

public interface PopViewManager {
    void add(PopViewItem item);

    void show(PopViewItem item);

    void remove(PopViewItem item);

    void resume();

    void dismiss(PopViewItem item);

    boolean contains(PopViewItem item);

    void clear();
}
