/*
 * Receives a limited age and a benchmark level when values change.
 */
package com.alvabex.tv.plugin.service.mine.benchmark;

public interface MineValueCallback {
  void onValueChanged(int limitedAge, int benchmarkLevel);
}
