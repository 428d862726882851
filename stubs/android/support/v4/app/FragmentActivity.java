// Replacement for the Android support library's FragmentActivity: an Activity with a Lifecycle, ViewModelStore and FragmentManager.
package android.support.v4.app;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ViewModelStore;
import android.arch.lifecycle.ViewModelStoreOwner;
import android.os.Bundle;

public class FragmentActivity extends Activity implements LifecycleOwner, ViewModelStoreOwner {
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    final FragmentManager mFragments = new FragmentManager(this);
    private ViewModelStore mViewModelStore;

    public FragmentActivity() {
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    /**
     * Unlike the support library, which hands this store to the recreated activity across a
     * configuration change, this stub keeps it only in this object.
     */
    @Override
    public ViewModelStore getViewModelStore() {
        if (getApplication() == null) {
            throw new IllegalStateException("Your activity is not yet attached to the Application instance.");
        }
        if (mViewModelStore == null) {
            mViewModelStore = new ViewModelStore();
        }
        return mViewModelStore;
    }

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    /**
     * Unlike the support library, this stub does not restore fragments from savedInstanceState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        mFragments.dispatchState(Fragment.CREATED);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        mFragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        mFragments.dispatchState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        mFragments.dispatchState(Fragment.STARTED);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mFragments.mStateSaved = true;
    }

    @Override
    protected void onStop() {
        mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mFragments.dispatchState(Fragment.INITIALIZING);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        if (mViewModelStore != null && !isChangingConfigurations()) {
            mViewModelStore.clear();
        }
        super.onDestroy();
    }
}
