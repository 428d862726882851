/*
 * Diagnostics service: with(sessionId) opens a DiagnoseBuilder for that session, and log records a
 * message at a LogLevel.
 */
package com.bytedance.ies.bullet.service.base.diagnose;

import com.bytedance.ies.bullet.service.base.api.BulletService;
import com.bytedance.ies.bullet.service.base.api.LogLevel;

public interface IDiagnoseService extends BulletService {
    DiagnoseBuilder with(String sessionId);

    void log(String message, LogLevel level);
}
