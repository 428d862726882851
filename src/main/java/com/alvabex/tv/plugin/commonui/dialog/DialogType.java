/*
 * Two-value enum that picks between a large and a small dialog.
 */
package com.alvabex.tv.plugin.commonui.dialog;

public enum DialogType {
    LARGE,
    SMALL,
}
