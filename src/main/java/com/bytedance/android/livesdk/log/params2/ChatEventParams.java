/*
 * Parameter holder for ChatEvent, using only the inherited thread-checked map.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.ChatEvent;

public class ChatEventParams extends LogParams<ChatEvent> {}
