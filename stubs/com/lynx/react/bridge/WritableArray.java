// Stand-in for the Lynx bridge's WritableArray: a ReadableArray that native code fills.
package com.lynx.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushNull();

    void pushBoolean(boolean value);

    void pushInt(int value);

    void pushLong(long value);

    void pushDouble(double value);

    void pushString(String value);

    void pushArray(ReadableArray array);

    void pushMap(ReadableMap map);
}
