/*
 * Fieldless type: an instance carries nothing beyond its class.
 */
package com.alvabex.tv.plugin.common.business.longvideo.event;

public class PlaceholderEvent {
}
