/*
 * Empty type whose only information is its class.
 */
package com.alvabex.tv.plugin.common.business.longvideo.event;

public class PurchaseSuccessEvent {

}
