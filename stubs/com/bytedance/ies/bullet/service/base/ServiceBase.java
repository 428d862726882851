// Stand-in for the bullet container's ServiceBase: the base of service locators.
package com.bytedance.ies.bullet.service.base;

public interface ServiceBase {
}
