/*
 * Carries one long, defaulting to 0, that CacheManager restores from operTerminal.json.
 */
package com.lanvezo.ott.cache;

public class CacheStamp
{
    public long lastStartTime = 0L;
    
    public CacheStamp() {}
}
