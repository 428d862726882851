// Stand-in for the Lynx bridge's ReadableType: the kinds of value a ReadableMap or ReadableArray holds.
package com.lynx.react.bridge;

public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array;

    static ReadableType of(Object value) {
        if (value == null) {
            return Null;
        }
        if (value instanceof java.lang.Boolean) {
            return Boolean;
        }
        if (value instanceof java.lang.Number) {
            return Number;
        }
        if (value instanceof CharSequence || value instanceof Character) {
            return String;
        }
        if (value instanceof ReadableMap || value instanceof java.util.Map) {
            return Map;
        }
        if (value instanceof ReadableArray || value instanceof java.util.List) {
            return Array;
        }
        return String;
    }
}
