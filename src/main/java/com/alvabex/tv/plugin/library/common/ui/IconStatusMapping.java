/*
 * Holds a table from each IconStatus ordinal to a 1-based branch number, NORMAL 1 through ORIGIN
 * 4, filled once in the static initializer when the class loads.
 */
package com.alvabex.tv.plugin.library.common.ui;

import com.alvabex.tv.plugin.commonui.IconStatus;

/**
 * IconStatus 的 ordinal 到分支序号的映射
 */
public final class IconStatusMapping {

    /**
     * Sized from IconStatus.values(), so any constant not assigned below maps to 0.
     */
    public static final int[] $SwitchMap$com$alvabex$tv$plugin$library$common$ui$IconStatus = new int[IconStatus.values().length];

    static {
        $SwitchMap$com$alvabex$tv$plugin$library$common$ui$IconStatus[IconStatus.NORMAL.ordinal()] = 1;
        $SwitchMap$com$alvabex$tv$plugin$library$common$ui$IconStatus[IconStatus.FOCUSED.ordinal()] = 2;
        $SwitchMap$com$alvabex$tv$plugin$library$common$ui$IconStatus[IconStatus.ACTIVATED.ordinal()] = 3;
        $SwitchMap$com$alvabex$tv$plugin$library$common$ui$IconStatus[IconStatus.ORIGIN.ordinal()] = 4;
    }
}
