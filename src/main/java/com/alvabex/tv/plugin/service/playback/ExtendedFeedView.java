/*
 * Extends SceneProvider and adds no members of its own.
 */
package com.alvabex.tv.plugin.service.playback;

import com.alvabex.tv.plugin.tvbase.scene.SceneProvider;

public interface ExtendedFeedView extends SceneProvider {
}
