// Replacement for the player shell's play URL constructor: the API address the engine fetches a video's streams from.
package com.ss.android.videoshop.api;

import com.ss.android.videoshop.entity.PlayEntity;

import java.util.Map;

public interface IPlayUrlConstructor {
    String apiForFetcher(PlayEntity playEntity, Map<String, String> params, int retryIndex);
}
