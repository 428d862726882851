package com.alvabex.tv.plugin.common.business.feed.event;

/**
 * 滑动到上一个视频的事件
 */
public class Slide2PreVideoEvent {
}
