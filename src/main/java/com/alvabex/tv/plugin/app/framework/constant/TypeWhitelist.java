/*
 * Holds a fixed set of allowed integer type values: 0 and 321.
 */
package com.alvabex.tv.plugin.app.framework.constant;

import java.util.HashSet;

public class TypeWhitelist {
  public final static HashSet<Integer> types = new HashSet<Integer>(2) {
    {
      add(0);
      add(321);
    }
  };
}
