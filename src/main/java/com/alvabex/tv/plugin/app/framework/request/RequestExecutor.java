/*
 * Wraps request failures and paces retries. RequestException carries a numeric code and its own
 * message. RetryWithDelay turns a stream of errors into a stream of delays until its retry budget
 * runs out, and then passes the original error on.
 */
package com.alvabex.tv.plugin.app.framework.request;

import com.alvabex.lightrx.Observable;
import com.alvabex.lightrx.functions.Func1;

import java.util.concurrent.TimeUnit;

public class RequestExecutor {
    public static class RequestException extends Throwable {
        private int code = 3;
        private String message;

        public RequestException(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return this.code;
        }

        /**
         * Returns the stored field rather than Throwable's message, because the constructor never
         * passes the message to the superclass.
         */
        @Override
        public String getMessage() {
            return this.message;
        }
    }

    public static class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
        int maxRetries = 3;
        long delayMillis = 500;
        /**
         * Kept on the instance, so the limit covers every error this instance sees, across all
         * calls.
         */
        int retryCount = 0;

        public RetryWithDelay(int maxRetries, long delayMillis) {
            this.maxRetries = maxRetries;
            this.delayMillis = delayMillis;
        }

        public Observable<?> call(Observable<? extends Throwable> attempts) {
            return createRetryObservable(attempts);
        }

        public Observable<?> createRetryObservable(Observable<? extends Throwable> observable) {
            return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                // With maxRetries 3, errors one to three each map to a timer of delayMillis, and
                // the fourth maps to an error carrying that same throwable.
                public Observable<?> retryOrError(Throwable throwable) {
                    RetryWithDelay.this.retryCount++;
                    if (RetryWithDelay.this.retryCount <= RetryWithDelay.this.maxRetries) {
                        return Observable.timer(RetryWithDelay.this.delayMillis, TimeUnit.MILLISECONDS);
                    }
                    return Observable.error(throwable);
                }

                public Observable<?> call(Throwable throwable) {
                    return retryOrError(throwable);
                }
            });
        }
    }
}
