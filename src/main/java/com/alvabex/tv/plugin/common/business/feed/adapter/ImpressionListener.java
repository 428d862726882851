/*
 * Two lifecycle hooks, onResume and onPause, for impression-aware components.
 */
package com.alvabex.tv.plugin.common.business.feed.adapter;

public interface ImpressionListener {

    public void onResume();

    public void onPause();
}
