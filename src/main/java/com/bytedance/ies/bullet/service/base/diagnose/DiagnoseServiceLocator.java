/*
 * Final, empty DiagnoseExtension implementation with only the default constructor.
 */
package com.bytedance.ies.bullet.service.base.diagnose;

public final class DiagnoseServiceLocator implements DiagnoseExtension {
}
