/*
 * Maps each enum constant's ordinal to a small positive case number, so code can switch on an int
 * read from a table instead of on the enum. The group table covers every Group constant. The two
 * view-type tables cover only nine of the eleven GuideViewShowingType constants, so NOTHING and
 * DOWN_NEW read as 0 in both. All three tables are filled once in the static initializer, and the
 * two view-type tables hold the same numbers entry for entry.
 */
package com.alvabex.tv.plugin.feed.guide;

import com.alvabex.tv.plugin.feed.guide.view.GuideViewShowingType;

// Ordinal lookup tables used by switches over guide groups and guide view types.
public final class ScreenGuideSwitchMaps {
    /**
     * Sized from Group.values(), so its length follows the enum; it is indexed by ordinal, e.g.
     * LONG_PRESS at ordinal 2 reads 3.
     */
    public static final int[] $SwitchMap$com$alvabex$tv$plugin$feed$guide$IScreenGuide$Group = new int[IScreenGuide.Group.values().length];
    /**
     * Assigned in the static block rather than here; class initialization finishes that block
     * before any outside read of the field.
     */
    public static final int[] $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType;
    public static final int[] $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType$;

    static {
        // Case numbers run 1 to 4 in declaration order, so each of the four Group constants gets a
        // nonzero entry.
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$IScreenGuide$Group[IScreenGuide.Group.NORMAL.ordinal()] = 1;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$IScreenGuide$Group[IScreenGuide.Group.DOUBLE_CLICK.ordinal()] = 2;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$IScreenGuide$Group[IScreenGuide.Group.LONG_PRESS.ordinal()] = 3;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$IScreenGuide$Group[IScreenGuide.Group.NONE.ordinal()] = 4;
        // Constants not assigned below keep the int array default of 0, a value none of the case
        // numbers here uses.
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType = new int[GuideViewShowingType.values().length];
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType[GuideViewShowingType.UP_DOWN_NEW.ordinal()] = 1;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType[GuideViewShowingType.UP_DOWN.ordinal()] = 2;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType[GuideViewShowingType.MENU_NEW.ordinal()] = 3;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType[GuideViewShowingType.UP_DOWN_MENU.ordinal()] = 4;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType[GuideViewShowingType.RETURN_NEW.ordinal()] = 5;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType[GuideViewShowingType.DOUBLE_CLICK_OK_NEW.ordinal()] = 6;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType[GuideViewShowingType.DOUBLE_CLICK_OK.ordinal()] = 7;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType[GuideViewShowingType.LONG_PRESS_OK_NEW.ordinal()] = 8;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType[GuideViewShowingType.LONG_PRESS_OK.ordinal()] = 9;
        // Holds exactly the numbers of the table above; a constant mapped in one table has to be
        // added to the other as well to keep the two in step.
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType$ = new int[GuideViewShowingType.values().length];
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType$[GuideViewShowingType.UP_DOWN_NEW.ordinal()] = 1;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType$[GuideViewShowingType.UP_DOWN.ordinal()] = 2;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType$[GuideViewShowingType.MENU_NEW.ordinal()] = 3;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType$[GuideViewShowingType.UP_DOWN_MENU.ordinal()] = 4;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType$[GuideViewShowingType.RETURN_NEW.ordinal()] = 5;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType$[GuideViewShowingType.DOUBLE_CLICK_OK_NEW.ordinal()] = 6;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType$[GuideViewShowingType.DOUBLE_CLICK_OK.ordinal()] = 7;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType$[GuideViewShowingType.LONG_PRESS_OK_NEW.ordinal()] = 8;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType$[GuideViewShowingType.LONG_PRESS_OK.ordinal()] = 9;
    }
}
