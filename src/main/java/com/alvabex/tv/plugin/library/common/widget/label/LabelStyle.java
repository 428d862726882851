package com.alvabex.tv.plugin.library.common.widget.label;

/**
 * Shape of one row of labels: its type (the row's index, passed back to the adapter when a label
 * is bound) and how many labels it holds.
 */
public class LabelStyle {
    private final int type;
    private final int count;

    public LabelStyle(int type, int count) {
        this.type = type;
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
