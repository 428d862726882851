/*
 * Pairs a character sequence with a StaticLayout built for it. The CharSequence methods delegate
 * to the text, so it must be non-null.
 */
package com.alvabex.tv.plugin.library.common.ui.text;

import android.text.StaticLayout;

public class CachedLayoutText implements CharSequence, Cloneable {
    private CharSequence text;
    private StaticLayout layout;

    @Override
    protected Object clone() {
        return this.copy();
    }

    public int length() {
        return text.length();
    }

    public char charAt(int index) {
        return text.charAt(index);
    }

    public CharSequence subSequence(int start, int end) {
        return text.subSequence(start, end);
    }

    public StaticLayout getLayout() {
        return layout;
    }

    public CharSequence getText() {
        return text;
    }

    /**
     * A shallow field copy that shares the same text and layout; the catch cannot trigger because
     * the class implements Cloneable.
     */
    protected CachedLayoutText copy() {
        try {
            return (CachedLayoutText) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
