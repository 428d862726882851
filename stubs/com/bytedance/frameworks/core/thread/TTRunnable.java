// Replacement for the platform SDK's TTRunnable: a task for TTExecutor.
package com.bytedance.frameworks.core.thread;

public abstract class TTRunnable implements Runnable {
}
