// Replacement for the player shell's play configurer: picks the stream to play and may hold a play back.
package com.ss.android.videoshop.api;

import com.bytedance.common.utility.NetworkUtils;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoRef;

public interface IVideoPlayConfiger {
    VideoInfo selectVideoInfoToPlay(VideoRef videoRef);

    VideoInfo selectVideoInfoToPrepare(VideoRef videoRef);

    boolean interceptPlay(NetworkUtils.NetworkType networkType);

    boolean interceptPlayWhenVideoInfoReady(VideoRef videoRef);
}
