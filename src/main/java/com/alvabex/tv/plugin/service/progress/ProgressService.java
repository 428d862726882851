package com.alvabex.tv.plugin.service.progress;

/**
 * The player's progress service. The play-control
 * layout holds one without calling it yet.
 */
public interface ProgressService {
}
