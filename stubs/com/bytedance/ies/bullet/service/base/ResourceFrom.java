// Stand-in for the bullet container's ResourceFrom: where a loaded resource came from.
package com.bytedance.ies.bullet.service.base;

public enum ResourceFrom {
    GECKO,
    CDN,
    BUILTIN,
    MEMORY
}
