/*
 * The two dialog modes accepted by TeenagerDialogHolder.showMode.
 */
package com.alvabex.tv.plugin.teenager.specific.view;

public enum TeenagerDialogMode {

    SWITCH_DIALOG,
    RETAIN_DIALOG,

}
