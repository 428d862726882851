// Stand-in for the Lynx bridge's ReadableArray: a read-only list passed between templates and native code.
package com.lynx.react.bridge;

public interface ReadableArray {
    int size();

    boolean isNull(int index);

    boolean getBoolean(int index);

    int getInt(int index);

    long getLong(int index);

    double getDouble(int index);

    String getString(int index);

    ReadableArray getArray(int index);

    ReadableMap getMap(int index);

    ReadableType getType(int index);

    java.util.ArrayList<Object> toArrayList();
}
