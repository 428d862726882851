// Stand-in for the sign-in SDK's background task: runs doInBackground on a worker thread and posts the result to the main thread.
package com.bytedance.sdk.account.save.task;

import android.os.Handler;
import android.os.Looper;

public abstract class SaveAsyncTask<R> {
    protected abstract R doInBackground();

    protected void onPostExecute(R result) {
    }

    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final R result = doInBackground();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        }, "account-save").start();
    }
}
