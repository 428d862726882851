package com.alvabex.commonui.utils;

import com.alvabex.commonui.click.ClickIntervalChecker;

/**
 * Lets a click through only when more than 500ms passed since the previous click.
 */
public class ClickDebouncer {

    public static boolean isClickAllowed() {
        return ClickIntervalChecker.isClickIntervalPassed();
    }
}
