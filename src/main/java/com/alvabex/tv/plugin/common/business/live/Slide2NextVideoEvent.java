/*
 * Event type with no fields or methods; only its class identifies it.
 */
package com.alvabex.tv.plugin.common.business.live;

public class Slide2NextVideoEvent {
}
