package com.alvabex.tv.plugin.service.action;

/**
 * Helper for a stream's actions (like, collect, follow). The play-control
 * layout holds one without calling it yet.
 */
public interface StreamActionHelper {
}
