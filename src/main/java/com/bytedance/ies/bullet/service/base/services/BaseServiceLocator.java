/*
 * Adds no members to ServiceBase and only gives it a services-package name.
 */
package com.bytedance.ies.bullet.service.base.services;

import com.bytedance.ies.bullet.service.base.ServiceBase;

public interface BaseServiceLocator extends ServiceBase {
}
