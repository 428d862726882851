// Stand-in for the bullet container's BulletOpener: a route opener handed out by a RouteOpener; it carries nothing.
package com.bytedance.ies.bullet.service.base;

public interface BulletOpener {
}
