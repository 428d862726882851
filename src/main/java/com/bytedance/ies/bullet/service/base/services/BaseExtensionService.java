/*
 * Adds no members to ExtensionBase and only gives it a services-package name.
 */
package com.bytedance.ies.bullet.service.base.services;

import com.bytedance.ies.bullet.service.base.ExtensionBase;

public interface BaseExtensionService extends ExtensionBase  {
}
