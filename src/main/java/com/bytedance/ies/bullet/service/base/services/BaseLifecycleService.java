/*
 * Adds no members to LifecycleBase; implementers take on only its contract.
 */
package com.bytedance.ies.bullet.service.base.services;

import com.bytedance.ies.bullet.service.base.LifecycleBase;

public interface BaseLifecycleService extends LifecycleBase {
}
