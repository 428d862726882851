/*
 * Listener for login view events whose methods all default to doing nothing, so implementers
 * override only what they need.
 */
package com.alvabex.tv.plugin.common.business.login.model;

public interface LoginViewListener {

    default void onLoginViewShown() {
    }

    /**
     * The default delegates to Defaults, whose matching methods are empty, so nothing happens
     * unless this is overridden.
     */
    default void onLoginViewDismiss() {
        Defaults.onLoginViewDismiss(this);
    }

    default void onNotBindDyAndLoginViewDismiss(boolean showPhone) {
        Defaults.onNotBindDyAndLoginViewDismiss(this, showPhone);
    }


    final class Defaults {
        // Applies the default value of showPhone when bit 0 of mask is set.
        public static void onNotBindDyAndLoginViewDismiss$default(LoginViewListener thiz, boolean showPhone, int mask, Object handler) {
            // Any non-null handler throws before dispatch.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onNotBindDyAndLoginViewDismiss");
            }
            // When bit 0 is set, false replaces showPhone: mask 1 passes false and mask 0 passes
            // the caller's value. The call goes through the instance, so overrides still run.
            thiz.onNotBindDyAndLoginViewDismiss((mask & 1) != 0 ? false : showPhone);
        }

        public static void onLoginViewDismiss(LoginViewListener thiz) {
        }

        public static void onNotBindDyAndLoginViewDismiss(LoginViewListener thiz, boolean showPhone) {
        }
    }
}
