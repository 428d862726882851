/*
 * Declares benchmark start, a running query, a loading flag and a result listener.
 */
package com.alvabex.tv.plugin.service.mine.benchmark;

public interface MineBenchMarkManager {

  void startBenchMark();

  boolean isBenchMarkRunning();

  void setLoading(boolean loading);

  void setListener(MineValueCallback listener);
}
