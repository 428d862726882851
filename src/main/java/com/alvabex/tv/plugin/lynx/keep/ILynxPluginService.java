/*
 * An interface with no methods, used only as a type.
 */
package com.alvabex.tv.plugin.lynx.keep;

public interface ILynxPluginService {
}
