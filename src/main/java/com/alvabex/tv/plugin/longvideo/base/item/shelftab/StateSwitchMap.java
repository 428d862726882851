/*
 * Holds two int arrays indexed by State ordinal for branching on FOCUSED, UNFOCUSED and SELECTED;
 * states not listed map to 0.
 */
package com.alvabex.tv.plugin.longvideo.base.item.shelftab;

import com.alvabex.tv.plugin.library.common.model.State;

// Ordinal lookup tables for switches over State.
public final class StateSwitchMap {
    public static final int[] $SwitchMap$com$alvabex$tv$plugin$library$common$model$State = new int[State.values().length];
    public static final int[] $SwitchMap$com$alvabex$tv$plugin$library$common$model$State$;

    static {
        // First table order: FOCUSED 1, UNFOCUSED 2, SELECTED 3.
        $SwitchMap$com$alvabex$tv$plugin$library$common$model$State[State.FOCUSED.ordinal()] = 1;
        $SwitchMap$com$alvabex$tv$plugin$library$common$model$State[State.UNFOCUSED.ordinal()] = 2;
        $SwitchMap$com$alvabex$tv$plugin$library$common$model$State[State.SELECTED.ordinal()] = 3;
        // The second table swaps the last two (SELECTED 2, UNFOCUSED 3), so each array must be
        // read with the switch it was built for.
        $SwitchMap$com$alvabex$tv$plugin$library$common$model$State$ = new int[State.values().length];
        $SwitchMap$com$alvabex$tv$plugin$library$common$model$State$[State.FOCUSED.ordinal()] = 1;
        $SwitchMap$com$alvabex$tv$plugin$library$common$model$State$[State.SELECTED.ordinal()] = 2;
        $SwitchMap$com$alvabex$tv$plugin$library$common$model$State$[State.UNFOCUSED.ordinal()] = 3;
    }
}
