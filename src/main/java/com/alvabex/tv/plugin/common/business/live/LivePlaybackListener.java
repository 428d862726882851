/*
 * Empty interface with no methods, used only as a type.
 */
package com.alvabex.tv.plugin.common.business.live;

public interface LivePlaybackListener {
}
