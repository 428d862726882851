/*
 * Holds two fixed lists of Android key codes: a wider one with the four D-pad directions, center,
 * enter, back, escape and menu, and a narrower one of center, left, right and enter, each of which
 * is also in the wider list.
 */
package com.alvabex.tv.plugin.cast_sink.biz.constant;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public final class CastConstants {

    private static final List<Integer> primaryCodes = new ArrayList<Integer>() {{
        add(KeyEvent.KEYCODE_DPAD_UP);
        add(KeyEvent.KEYCODE_DPAD_DOWN);
        add(KeyEvent.KEYCODE_DPAD_LEFT);
        add(KeyEvent.KEYCODE_DPAD_RIGHT);
        add(KeyEvent.KEYCODE_DPAD_CENTER);
        add(KeyEvent.KEYCODE_ENTER);
        add(KeyEvent.KEYCODE_BACK);
        add(KeyEvent.KEYCODE_ESCAPE);
        add(KeyEvent.KEYCODE_MENU);
    }};

    private static final List<Integer> secondaryCodes = new ArrayList<Integer>() {{
        add(KeyEvent.KEYCODE_DPAD_CENTER);
        add(KeyEvent.KEYCODE_DPAD_LEFT);
        add(KeyEvent.KEYCODE_DPAD_RIGHT);
        add(KeyEvent.KEYCODE_ENTER);
    }};

    /**
     * Both getters hand out the shared list instance itself, so a change made by one caller is
     * seen by every later caller.
     */
    public static final List<Integer> getPrimaryCodes() {
        return primaryCodes;
    }

    public static final List<Integer> getSecondaryCodes() {
        return secondaryCodes;
    }
}
