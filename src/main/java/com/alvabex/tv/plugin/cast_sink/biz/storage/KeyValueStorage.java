/*
 * Key-based storage: put accepts any object, and get returns a value typed like its second
 * argument.
 */
package com.alvabex.tv.plugin.cast_sink.biz.storage;

public interface KeyValueStorage {
    void put(String key, Object value);

    <T> T get(String key, T t);

}
