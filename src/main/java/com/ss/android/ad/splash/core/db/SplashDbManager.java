/*
 * Provides one lazily created SplashDbManager per process using double-checked locking on the
 * class; the volatile field lets later callers skip the lock, and contexts passed after creation
 * are ignored.
 */
package com.ss.android.ad.splash.core.db;

import android.content.Context;

public class SplashDbManager extends SplashDbBase {

    private volatile static SplashDbManager instance = null;

    public static SplashDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SplashDbManager.class) {
                if (instance == null) {
                    instance = new SplashDbManager(context);
                }
            }
        }

        return instance;
    }

    private SplashDbManager(Context context) {
        super(context);
    }

}
