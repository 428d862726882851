// Stand-in for the bullet container's LifecycleBase: the base of lifecycle services.
package com.bytedance.ies.bullet.service.base;

public interface LifecycleBase {
}
