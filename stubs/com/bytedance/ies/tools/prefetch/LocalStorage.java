// Stand-in for the prefetch tool's disk store of prefetched responses (named per bid); the stand-in keeps nothing.
package com.bytedance.ies.tools.prefetch;

import android.content.Context;

public class LocalStorage {
    private final Context context;
    private final String name;

    public LocalStorage(Context context, String name) {
        this.context = context;
        this.name = name;
    }
}
