package com.alvabex.tv.plugin.library.common.ui;

/**
 * Kind of page a list's faded edges are drawn for; each kind has its own edge colours.
 */
public enum FadingPageType {
    NORMAL,
    SECONDARYPAGE,
    SVSCENE
}
