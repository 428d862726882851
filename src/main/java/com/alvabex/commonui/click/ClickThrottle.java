package com.alvabex.commonui.click;

/**
 * Lets a click through only when more than 500ms passed since the previous click.
 */
public class ClickThrottle {

    public static boolean canClick() {
        return ClickIntervalChecker.isClickIntervalPassed();
    }
}
