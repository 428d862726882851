/*
 * Empty abstract class with no members, usable only as a common supertype.
 */
package com.alvabex.tv.plugin.common.business.lynx.options;

public abstract class LynxBaseState {
}
