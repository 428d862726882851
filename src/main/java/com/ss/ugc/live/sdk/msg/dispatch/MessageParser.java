/*
 * Declares the conversion of one wire-level SdkMessage into a DataMessage.
 */
package com.ss.ugc.live.sdk.msg.dispatch;

import com.ss.ugc.live.sdk.message.data.DataMessage;
import com.ss.ugc.live.sdk.msg.data.SdkMessage;

/**
 * 消息解析器
 */
public interface MessageParser {
    DataMessage parse(SdkMessage sdkMessage);
}
