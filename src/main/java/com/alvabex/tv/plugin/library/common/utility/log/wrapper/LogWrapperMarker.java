package com.alvabex.tv.plugin.library.common.utility.log.wrapper;

/**
 * 一个空实现的标志接口
 * 实现这个接口的类，代表是一个用于日志的实现
 */
public interface LogWrapperMarker {
}
