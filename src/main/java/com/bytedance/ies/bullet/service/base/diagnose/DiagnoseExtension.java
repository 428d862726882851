/*
 * Empty interface; DiagnoseServiceLocator is the implementer shown here.
 */
package com.bytedance.ies.bullet.service.base.diagnose;

public interface DiagnoseExtension {
}
