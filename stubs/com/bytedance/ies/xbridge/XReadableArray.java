// Stand-in for the xbridge SDK's XReadableArray: a list parameter of a bridge call.
package com.bytedance.ies.xbridge;

import java.util.List;

public interface XReadableArray {
    int size();

    boolean isNull(int index);

    boolean getBoolean(int index);

    int getInt(int index);

    double getDouble(int index);

    String getString(int index);

    XReadableArray getArray(int index);

    XReadableMap getMap(int index);

    XReadableType getType(int index);

    List<Object> toList();
}
