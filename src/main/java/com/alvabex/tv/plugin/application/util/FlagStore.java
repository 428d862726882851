/*
 * Process-wide, thread-safe map from integer keys to boolean flags; it rejects null keys and
 * values.
 */
package com.alvabex.tv.plugin.application.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlagStore {

    public static final Map<Integer, Boolean> FLAGS = new ConcurrentHashMap<>();
}
