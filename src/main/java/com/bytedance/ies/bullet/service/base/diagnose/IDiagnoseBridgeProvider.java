/*
 * Service that builds a diagnose bridge object from a session id, a result and a type.
 */
package com.bytedance.ies.bullet.service.base.diagnose;

import com.bytedance.ies.bullet.service.base.api.BulletService;

public interface IDiagnoseBridgeProvider extends BulletService {
    Object provideDiagnoseBridge(String sessionId, Object result, String type);
}
