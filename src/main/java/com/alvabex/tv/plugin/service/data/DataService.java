package com.alvabex.tv.plugin.service.data;

/**
 * The player's data service. The play-control
 * layout holds one without calling it yet.
 */
public interface DataService {
}
