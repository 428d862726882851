// Stand-in for the prefetch tool's processor API: start a prefetch, look up what was prefetched for a url.
package com.bytedance.ies.tools.prefetch;

import java.util.List;

public interface IPrefetchProcessor {
    void prefetch(String url);

    /** The prefetches made for the url; null when there are none. */
    List<PrefetchProcess> getCachedProcesses(String url);
}
