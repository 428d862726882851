package com.bytedance.android.livesdk.message.model;

import java.util.HashMap;

/**
 * A room's extra settings as the JSON object they arrive in, by key.
 */
public class RoomExtraConfig extends HashMap<String, Object> {
}
