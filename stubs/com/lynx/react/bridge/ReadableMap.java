// Stand-in for the Lynx bridge's ReadableMap: a read-only keyed value passed between templates and native code.
package com.lynx.react.bridge;

public interface ReadableMap {
    boolean hasKey(String name);

    boolean isNull(String name);

    boolean getBoolean(String name);

    int getInt(String name);

    long getLong(String name);

    double getDouble(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    ReadableType getType(String name);

    ReadableMapKeySetIterator keySetIterator();

    java.util.HashMap<String, Object> toHashMap();
}
