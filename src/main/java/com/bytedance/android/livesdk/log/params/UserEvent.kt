package com.bytedance.android.livesdk.log.params

/**
 * Key class under which LogManager keeps the params of this log event.
 */
class UserEvent
