/*
 * Empty interface that declares no methods, so implementing it adds no obligations.
 */
package com.alvabex.tv.plugin.wasusdk.protocol;

public interface IWasuSdkServicePlugin {
}
