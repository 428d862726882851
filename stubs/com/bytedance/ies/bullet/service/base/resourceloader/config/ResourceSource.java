// Stand-in for the bullet resource loader's ResourceSource: where the current copy of a resource comes from.
package com.bytedance.ies.bullet.service.base.resourceloader.config;

public enum ResourceSource {
    GECKO,
    CDN,
    BUILTIN
}
