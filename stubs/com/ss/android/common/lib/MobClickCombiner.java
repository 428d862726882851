// Stand-in for the analytics SDK's MobClickCombiner: events are reported to nobody.
package com.ss.android.common.lib;

import android.content.Context;

import org.json.JSONObject;

public final class MobClickCombiner {
    private MobClickCombiner() {
    }

    public static void onEvent(Context context, String tag, String label, long value, long extValue, JSONObject extJson) {
    }
}
