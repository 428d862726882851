// Stand-in for Fresco's PoolConfig: this pipeline keeps no memory pools, so the config carries nothing.
package com.facebook.imagepipeline.memory;

public class PoolConfig {

    private PoolConfig() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public PoolConfig build() {
            return new PoolConfig();
        }
    }
}
