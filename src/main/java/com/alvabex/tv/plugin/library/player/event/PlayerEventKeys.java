/*
 * Holds two fixed lists of Android key codes that player event handling treats as primary and
 * secondary keys, and static getters that return those same shared lists.
 */
package com.alvabex.tv.plugin.library.player.event;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public final class PlayerEventKeys {
    /**
     * Built with a double-brace initializer, which makes an anonymous ArrayList subclass. The list
     * stays mutable, so an add or remove by any caller changes it for every other user.
     */
    public static final List<Integer> primaryKeyCodes = new ArrayList<Integer>() {
        {
            add(KeyEvent.KEYCODE_DPAD_UP);
            add(KeyEvent.KEYCODE_DPAD_DOWN);
            add(KeyEvent.KEYCODE_DPAD_LEFT);
            add(KeyEvent.KEYCODE_DPAD_RIGHT);
            add(KeyEvent.KEYCODE_DPAD_CENTER);

            add(KeyEvent.KEYCODE_ENTER);
            add(KeyEvent.KEYCODE_BACK);
            add(KeyEvent.KEYCODE_ESCAPE);
            add(KeyEvent.KEYCODE_MENU);
        }
    };

    /**
     * A subset of the primary keys: centre, left, right and Enter only.
     */
    public static final List<Integer> secondaryKeyCodes = new ArrayList<Integer>() {
        {
            add(KeyEvent.KEYCODE_DPAD_CENTER);

            add(KeyEvent.KEYCODE_DPAD_LEFT);
            add(KeyEvent.KEYCODE_DPAD_RIGHT);
            add(KeyEvent.KEYCODE_ENTER);
        }
    };


    /**
     * Returns the live static list, not a copy.
     */
    public static final List<Integer> getPrimaryKeyCodes() {
        return primaryKeyCodes;
    }

    public static final List<Integer> getSecondaryKeyCodes() {
        return secondaryKeyCodes;
    }
}
