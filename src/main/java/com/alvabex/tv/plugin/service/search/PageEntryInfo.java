/*
 * Describes a page entry by key, target class and support flag.
 */
package com.alvabex.tv.plugin.service.search;

public interface PageEntryInfo {

  String getKey();

  Class<?> getTargetClass();

  boolean isSupported();
}
