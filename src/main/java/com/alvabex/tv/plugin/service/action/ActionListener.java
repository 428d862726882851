/*
 * Callback pair for reporting when an action starts and when it ends.
 */
package com.alvabex.tv.plugin.service.action;

public interface ActionListener {
    public void onActionStart();
    public void onActionEnd();
}
