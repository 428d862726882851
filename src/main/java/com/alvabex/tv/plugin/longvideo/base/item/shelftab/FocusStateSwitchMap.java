/*
 * Holds three int arrays indexed by State ordinal, each mapping FOCUSED to 1 and SELECTED to 2;
 * every other state keeps the default 0. A switch over State reads array[state.ordinal()] and
 * branches on that number.
 */
package com.alvabex.tv.plugin.longvideo.base.item.shelftab;

import com.alvabex.tv.plugin.library.common.model.State;

// Ordinal lookup tables for switches over State.
public final class FocusStateSwitchMap {
    public static final int[] $SwitchMap$com$alvabex$tv$plugin$library$common$model$State = new int[State.values().length];
    public static final int[] $SwitchMap$com$alvabex$tv$plugin$library$common$model$State$;
    public static final int[] $SwitchMap$com$alvabex$tv$plugin$library$common$model$State$$;

    static {
        // Each array is sized from State.values(), so it covers every constant and any ordinal is
        // a valid index.
        $SwitchMap$com$alvabex$tv$plugin$library$common$model$State[State.FOCUSED.ordinal()] = 1;
        $SwitchMap$com$alvabex$tv$plugin$library$common$model$State[State.SELECTED.ordinal()] = 2;
        // The second and third arrays have no initializer on their fields, so they are created
        // here before being filled.
        $SwitchMap$com$alvabex$tv$plugin$library$common$model$State$ = new int[State.values().length];
        $SwitchMap$com$alvabex$tv$plugin$library$common$model$State$[State.FOCUSED.ordinal()] = 1;
        $SwitchMap$com$alvabex$tv$plugin$library$common$model$State$[State.SELECTED.ordinal()] = 2;
        $SwitchMap$com$alvabex$tv$plugin$library$common$model$State$$ = new int[State.values().length];
        $SwitchMap$com$alvabex$tv$plugin$library$common$model$State$$[State.FOCUSED.ordinal()] = 1;
        $SwitchMap$com$alvabex$tv$plugin$library$common$model$State$$[State.SELECTED.ordinal()] = 2;
    }
}
