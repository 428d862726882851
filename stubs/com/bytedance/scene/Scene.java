// Replacement for the Scene navigation framework's Scene: a view controller with its own lifecycle, written on android.view.
package com.bytedance.scene;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ViewModelStore;
import android.arch.lifecycle.ViewModelStoreOwner;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.scene.navigation.NavigationScene;

public abstract class Scene implements LifecycleOwner, ViewModelStoreOwner {
    public static final int NONE = 0;
    public static final int CREATED = 1;
    public static final int ACTIVITY_CREATED = 2;
    public static final int STARTED = 3;
    public static final int RESUMED = 4;

    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    private ViewModelStore mViewModelStore;
    private Activity mActivity;
    private Scene mParentScene;
    private NavigationScene mNavigationScene;
    private View mView;
    private Bundle mArguments;
    int mState = NONE;

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * This stub gives the Activity itself. The Scene library gives a context wrapper of the
     * scene's own, which can carry a theme set on that scene.
     */
    public Context getSceneContext() {
        return mActivity;
    }

    public Context getApplicationContext() {
        return mActivity == null ? null : mActivity.getApplicationContext();
    }

    public Context requireApplicationContext() {
        Context context = getApplicationContext();
        if (context == null) {
            throw new IllegalStateException("Scene " + this + " is not attached to any Activity");
        }
        return context;
    }

    public Resources getResources() {
        if (mActivity == null) {
            throw new IllegalStateException("Scene " + this + " is not attached to any Activity");
        }
        return mActivity.getResources();
    }

    public String getString(int resId) {
        return getResources().getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public CharSequence getText(int resId) {
        return getResources().getText(resId);
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getSceneContext());
    }

    public View getView() {
        return mView;
    }

    public <T extends View> T findViewById(int id) {
        return mView == null ? null : mView.<T>findViewById(id);
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public void setArguments(Bundle arguments) {
        if (mState != NONE) {
            throw new IllegalStateException("Scene is already created, can't set arguments");
        }
        mArguments = arguments;
    }

    public NavigationScene getNavigationScene() {
        return mNavigationScene;
    }

    public Scene getParentScene() {
        return mParentScene;
    }

    /** True while the scene is started and its view is shown. */
    public boolean isVisible() {
        return mState >= STARTED && mView != null && mView.getVisibility() == View.VISIBLE;
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        if (mViewModelStore == null) {
            mViewModelStore = new ViewModelStore();
        }
        return mViewModelStore;
    }

    // Lifecycle driving, used by NavigationScene and GroupScene.

    public void dispatchAttachActivity(Activity activity) {
        mActivity = activity;
    }

    public void dispatchAttachScene(Scene parentScene, NavigationScene navigationScene) {
        mParentScene = parentScene;
        mNavigationScene = navigationScene;
    }

    public void dispatchCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    public void dispatchCreateView(ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateView(getLayoutInflater(), container, savedInstanceState);
        if (view == null) {
            throw new IllegalArgumentException("onCreateView of " + getClass().getName() + " returned null");
        }
        if (view.getParent() != null) {
            throw new IllegalArgumentException("onCreateView returned a view that already has a parent");
        }
        mView = view;
        mState = CREATED;
        onViewCreated(view, savedInstanceState);
    }

    public void dispatchActivityCreated(Bundle savedInstanceState) {
        mState = ACTIVITY_CREATED;
        onActivityCreated(savedInstanceState);
    }

    public void dispatchStart() {
        mState = STARTED;
        onStart();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    public void dispatchResume() {
        mState = RESUMED;
        onResume();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        if (mNavigationScene != null) {
            mNavigationScene.notifyChildSceneResumed(this);
        }
    }

    public void dispatchPause() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        mState = STARTED;
        onPause();
    }

    public void dispatchStop() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        mState = ACTIVITY_CREATED;
        onStop();
    }

    public void dispatchDestroyView() {
        mState = NONE;
        onDestroyView();
        mView = null;
    }

    public void dispatchDestroy() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        onDestroy();
        if (mNavigationScene != null) {
            mNavigationScene.notifyChildSceneDestroyed(this);
        }
        if (mViewModelStore != null) {
            mViewModelStore.clear();
        }
    }

    public void dispatchDetach() {
        mParentScene = null;
        mNavigationScene = null;
        mActivity = null;
    }

    /** Moves this scene (and the children of a group) up or down to the target state. */
    public void moveState(int target) {
        while (mState < target) {
            switch (mState) {
                case NONE:
                    throw new IllegalStateException("Scene view is not created");
                case CREATED:
                    dispatchActivityCreated(null);
                    break;
                case ACTIVITY_CREATED:
                    dispatchStart();
                    break;
                case STARTED:
                    dispatchResume();
                    break;
                default:
                    return;
            }
            onStateMoved();
        }
        while (mState > target) {
            int next = mState <= ACTIVITY_CREATED ? NONE : mState - 1;
            onStateMovingDown(next < target ? target : next);
            switch (mState) {
                case RESUMED:
                    dispatchPause();
                    break;
                case STARTED:
                    dispatchStop();
                    break;
                default:
                    dispatchDestroyView();
                    dispatchDestroy();
                    return;
            }
        }
    }

    protected void onStateMoved() {
    }

    protected void onStateMovingDown(int target) {
    }

    public int getStateValue() {
        return mState;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this)) + "}";
    }
}
