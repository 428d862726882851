/*
 * Single-method callback registered through TeenagerService.bindDismissListener.
 */
package com.alvabex.tv.plugin.teenager.protocol;

public interface TeenagerDismissListener {
    void onDismiss();
}
