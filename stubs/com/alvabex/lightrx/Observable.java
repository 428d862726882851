// Replacement for the maker's lightrx library (an RxJava-1-like stream library): a stream that starts
// its work when subscribed, with the operators the app uses.
package com.alvabex.lightrx;

import android.util.Log;

import com.alvabex.lightrx.functions.Consumer;
import com.alvabex.lightrx.functions.Func1;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class Observable<T> {

    public interface OnSubscribe<T> {
        void call(Subscriber<? super T> subscriber);
    }

    public interface Transformer<T, R> extends Func1<Observable<T>, Observable<R>> {
    }

    final OnSubscribe<T> onSubscribe;

    protected Observable(OnSubscribe<T> onSubscribe) {
        this.onSubscribe = onSubscribe;
    }

    public static <T> Observable<T> create(OnSubscribe<T> onSubscribe) {
        return new Observable<>(onSubscribe);
    }

    public static <T> Observable<T> error(final Throwable error) {
        return create(new OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                subscriber.onError(error);
            }
        });
    }

    /** Emits 0 after the delay, then completes. */
    public static Observable<Long> timer(final long delay, final TimeUnit unit) {
        return create(new OnSubscribe<Long>() {
            @Override
            public void call(final Subscriber<? super Long> subscriber) {
                subscriber.add(Schedulers.computation().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        subscriber.onNext(0L);
                        subscriber.onCompleted();
                    }
                }, delay, unit));
            }
        });
    }

    public static Observable<Long> interval(long period, TimeUnit unit) {
        return interval(period, period, unit);
    }

    /** Emits 0, 1, 2, ... first after initialDelay, then every period, until unsubscribed. */
    public static Observable<Long> interval(final long initialDelay, final long period, final TimeUnit unit) {
        return create(new OnSubscribe<Long>() {
            @Override
            public void call(final Subscriber<? super Long> subscriber) {
                final AtomicLong counter = new AtomicLong();
                subscriber.add(Schedulers.computation().schedulePeriodically(new Runnable() {
                    @Override
                    public void run() {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(counter.getAndIncrement());
                        }
                    }
                }, initialDelay, period, unit));
            }
        });
    }

    // ---- subscribing

    public final Subscription subscribe(Subscriber<? super T> subscriber) {
        if (subscriber == null) {
            throw new IllegalArgumentException("subscriber can not be null");
        }
        Subscriber<? super T> safe = subscriber instanceof SafeSubscriber ? subscriber : new SafeSubscriber<>(subscriber);
        unsafeSubscribe(safe);
        return safe;
    }

    public final Subscription subscribe(final Consumer<? super T> onNext) {
        return subscribe(onNext, null);
    }

    public final Subscription subscribe(final Consumer<? super T> onNext, final Consumer<Throwable> onError) {
        return subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (onError != null) {
                    onError.accept(e);
                } else {
                    Log.w("lightrx", "error without a handler", e);
                }
            }

            @Override
            public void onNext(T t) {
                if (onNext != null) {
                    onNext.accept(t);
                }
            }
        });
    }

    /** Starts the work for this subscriber, without the protection that subscribe adds. */
    final void unsafeSubscribe(Subscriber<? super T> subscriber) {
        try {
            subscriber.onStart();
            onSubscribe.call(subscriber);
        } catch (Throwable e) {
            subscriber.onError(e);
        }
    }

    // ---- threads

    /** Runs the subscription work (the producer) on the scheduler. */
    public final Observable<T> subscribeOn(final Scheduler scheduler) {
        final Observable<T> source = this;
        return create(new OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                subscriber.add(scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (!subscriber.isUnsubscribed()) {
                            try {
                                source.onSubscribe.call(subscriber);
                            } catch (Throwable e) {
                                subscriber.onError(e);
                            }
                        }
                    }
                }));
            }
        });
    }

    /** Delivers values, error and completion on the scheduler, in order. */
    public final Observable<T> observeOn(final Scheduler scheduler) {
        final Observable<T> source = this;
        return create(new OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                source.unsafeSubscribe(new ObserveOnSubscriber<T>(subscriber, scheduler));
            }
        });
    }

    // ---- operators

    public final <R> Observable<R> compose(Transformer<? super T, ? extends R> transformer) {
        @SuppressWarnings("unchecked")
        Observable<R> result = (Observable<R>) ((Transformer<T, ? extends R>) transformer).call(this);
        return result;
    }

    public final Observable<T> filter(final Func1<? super T, Boolean> predicate) {
        final Observable<T> source = this;
        return create(new OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> child) {
                source.unsafeSubscribe(new Subscriber<T>(child) {
                    private boolean done;

                    @Override
                    public void onNext(T t) {
                        if (done) {
                            return;
                        }
                        boolean pass;
                        try {
                            pass = Boolean.TRUE.equals(predicate.call(t));
                        } catch (Throwable e) {
                            onError(e);
                            return;
                        }
                        if (pass) {
                            child.onNext(t);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!done) {
                            done = true;
                            child.onError(e);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (!done) {
                            done = true;
                            child.onCompleted();
                        }
                    }
                });
            }
        });
    }

    /** Passes values on until one meets the condition; that one is passed on too, then the stream completes. */
    public final Observable<T> takeUntil(final Func1<? super T, Boolean> stopPredicate) {
        final Observable<T> source = this;
        return create(new OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> child) {
                source.unsafeSubscribe(new Subscriber<T>(child) {
                    private boolean done;

                    @Override
                    public void onNext(T t) {
                        if (done) {
                            return;
                        }
                        child.onNext(t);
                        boolean stop;
                        try {
                            stop = Boolean.TRUE.equals(stopPredicate.call(t));
                        } catch (Throwable e) {
                            onError(e);
                            return;
                        }
                        if (stop) {
                            onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!done) {
                            done = true;
                            child.onError(e);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (!done) {
                            done = true;
                            child.onCompleted();
                        }
                    }
                });
            }
        });
    }

    /** Maps each value to a stream and merges the streams; completes when all of them have. */
    public final <R> Observable<R> flatMap(final Func1<? super T, ? extends Observable<? extends R>> func) {
        final Observable<T> source = this;
        return create(new OnSubscribe<R>() {
            @Override
            public void call(final Subscriber<? super R> child) {
                final MergeState<R> state = new MergeState<>(child);
                source.unsafeSubscribe(new Subscriber<T>(child) {
                    @Override
                    public void onNext(T t) {
                        Observable<? extends R> inner;
                        try {
                            inner = func.call(t);
                        } catch (Throwable e) {
                            state.error(e);
                            return;
                        }
                        if (inner == null) {
                            state.error(new NullPointerException("flatMap returned null"));
                            return;
                        }
                        state.active.incrementAndGet();
                        Subscriber<R> innerSubscriber = new Subscriber<R>() {
                            @Override
                            public void onNext(R r) {
                                state.next(r);
                            }

                            @Override
                            public void onError(Throwable e) {
                                state.error(e);
                            }

                            @Override
                            public void onCompleted() {
                                state.completeOne();
                            }
                        };
                        child.add(innerSubscriber);
                        subscribeInner(inner, innerSubscriber);
                    }

                    @Override
                    public void onError(Throwable e) {
                        state.error(e);
                    }

                    @Override
                    public void onCompleted() {
                        state.completeOne();
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <R> void subscribeInner(Observable<? extends R> inner, Subscriber<R> subscriber) {
        ((Observable<R>) inner).unsafeSubscribe(subscriber);
    }

    /**
     * On each error, hands the error to the stream made by the handler: an item from that stream
     * subscribes again, its error or completion ends this stream.
     */
    public final Observable<T> retryWhen(
            final Func1<? super Observable<? extends Throwable>, ? extends Observable<?>> notificationHandler) {
        final Observable<T> source = this;
        return create(new OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> child) {
                final AtomicReference<Subscriber<? super Throwable>> errorSink = new AtomicReference<>();
                Observable<Throwable> errors = create(new OnSubscribe<Throwable>() {
                    @Override
                    public void call(Subscriber<? super Throwable> subscriber) {
                        errorSink.set(subscriber);
                    }
                });
                final Object lock = new Object();
                final boolean[] done = new boolean[1];
                final Runnable attempt = new Runnable() {
                    @Override
                    public void run() {
                        if (child.isUnsubscribed()) {
                            return;
                        }
                        Subscriber<T> attemptSubscriber = new Subscriber<T>() {
                            @Override
                            public void onNext(T t) {
                                child.onNext(t);
                            }

                            @Override
                            public void onError(Throwable e) {
                                unsubscribe();
                                Subscriber<? super Throwable> sink = errorSink.get();
                                if (sink != null && !sink.isUnsubscribed()) {
                                    sink.onNext(e);
                                } else {
                                    finish(e);
                                }
                            }

                            @Override
                            public void onCompleted() {
                                finish(null);
                            }

                            private void finish(Throwable e) {
                                synchronized (lock) {
                                    if (done[0]) {
                                        return;
                                    }
                                    done[0] = true;
                                }
                                if (e != null) {
                                    child.onError(e);
                                } else {
                                    child.onCompleted();
                                }
                            }
                        };
                        child.add(attemptSubscriber);
                        source.unsafeSubscribe(attemptSubscriber);
                    }
                };
                Observable<?> notifier = notificationHandler.call(errors);
                Subscriber<Object> notifierSubscriber = new Subscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        attempt.run();
                    }

                    @Override
                    public void onError(Throwable e) {
                        end(e);
                    }

                    @Override
                    public void onCompleted() {
                        end(null);
                    }

                    private void end(Throwable e) {
                        synchronized (lock) {
                            if (done[0]) {
                                return;
                            }
                            done[0] = true;
                        }
                        if (e != null) {
                            child.onError(e);
                        } else {
                            child.onCompleted();
                        }
                    }
                };
                child.add(notifierSubscriber);
                subscribeInner(notifier, notifierSubscriber);
                attempt.run();
            }
        });
    }

    // ---- helpers

    /** Guards a subscriber: nothing after the first error or completion, and the work is cancelled then. */
    static final class SafeSubscriber<T> extends Subscriber<T> {
        private final Subscriber<? super T> actual;
        private boolean done;

        SafeSubscriber(Subscriber<? super T> actual) {
            super(actual);
            this.actual = actual;
        }

        @Override
        public void onStart() {
            actual.onStart();
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            try {
                actual.onNext(t);
            } catch (Throwable e) {
                onError(e);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                return;
            }
            done = true;
            try {
                actual.onError(e);
            } finally {
                unsubscribe();
            }
        }

        @Override
        public void onCompleted() {
            if (done) {
                return;
            }
            done = true;
            try {
                actual.onCompleted();
            } finally {
                unsubscribe();
            }
        }
    }

    static final class ObserveOnSubscriber<T> extends Subscriber<T> implements Runnable {
        private static final Object NULL = new Object();
        private static final Object COMPLETED = new Object();

        private final Subscriber<? super T> child;
        private final Scheduler scheduler;
        private final Queue<Object> queue = new ConcurrentLinkedQueue<>();
        private final AtomicInteger wip = new AtomicInteger();
        private volatile boolean finished;

        ObserveOnSubscriber(Subscriber<? super T> child, Scheduler scheduler) {
            super(child);
            this.child = child;
            this.scheduler = scheduler;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onNext(T t) {
            if (!finished) {
                queue.offer(t == null ? NULL : t);
                drain();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (!finished) {
                finished = true;
                queue.offer(new ErrorNote(e));
                drain();
            }
        }

        @Override
        public void onCompleted() {
            if (!finished) {
                finished = true;
                queue.offer(COMPLETED);
                drain();
            }
        }

        private void drain() {
            if (wip.getAndIncrement() == 0) {
                scheduler.schedule(this);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            do {
                Object o;
                while ((o = queue.poll()) != null) {
                    if (child.isUnsubscribed()) {
                        queue.clear();
                        break;
                    }
                    if (o == COMPLETED) {
                        child.onCompleted();
                    } else if (o instanceof ErrorNote) {
                        child.onError(((ErrorNote) o).error);
                    } else {
                        child.onNext(o == NULL ? null : (T) o);
                    }
                }
            } while (wip.decrementAndGet() != 0);
        }
    }

    static final class ErrorNote {
        final Throwable error;

        ErrorNote(Throwable error) {
            this.error = error;
        }
    }

    static final class MergeState<R> {
        final Subscriber<? super R> child;
        final AtomicInteger active = new AtomicInteger(1);
        private boolean done;

        MergeState(Subscriber<? super R> child) {
            this.child = child;
        }

        synchronized void next(R r) {
            if (!done) {
                child.onNext(r);
            }
        }

        synchronized void error(Throwable e) {
            if (!done) {
                done = true;
                child.onError(e);
            }
        }

        void completeOne() {
            if (active.decrementAndGet() == 0) {
                synchronized (this) {
                    if (done) {
                        return;
                    }
                    done = true;
                }
                child.onCompleted();
            }
        }
    }
}
