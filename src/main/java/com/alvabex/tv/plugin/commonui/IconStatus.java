/*
 * Enumerates four named icon states, with no data or behavior attached.
 */
package com.alvabex.tv.plugin.commonui;

public enum IconStatus {
    NORMAL, FOCUSED, ACTIVATED, ORIGIN;
}
