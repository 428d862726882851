/*
 * One-method check that returns whether the implementer counts as available.
 */
package com.alvabex.tv.plugin.common.business.videolayer;

public interface VideoLayerCondition {
    boolean isAvailable();
}
