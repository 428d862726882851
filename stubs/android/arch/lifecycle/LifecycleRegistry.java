// Replacement for the architecture components' LifecycleRegistry: moves observers through states, calling their @OnLifecycleEvent methods.
package android.arch.lifecycle;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
    private static final Map<Class<?>, List<Method>> sMethodCache = new HashMap<>();

    private final LinkedHashMap<LifecycleObserver, ObserverWithState> mObservers = new LinkedHashMap<>();
    private final WeakReference<LifecycleOwner> mOwner;
    private State mState = State.INITIALIZED;
    private boolean mSyncing;
    private boolean mNewEventOccurred;

    public LifecycleRegistry(LifecycleOwner provider) {
        mOwner = new WeakReference<>(provider);
    }

    @Deprecated
    public void markState(State state) {
        moveToState(state);
    }

    public void handleLifecycleEvent(Event event) {
        moveToState(getStateAfter(event));
    }

    private void moveToState(State next) {
        if (mState == next) {
            return;
        }
        mState = next;
        if (mSyncing) {
            mNewEventOccurred = true;
            return;
        }
        mSyncing = true;
        sync();
        mSyncing = false;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (mObservers.containsKey(observer)) {
            return;
        }
        State initial = mState == State.DESTROYED ? State.DESTROYED : State.INITIALIZED;
        ObserverWithState statefulObserver = new ObserverWithState(observer, initial);
        mObservers.put(observer, statefulObserver);
        LifecycleOwner owner = mOwner.get();
        if (owner == null) {
            return;
        }
        boolean wasSyncing = mSyncing;
        mSyncing = true;
        // Unlike the architecture components library, which raises a new observer no higher than
        // the state of the observer added just before it, this loop raises it straight to the
        // registry's own state.
        while (statefulObserver.mState.compareTo(mState) < 0 && mObservers.get(observer) == statefulObserver) {
            statefulObserver.dispatchEvent(owner, upEvent(statefulObserver.mState));
        }
        if (!wasSyncing) {
            sync();
        }
        mSyncing = wasSyncing;
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return mState;
    }

    private void sync() {
        LifecycleOwner owner = mOwner.get();
        if (owner == null) {
            return;
        }
        do {
            mNewEventOccurred = false;
            List<ObserverWithState> snapshot = new ArrayList<>(mObservers.values());
            // Going down, newest observers move first; going up, oldest first.
            for (int i = snapshot.size() - 1; i >= 0 && !mNewEventOccurred; i--) {
                ObserverWithState o = snapshot.get(i);
                while (o.mState.compareTo(mState) > 0 && !mNewEventOccurred && mObservers.containsValue(o)) {
                    o.dispatchEvent(owner, downEvent(o.mState));
                }
            }
            for (int i = 0; i < snapshot.size() && !mNewEventOccurred; i++) {
                ObserverWithState o = snapshot.get(i);
                while (o.mState.compareTo(mState) < 0 && !mNewEventOccurred && mObservers.containsValue(o)) {
                    o.dispatchEvent(owner, upEvent(o.mState));
                }
            }
        } while (mNewEventOccurred);
    }

    static State getStateAfter(Event event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                return State.CREATED;
            case ON_START:
            case ON_PAUSE:
                return State.STARTED;
            case ON_RESUME:
                return State.RESUMED;
            case ON_DESTROY:
                return State.DESTROYED;
            default:
                throw new IllegalArgumentException("Unexpected event value " + event);
        }
    }

    private static Event downEvent(State state) {
        switch (state) {
            case CREATED:
                return Event.ON_DESTROY;
            case STARTED:
                return Event.ON_STOP;
            case RESUMED:
                return Event.ON_PAUSE;
            default:
                throw new IllegalArgumentException("Unexpected state value " + state);
        }
    }

    private static Event upEvent(State state) {
        switch (state) {
            case INITIALIZED:
            case DESTROYED:
                return Event.ON_CREATE;
            case CREATED:
                return Event.ON_START;
            case STARTED:
                return Event.ON_RESUME;
            default:
                throw new IllegalArgumentException("Unexpected state value " + state);
        }
    }

    private static List<Method> annotatedMethods(Class<?> type) {
        synchronized (sMethodCache) {
            List<Method> methods = sMethodCache.get(type);
            if (methods != null) {
                return methods;
            }
            methods = new ArrayList<>();
            ArrayList<String> seen = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                collect(c, methods, seen);
                for (Class<?> i : c.getInterfaces()) {
                    collect(i, methods, seen);
                }
            }
            sMethodCache.put(type, methods);
            return methods;
        }
    }

    private static void collect(Class<?> c, List<Method> out, List<String> seen) {
        for (Method m : c.getDeclaredMethods()) {
            OnLifecycleEvent annotation = m.getAnnotation(OnLifecycleEvent.class);
            if (annotation == null) {
                continue;
            }
            String key = m.getName() + m.getParameterTypes().length;
            // Unlike the library, which throws when an overriding method names a different event
            // than the method it overrides, a repeated name and argument count is skipped here.
            // The first one found wins, starting from the class itself.
            if (seen.contains(key)) {
                continue;
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length > 0 && !params[0].isAssignableFrom(LifecycleOwner.class)) {
                throw new IllegalArgumentException("invalid parameter type. Must be one and instanceof LifecycleOwner");
            }
            if (params.length > 1 && (!params[1].isAssignableFrom(Event.class) || annotation.value() != Event.ON_ANY)) {
                throw new IllegalArgumentException("invalid parameter type. second arg must be an event and method must be ON_ANY");
            }
            if (params.length > 2) {
                throw new IllegalArgumentException("cannot have more than 2 params");
            }
            m.setAccessible(true);
            seen.add(key);
            out.add(m);
        }
    }

    static final class ObserverWithState {
        State mState;
        final LifecycleObserver mObserver;

        ObserverWithState(LifecycleObserver observer, State initialState) {
            mObserver = observer;
            mState = initialState;
        }

        void dispatchEvent(LifecycleOwner owner, Event event) {
            mState = getStateAfter(event);
            // Unlike the library, which can also use generated lifecycle adapter classes, this
            // stub only calls GenericLifecycleObserver.onStateChanged or, by reflection, methods
            // annotated with @OnLifecycleEvent.
            if (mObserver instanceof GenericLifecycleObserver) {
                ((GenericLifecycleObserver) mObserver).onStateChanged(owner, event);
                return;
            }
            for (Method m : annotatedMethods(mObserver.getClass())) {
                Event target = m.getAnnotation(OnLifecycleEvent.class).value();
                if (target != event && target != Event.ON_ANY) {
                    continue;
                }
                try {
                    switch (m.getParameterTypes().length) {
                        case 0:
                            m.invoke(mObserver);
                            break;
                        case 1:
                            m.invoke(mObserver, owner);
                            break;
                        default:
                            m.invoke(mObserver, owner, event);
                            break;
                    }
                } catch (InvocationTargetException e) {
                    throw new RuntimeException("Failed to call observer method", e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
