// Stand-in for the xbridge SDK's XReadableMap: the keyed parameters of a bridge call.
package com.bytedance.ies.xbridge;

import java.util.Map;

public interface XReadableMap {
    boolean hasKey(String name);

    boolean isNull(String name);

    boolean getBoolean(String name);

    int getInt(String name);

    double getDouble(String name);

    String getString(String name);

    XReadableArray getArray(String name);

    XReadableMap getMap(String name);

    XReadableType getType(String name);

    XKeyIterator keyIterator();

    Map<String, Object> toMap();
}
