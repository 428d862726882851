// Stand-in for the Lynx bridge's ReadableMapKeySetIterator: walks the keys of a ReadableMap.
package com.lynx.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
