// Stand-in for the xbridge SDK's XKeyIterator: walks the keys of an XReadableMap.
package com.bytedance.ies.xbridge;

public interface XKeyIterator {
    boolean hasNextKey();

    String nextKey();
}
