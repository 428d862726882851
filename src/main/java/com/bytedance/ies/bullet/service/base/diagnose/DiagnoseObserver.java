/*
 * Empty interface; implementing it requires no methods at all.
 */
package com.bytedance.ies.bullet.service.base.diagnose;

public interface DiagnoseObserver {
}
