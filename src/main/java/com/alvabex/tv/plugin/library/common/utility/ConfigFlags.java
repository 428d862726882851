package com.alvabex.tv.plugin.library.common.utility;

/**
 * Process-wide switch for the login agreement: true once the user has ticked (agreed to) it.
 * Every agreement check box draws this one state.
 */
public final class ConfigFlags {

    public static volatile boolean enabled = false;

    private ConfigFlags() {
    }
}
