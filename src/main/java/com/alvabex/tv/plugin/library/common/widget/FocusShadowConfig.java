/*
 * Declares one setter that switches shadow display on or off.
 */
package com.alvabex.tv.plugin.library.common.widget;

/**
 * Configurable shadow.
 */
public interface FocusShadowConfig {
  void setShowShadow(boolean showShadow);
}
