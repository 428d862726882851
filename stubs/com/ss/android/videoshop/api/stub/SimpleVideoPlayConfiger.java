// Replacement for the player shell's default play configurer: plays the stream of the entity's resolution, or the best one, and holds nothing back.
package com.ss.android.videoshop.api.stub;

import com.bytedance.common.utility.NetworkUtils;
import com.ss.android.videoshop.api.IVideoPlayConfiger;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoRef;

public class SimpleVideoPlayConfiger implements IVideoPlayConfiger {
    @Override
    public VideoInfo selectVideoInfoToPlay(VideoRef videoRef) {
        return videoRef == null ? null : videoRef.getBestVideoInfo();
    }

    @Override
    public VideoInfo selectVideoInfoToPrepare(VideoRef videoRef) {
        return selectVideoInfoToPlay(videoRef);
    }

    @Override
    public boolean interceptPlay(NetworkUtils.NetworkType networkType) {
        return false;
    }

    @Override
    public boolean interceptPlayWhenVideoInfoReady(VideoRef videoRef) {
        return false;
    }
}
