// Stand-in for the prefetch tool's processor: built per bid with its hooks; the stand-in makes no requests, so nothing is ever cached.
package com.bytedance.ies.tools.prefetch;

import java.util.List;
import java.util.concurrent.Executor;

public class PrefetchProcessor implements IPrefetchProcessor {
    private final Builder builder;

    private PrefetchProcessor(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder(String bid) {
        return new Builder(bid);
    }

    /** Replaces the prefetch configs (read again before the next prefetch). */
    public void updateConfig(IConfigProvider configProvider) {
        builder.configProvider = configProvider;
    }

    @Override
    public void prefetch(String url) {
        // no requests are made by the stand-in
    }

    @Override
    public List<PrefetchProcess> getCachedProcesses(String url) {
        return null;
    }

    public static class Builder {
        private final String bid;
        private int capacity;
        private boolean localTest;
        private INetworkExecutor networkExecutor;
        private Executor workerExecutor;
        private IConfigProvider configProvider;
        private LocalStorage localStorage;

        Builder(String bid) {
            this.bid = bid;
        }

        public Builder setCapacity(int capacity) {
            this.capacity = capacity;
            return this;
        }

        public Builder setLocalTest(boolean localTest) {
            this.localTest = localTest;
            return this;
        }

        public Builder setNetworkExecutor(INetworkExecutor networkExecutor) {
            this.networkExecutor = networkExecutor;
            return this;
        }

        public Builder setWorkerExecutor(Executor workerExecutor) {
            this.workerExecutor = workerExecutor;
            return this;
        }

        public Builder setConfigProvider(IConfigProvider configProvider) {
            this.configProvider = configProvider;
            return this;
        }

        public Builder setLocalStorage(LocalStorage localStorage) {
            this.localStorage = localStorage;
            return this;
        }

        public PrefetchProcessor build() {
            return new PrefetchProcessor(this);
        }
    }
}
