// Stand-in for the bullet container's BulletRuntime: the runtime a RouteOpener may create; it carries nothing.
package com.bytedance.ies.bullet.service.base;

public interface BulletRuntime {
}
