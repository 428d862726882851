/*
 * Empty marker type with no fields; only its class carries meaning.
 */
package com.alvabex.tv.plugin.common.business.vip.event;

public class CheckCounterDismissEvent {
}
