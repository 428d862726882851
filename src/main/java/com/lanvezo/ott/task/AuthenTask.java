/*
 * A recurring task that logs in by account on every run and by session on every fifteenth run,
 * counting runs in runtimeCount; the shared instance from getInstance keeps that count across
 * runs.
 */
package com.lanvezo.ott.task;

import com.lanvezo.ott.authsdk.AuthenManager;
import com.lanvezo.ott.utils.LogUtils;

public class AuthenTask extends Task2 {
    public int runtimeCount = 0;
    public static AuthenTask instace;

    public static AuthenTask getInstance() {
        if (instace == null) {
            instace = new AuthenTask();
        }
        return instace;
    }


    @Override
    public void runTask() {
        LogUtils.debug("AuthenTask","runtime is " + runtimeCount);
        // Each login call is guarded on its own, so a failure in the first still lets the second
        // run and runtimeCount still advances.
        try {
            AuthenManager.getInstance().loginByAccount(getTaskParam(),30000);
        }catch (Throwable ignored) {}
        try {
            // every 15th run also renews the session login
            if (runtimeCount % 15 == 0) {
                AuthenManager.getInstance().loginBySession(null,30000);
            }
        }catch (Throwable ignored) {}
        runtimeCount++;
    }

    @Override
    public long getInterval(){
        return 0;
    }
}
