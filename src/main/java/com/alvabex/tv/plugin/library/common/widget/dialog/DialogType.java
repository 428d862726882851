/*
 * Two dialog size variants, with no behavior attached.
 */
package com.alvabex.tv.plugin.library.common.widget.dialog;

public enum DialogType {
  LARGE,
  SMALL
}
