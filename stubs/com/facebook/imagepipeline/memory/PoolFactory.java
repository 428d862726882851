// Stand-in for Fresco's PoolFactory: holds its PoolConfig; no pools are made.
package com.facebook.imagepipeline.memory;

public class PoolFactory {
    private final PoolConfig config;

    public PoolFactory(PoolConfig config) {
        this.config = config;
    }

    public PoolConfig getConfig() {
        return config;
    }
}
