/*
 * Keeps a lazily created singleton that holds a running flag and one MineValueCallback, and
 * forwards each reportResult(type, result) to that callback; with no callback set the report is
 * dropped. startBenchMark clears the callback and drops the singleton, so the next getInstance
 * builds a fresh one with no callback.
 */
package com.alvabex.tv.plugin.mine.benchmark;

import com.alvabex.tv.plugin.service.mine.benchmark.MineBenchMarkManager;
import com.alvabex.tv.plugin.service.mine.benchmark.MineValueCallback;

public class BenchmarkStateManager implements MineBenchMarkManager {

    private static BenchmarkStateManager instance;
    private boolean enabled;
    private MineValueCallback reporter;
    private BenchmarkStateManager() {
    }

    public static BenchmarkStateManager getInstance() {
        if (instance == null) {
            instance = new BenchmarkStateManager();
        }
        return instance;
    }

    @Override
    public boolean isBenchMarkRunning() {
        return enabled;
    }

    @Override
    public void setLoading(boolean loading) {
        this.enabled = loading;
    }

    @Override
    public void startBenchMark() {
        reporter = null;
        instance = null;
    }

    @Override
    public void setListener(MineValueCallback listener) {
        reporter = listener;
    }

    public void reportResult(int type , int result){
        if (reporter != null) {
            reporter.onValueChanged(type, result);
        }
    }
}
