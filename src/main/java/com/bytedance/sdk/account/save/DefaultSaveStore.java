/*
 * Lazily created singleton SaveStore, built with double-checked locking on a volatile field so
 * that racing threads share one instance.
 */
package com.bytedance.sdk.account.save;

public class DefaultSaveStore implements SaveStore {

    private static volatile SaveStore instance;

    private DefaultSaveStore() {
    }

    public static SaveStore getInstance() {
        if (instance == null) {
            synchronized (DefaultSaveStore.class) {
                if (instance == null) {
                    instance = new DefaultSaveStore();
                }
            }
        }
        return instance;
    }

}
