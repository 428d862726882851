/*
 * Adapter LogManager registers under PageLogKeys; it adds an insertion-ordered map beside the
 * inherited one.
 */
package com.bytedance.android.livesdk.log.params2;

import com.bytedance.android.livesdk.log.params.PageLogKeys;

import java.util.LinkedHashMap;
import java.util.Map;

public final class VoteEventParams extends LogParams<PageLogKeys> {
    private Map<String, String> orderedParams = new LinkedHashMap<>();
}
