/*
 * Holds a lookup table from each FadingPageType ordinal to a 1-based branch number, filled once
 * when the class loads.
 */
package com.alvabex.tv.plugin.library.common.ui;

/**
 * FadingPageType 的 ordinal 到分支序号的映射
 */
public final class FadingPageTypeMapping {

    /**
     * Sized to the enum's constant count, so a constant not assigned below keeps 0.
     */
    public static final int[] $SwitchMap$com$alvabex$tv$plugin$library$common$ui$FadingPageType = new int[FadingPageType.values().length];

    static {
        $SwitchMap$com$alvabex$tv$plugin$library$common$ui$FadingPageType[FadingPageType.NORMAL.ordinal()] = 1;
        $SwitchMap$com$alvabex$tv$plugin$library$common$ui$FadingPageType[FadingPageType.SECONDARYPAGE.ordinal()] = 2;
        $SwitchMap$com$alvabex$tv$plugin$library$common$ui$FadingPageType[FadingPageType.SVSCENE.ordinal()] = 3;
    }
}
