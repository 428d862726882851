/*
 * Supplies a title and a container view for fullscreen content.
 */
package com.alvabex.tv.plugin.service.fullscreen;

import android.view.ViewGroup;

public interface FullscreenContainerProvider {
   CharSequence getTitle();
   ViewGroup getContainer(boolean forceCreate);
}
