package com.alvabex.tv.plugin.library.common.ui.digg;

/**
 * Texts of the like (digg) button when it shows the state instead of the count.
 */
public final class InteractExpUtil {

    private static final String TEXT_DIGGED = "已点赞";
    private static final String TEXT_DIGG = "点赞";

    private InteractExpUtil() {
    }

    public static String getDiggStateText(boolean digged) {
        return digged ? getDiggedText() : getDiggText();
    }

    /** Text of a liked button. */
    public static String getDiggedText() {
        return TEXT_DIGGED;
    }

    /** Text of a button not liked yet. */
    public static String getDiggText() {
        return TEXT_DIGG;
    }
}
