/*
 * Holds a single table from GuideViewShowingType ordinals to case numbers 1 to 9, filled once when
 * the class is initialized.
 */
package com.alvabex.tv.plugin.feed.guide.view;

// Ordinal lookup table used by switches over guide view types.
public final class GuideViewSwitchMap {
    /**
     * One slot per constant; NOTHING and DOWN_NEW are never assigned, so they stay 0.
     */
    public static final int[] $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType = new int[GuideViewShowingType.values().length];

    static {
        // Numbers follow declaration order, e.g. UP_DOWN_NEW at ordinal 0 reads 1 and
        // LONG_PRESS_OK at ordinal 8 reads 9, the same values ScreenGuideSwitchMaps uses.
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType[GuideViewShowingType.UP_DOWN_NEW.ordinal()] = 1;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType[GuideViewShowingType.UP_DOWN.ordinal()] = 2;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType[GuideViewShowingType.MENU_NEW.ordinal()] = 3;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType[GuideViewShowingType.UP_DOWN_MENU.ordinal()] = 4;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType[GuideViewShowingType.RETURN_NEW.ordinal()] = 5;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType[GuideViewShowingType.DOUBLE_CLICK_OK_NEW.ordinal()] = 6;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType[GuideViewShowingType.DOUBLE_CLICK_OK.ordinal()] = 7;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType[GuideViewShowingType.LONG_PRESS_OK_NEW.ordinal()] = 8;
        $SwitchMap$com$alvabex$tv$plugin$feed$guide$view$GuideViewShowingType[GuideViewShowingType.LONG_PRESS_OK.ordinal()] = 9;
    }
}
