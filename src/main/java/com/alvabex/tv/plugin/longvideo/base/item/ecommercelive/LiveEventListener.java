package com.alvabex.tv.plugin.longvideo.base.item.ecommercelive;

/**
 * 页面事件监听
 */
public interface LiveEventListener {

    // 直播间状态
    void onRoomStatus();
    // Player 状态
    void onPlayerStatus();
    // 在线人数
    void onUserCount();
}
