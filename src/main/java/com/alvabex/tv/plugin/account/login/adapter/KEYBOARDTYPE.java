/*
 * Two keyboard layouts; KeyboardAdapter rounds different key corners for each.
 */
package com.alvabex.tv.plugin.account.login.adapter;

public enum KEYBOARDTYPE {
    PHONE,
    SMS
}
