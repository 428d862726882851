// Replacement for Fresco's AbstractDataSource: keeps the state of one fetch and notifies its subscribers.
package com.facebook.datasource;

import com.facebook.common.references.CloseableReference;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class AbstractDataSource<T> implements DataSource<T> {
    private enum State { IN_PROGRESS, SUCCESS, FAILURE }

    private State state = State.IN_PROGRESS;
    private boolean closed;
    private T result;
    private Throwable failure;
    private final List<Object[]> subscribers = new ArrayList<>();

    @Override
    public synchronized boolean isClosed() {
        return closed;
    }

    /**
     * A CloseableReference result is handed out as a clone, which the caller closes.
     */
    @Override
    @SuppressWarnings("unchecked")
    public synchronized T getResult() {
        // Fresco's AbstractDataSource returns the stored result itself, and only its
        // closeable-reference subclass hands out clones, whereas this stub clones any
        // CloseableReference result.
        if (result instanceof CloseableReference) {
            return (T) ((CloseableReference<?>) result).cloneOrNull();
        }
        return result;
    }

    @Override
    public synchronized boolean hasResult() {
        return result != null;
    }

    @Override
    public synchronized boolean isFinished() {
        return state != State.IN_PROGRESS;
    }

    @Override
    public synchronized boolean hasFailed() {
        return state == State.FAILURE;
    }

    @Override
    public synchronized Throwable getFailureCause() {
        return failure;
    }

    @Override
    public boolean close() {
        T old;
        boolean cancelled;
        synchronized (this) {
            if (closed) {
                return false;
            }
            closed = true;
            old = result;
            result = null;
            cancelled = state == State.IN_PROGRESS;
        }
        closeResult(old);
        if (cancelled) {
            notifySubscribers();
        }
        return true;
    }

    @Override
    public void subscribe(DataSubscriber<T> dataSubscriber, Executor executor) {
        boolean notifyNow;
        synchronized (this) {
            // A source closed while still in progress is not skipped here: the new subscriber is
            // told of its cancellation, whereas Fresco's subscribe returns at once on any closed
            // source.
            if (closed && state != State.IN_PROGRESS) {
                return;
            }
            if (state == State.IN_PROGRESS && !closed) {
                subscribers.add(new Object[]{dataSubscriber, executor});
            }
            notifyNow = hasResult() || isFinished() || closed;
        }
        if (notifyNow) {
            notify(dataSubscriber, executor);
        }
    }

    /**
     * Sets the final result; returns false when the source was already closed or finished.
     */
    public boolean setResult(T value) {
        T old;
        synchronized (this) {
            if (closed || state != State.IN_PROGRESS) {
                closeResult(value);
                return false;
            }
            state = State.SUCCESS;
            old = result;
            result = value;
        }
        closeResult(old);
        notifySubscribers();
        return true;
    }

    public boolean setFailure(Throwable throwable) {
        synchronized (this) {
            if (closed || state != State.IN_PROGRESS) {
                return false;
            }
            state = State.FAILURE;
            failure = throwable;
        }
        notifySubscribers();
        return true;
    }

    private void notifySubscribers() {
        List<Object[]> copy;
        synchronized (this) {
            copy = new ArrayList<>(subscribers);
            subscribers.clear();
        }
        for (Object[] entry : copy) {
            @SuppressWarnings("unchecked")
            DataSubscriber<T> subscriber = (DataSubscriber<T>) entry[0];
            notify(subscriber, (Executor) entry[1]);
        }
    }

    private void notify(final DataSubscriber<T> subscriber, Executor executor) {
        final boolean failed = hasFailed();
        final boolean cancelled = isClosed() && !isFinished();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    subscriber.onFailure(AbstractDataSource.this);
                } else if (cancelled) {
                    subscriber.onCancellation(AbstractDataSource.this);
                } else {
                    subscriber.onNewResult(AbstractDataSource.this);
                }
            }
        });
    }

    /**
     * In Fresco, closeResult does nothing in AbstractDataSource and is left to subclasses, whereas
     * this stub closes any CloseableReference result it drops.
     */
    private static void closeResult(Object value) {
        if (value instanceof CloseableReference) {
            ((CloseableReference<?>) value).close();
        }
    }
}
