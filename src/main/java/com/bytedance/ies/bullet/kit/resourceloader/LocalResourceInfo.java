/*
 * Adds mutable cache and origin fields to ResourceInfo, each with a getter and setter that perform
 * no checks. Every added string field starts null until its setter is called.
 */
package com.bytedance.ies.bullet.kit.resourceloader;

import android.net.Uri;

import com.bytedance.ies.bullet.service.base.ResourceInfo;

/**
 * A resource found on this device, with what the cache needs to keep and find it again.
 */
public class LocalResourceInfo extends ResourceInfo {
    private String cacheKey;
    private String loaderName;
    private String sourceUrl;
    private String groupName;
    private String bundleName;
    /**
     * Starts at 0, so a size that was never set reads the same as an empty resource.
     */
    private long size;
    private String priority;

    /**
     * Only the source uri goes to ResourceInfo; every added field is filled later through its
     * setter.
     */
    public LocalResourceInfo(Uri srcUri) {
        super(srcUri);
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getLoaderName() {
        return loaderName;
    }

    public void setLoaderName(String loaderName) {
        this.loaderName = loaderName;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * "high" keeps the resource in the primary memory cache.
     */
    public String getPriority() {
        return priority;
    }

    /**
     * Any string is accepted and stored as given; no check limits it to known values.
     */
    public void setPriority(String priority) {
        this.priority = priority;
    }
}
