/*
 * Finds the largest or smallest int in an array with a single scan. A null or empty array gives
 * Integer.MIN_VALUE for maxOf and Integer.MAX_VALUE for minOf, the identity values for max and
 * min.
 */
package com.alvabex.utility;

import java.util.Random;

public final class IntArrayUtils {
  private static final Random sRandom = new Random();

  public static int maxOf(int[] input) {
    if (input == null || input.length <= 0 ) {
      return Integer.MIN_VALUE;
    }
    int ret = input[0];
    for (int i = 1; i < input.length; i ++) {
      if (input[i] > ret) {
        ret = input[i];
      }
    }
    return ret;
  }

  public static int minOf(int[] input) {
    if (input == null || input.length <= 0) {
      return Integer.MAX_VALUE;
    }
    int ret = input[0];
    for (int i = 1; i < input.length; i ++) {
      if (input[i] < ret) {
        ret = input[i];
      }
    }
    return ret;
  }

}
