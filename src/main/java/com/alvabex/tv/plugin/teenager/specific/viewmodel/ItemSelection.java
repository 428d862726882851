/*
 * Mutable holder for a selection: an index that starts at -1 before any selection is set, plus a
 * tag.
 */
package com.alvabex.tv.plugin.teenager.specific.viewmodel;

public final class ItemSelection {
    private String tag;
    private int index = -1;

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }
}
