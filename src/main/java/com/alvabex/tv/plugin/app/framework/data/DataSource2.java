/*
 * Contract for a source that reports a text label and an integer priority.
 */
package com.alvabex.tv.plugin.app.framework.data;

public interface DataSource2 {
  String getLabel();
  int getPriority();
}
