// Replacement for the architecture components' LifecycleOwner.
package android.arch.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
