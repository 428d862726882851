/*
 * Holds one global mutable flag that stays false until some caller sets it.
 */
package com.alvabex.tv.plugin.common.business.login.helper;

public class LoginFlags {
    public static boolean enabled = false;
}
