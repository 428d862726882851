/*
 * Two keys, AD and COMMON, used to select a notify-message channel.
 */
package com.alvabex.tv.plugin.connection.business.notify;

public enum NotifyMessageTypeKey {
    AD,
    COMMON
}
