// Stand-in for the bullet container's ModuleOptions: options handed to a module; it carries nothing.
package com.bytedance.ies.bullet.service.base;

public interface ModuleOptions {
}
