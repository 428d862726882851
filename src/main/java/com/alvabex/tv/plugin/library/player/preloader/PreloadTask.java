package com.alvabex.tv.plugin.library.player.preloader;

import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoModel;

/**
 * 预加载任务
 */
public class PreloadTask {
    // 优先级常量定义
    public static int PRIORITY_NONE = 0;
    /**
     * Larger value means higher priority; PRIORITY_NONE (0) is the default for new tasks.
     */
    public static int PRIORITY_LOW = 1;
    public static int PRIORITY_MEDIUM = 2;
    public static int PRIORITY_HIGH = 3;

    // 预加载参数
    public String videoId;                // 视频ID
    public VideoModel videoModel;         // 视频模型
    public Resolution resolution;         // 分辨率
    /**
     * Defaults to 1, so a task built without setting it is loaded once.
     */
    public int preloadCount = 1;          // 预加载次数，默认为1次
    public int priority = PRIORITY_NONE;  // 预加载优先级，默认为无优先级

    public String playToken;              //预加载token
    public String bizToken;               // play biz token of the stream
    public int videoType;                 // businessModel.videoType of the stream
    public int offset;                    // position of the stream relative to the current one
    public String sourceUrl;               //视频源

    // 任务状态数据
    public int status = 0;
    public long startTime = 0;            //开始加载时间
    public long endTime = 0;              //完成加载时间
    public String errorMessage = null;   //错误信息
}
