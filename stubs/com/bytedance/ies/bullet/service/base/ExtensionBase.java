// Stand-in for the bullet container's ExtensionBase: the base of extension services.
package com.bytedance.ies.bullet.service.base;

public interface ExtensionBase {
}
