// Replacement for the maker's lightrx library (an RxJava-1-like stream library): a cancellable piece of work.
package com.alvabex.lightrx;

public interface Subscription {
    void unsubscribe();

    boolean isUnsubscribed();
}
