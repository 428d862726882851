// Replacement for Fresco's CacheKey: identifies a cached image by its uri string.
package com.facebook.cache.common;

public interface CacheKey {
    String getUriString();
}
