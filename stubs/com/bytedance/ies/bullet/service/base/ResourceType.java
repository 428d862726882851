// Stand-in for the bullet container's ResourceType: where a loaded resource's file lives.
package com.bytedance.ies.bullet.service.base;

public enum ResourceType {
    ASSET,
    DISK,
    MEMORY
}
