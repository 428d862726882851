/*
 * An empty interface, so implementing it adds no methods.
 */
package com.alvabex.tv.plugin.service.lynx;

public interface TvServiceMarker {
}
