package com.alvabex.tv.plugin.cast_sink.biz.layers;

/**
 * Declaration order matters: layers use ordinal() as their z-index, so moving, adding or removing
 * an entry shifts the stacking of every layer after it.
 */
public enum CastVideoLayerType {
    /**
     * 弹幕
     */
    LAYER_TYPE_DANMAKU,

    /**
     * 事件
     */
    LAYER_TYPE_EVENT,

    /**
     * 引擎信息
     */
    LAYER_TYPE_ENGINE_INFO,

    /**
     * 视频加载
     */
    LAYER_TYPE_VIDEO_STARTING,

    /**
     * 进度条
     */
    LAYER_TYPE_PROGRESS,

    /**
     * 标题栏
     */
    LAYER_TYPE_TITLE,

    /**
     * 功能菜单
     */
    LAYER_TYPE_MENU,

    /**
     * 功能菜单
     */
    LAYER_TYPE_LIVE_MENU,

    /**
     * 视频控制 继续／暂停
     */
    LAYER_TYPE_PLAY_CONTROL,

    /**
     * 视频标题
     */
    LAYER_VIDEO_TITLE,

    /**
     * 播放中间的暂停按钮layer
     */
    LAYER_TYPE_PAUSE_BUTTON,

    /**
     * Loading 加载
     */
    LAYER_TYPE_LOADING,

    /**
     * 所有引导
     */
    LAYER_TYPE_GUIDE,

    /**
     * 播放失败
     */
    LAYER_TYPE_PLAY_ERROR
}
