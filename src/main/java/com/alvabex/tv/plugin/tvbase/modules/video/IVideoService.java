/*
 * Contract exposing a single boolean status query to its callers.
 */
package com.alvabex.tv.plugin.tvbase.modules.video;

public interface IVideoService {

    boolean isInitTTEngineDataLoader();
}
