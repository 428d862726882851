// Replacement for Fresco's ExecutorSupplier: the thread pools the pipeline runs its work on.
package com.facebook.imagepipeline.core;

import java.util.concurrent.Executor;

public interface ExecutorSupplier {
    Executor forLocalStorageRead();

    Executor forLocalStorageWrite();

    Executor forDecode();

    Executor forBackgroundTasks();

    Executor forLightweightBackgroundTasks();
}
