// Replacement for the player shell's default play URL constructor: the video API address built from the entity's ids.
package com.ss.android.videoshop.api.stub;

import com.ss.android.videoshop.api.IPlayUrlConstructor;
import com.ss.android.videoshop.data.VideoUrlDepend;
import com.ss.android.videoshop.entity.PlayEntity;

import java.util.Map;

public class SimplePlayUrlConstructor implements IPlayUrlConstructor {
    @Override
    public String apiForFetcher(PlayEntity playEntity, Map<String, String> params, int retryIndex) {
        if (playEntity == null) {
            return null;
        }
        return VideoUrlDepend.urlWithVideoId(VideoUrlDepend.VIDEO_BYTEDANCE_SP, playEntity.getVideoId(),
                playEntity.getItemId(), playEntity.getCategory(), playEntity.getAdId(), playEntity.getPtoken(), params);
    }
}
