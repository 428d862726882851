/*
 * Holds request helpers: an exception carrying a numeric code and message, and a retry policy that
 * turns an error stream into delayed resubscriptions until a retry budget runs out.
 */
package com.alvabex.tv.plugin.common.request;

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
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }

    public static class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
        /**
         * Counted on the instance and never reset here, so every stream this instance is applied
         * to draws on one budget.
         */
        int retryCount = 0;
        int maxRetries = 3;
        long delayMillis = 500l;

        public RetryWithDelay(int maxRetries, long delayMillis) {
            this.maxRetries = maxRetries;
            this.delayMillis = delayMillis;
        }

        @Override
        public Observable<?> call(Observable<? extends Throwable> input) {
            return buildRetryObservable(input);
        }

        public Observable<?> buildRetryObservable(Observable<? extends Throwable> input) {
            return input.flatMap(new Func1<Throwable, Observable<?>>() {
                @Override
                public Observable<?> call(Throwable throwable) {
                    return retryOrError(throwable);
                }

                public Observable<?> retryOrError(Throwable throwable) {
                    // Incremented before the check: with maxRetries 3 the first three errors each
                    // get a timer of delayMillis and the fourth is passed on as an error; with 0
                    // the first error is passed on at once.
                    retryCount++;
                    if (retryCount <= maxRetries) {
                        // emit after the delay to trigger the next attempt
                        return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                    }
                    return Observable.error(throwable);
                }
            });
        }
    }


}
