// Replacement for the Scene navigation framework's NavigationScene: a stack of scenes shown one at a time in a frame; push/pop animations are not played.
package com.bytedance.scene.navigation;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.scene.Scene;
import com.bytedance.scene.b.x30_b;
import com.bytedance.scene.interfaces.PushOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the pushed scenes in a list whose last entry is the only visible one: push hides the
 * previous top and holds it at ACTIVITY_CREATED, while pop destroys the top and raises the next
 * one to this scene's state. Every child is created and given its view with a null bundle, so no
 * saved state reaches it.
 */
public final class NavigationScene extends Scene {
    private static final class ListenerRecord<T> {
        final LifecycleOwner owner;
        final T listener;

        ListenerRecord(LifecycleOwner owner, T listener) {
            this.owner = owner;
            this.listener = listener;
        }

        boolean isAlive() {
            return owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
        }
    }

    private static final class CallbackRecord {
        final x30_b callbacks;
        final boolean recursive;

        CallbackRecord(x30_b callbacks, boolean recursive) {
            this.callbacks = callbacks;
            this.recursive = recursive;
        }
    }

    private final Class<? extends Scene> mRootSceneClass;
    private final Bundle mRootSceneArguments;
    private final List<Scene> mSceneStack = new ArrayList<>();
    private final List<ListenerRecord<OnBackPressedListener>> mOnBackPressedListeners = new ArrayList<>();
    private final List<ListenerRecord<ConfigurationChangedListener>> mConfigurationChangedListeners = new ArrayList<>();
    private final List<CallbackRecord> mChildSceneLifecycleCallbacks = new ArrayList<>();
    private FrameLayout mSceneContainer;

    public NavigationScene(Class<? extends Scene> rootSceneClass, Bundle rootSceneArguments) {
        mRootSceneClass = rootSceneClass;
        mRootSceneArguments = rootSceneArguments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSceneContainer = new FrameLayout(inflater.getContext());
        return mSceneContainer;
    }

    /** The root scene is made once this scene's view is in place. */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mSceneStack.isEmpty()) {
            return;
        }
        Scene rootScene;
        try {
            rootScene = mRootSceneClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Root scene " + mRootSceneClass.getName() + " needs a public no-argument constructor", e);
        }
        if (mRootSceneArguments != null) {
            rootScene.setArguments(mRootSceneArguments);
        }
        push(rootScene);
    }

    public void push(Scene scene) {
        push(scene, null);
    }

    public void push(Scene scene, PushOptions pushOptions) {
        if (scene == null) {
            throw new IllegalArgumentException("scene can't be null");
        }
        if (mSceneStack.contains(scene)) {
            throw new IllegalArgumentException("Scene " + scene + " is already pushed");
        }
        if (mSceneContainer == null) {
            throw new IllegalStateException("NavigationScene view is not created");
        }
        Scene previous = getCurrentScene();
        mSceneStack.add(scene);
        scene.dispatchAttachActivity(getActivity());
        scene.dispatchAttachScene(this, this);
        scene.dispatchCreate(null);
        scene.dispatchCreateView(mSceneContainer, null);
        mSceneContainer.addView(scene.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (previous != null && previous.getView() != null) {
            if (previous.getStateValue() > ACTIVITY_CREATED) {
                previous.moveState(ACTIVITY_CREATED);
            }
            previous.getView().setVisibility(View.GONE);
        }
        if (getStateValue() >= ACTIVITY_CREATED) {
            scene.moveState(getStateValue());
        }
    }

    public void pop() {
        if (mSceneStack.size() <= 1) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        Scene top = mSceneStack.get(mSceneStack.size() - 1);
        destroyScene(top);
        showCurrent();
    }

    public void popToRoot() {
        while (mSceneStack.size() > 1) {
            destroyScene(mSceneStack.get(mSceneStack.size() - 1));
        }
        showCurrent();
    }

    public void remove(Scene scene) {
        if (!mSceneStack.contains(scene)) {
            return;
        }
        if (scene == getCurrentScene()) {
            pop();
        } else {
            destroyScene(scene);
        }
    }

    public Scene getCurrentScene() {
        return mSceneStack.isEmpty() ? null : mSceneStack.get(mSceneStack.size() - 1);
    }

    public List<Scene> getSceneList() {
        return new ArrayList<>(mSceneStack);
    }

    public void addOnBackPressedListener(LifecycleOwner lifecycleOwner, OnBackPressedListener onBackPressedListener) {
        mOnBackPressedListeners.add(new ListenerRecord<>(lifecycleOwner, onBackPressedListener));
    }

    public void addConfigurationChangedListener(LifecycleOwner lifecycleOwner, ConfigurationChangedListener configurationChangedListener) {
        mConfigurationChangedListeners.add(new ListenerRecord<>(lifecycleOwner, configurationChangedListener));
    }

    public void registerChildSceneLifecycleCallbacks(x30_b callbacks, boolean recursive) {
        mChildSceneLifecycleCallbacks.add(new CallbackRecord(callbacks, recursive));
    }

    public void unregisterChildSceneLifecycleCallbacks(x30_b callbacks) {
        for (int i = mChildSceneLifecycleCallbacks.size() - 1; i >= 0; i--) {
            if (mChildSceneLifecycleCallbacks.get(i).callbacks == callbacks) {
                mChildSceneLifecycleCallbacks.remove(i);
            }
        }
    }

    /** Latest live listener first; then a pushed scene is popped. False when only the root is left. */
    public boolean onBackPressed() {
        for (int i = mOnBackPressedListeners.size() - 1; i >= 0; i--) {
            ListenerRecord<OnBackPressedListener> record = mOnBackPressedListeners.get(i);
            if (!record.isAlive()) {
                mOnBackPressedListeners.remove(i);
                continue;
            }
            if (record.owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)
                    && record.listener.onBackPressed()) {
                return true;
            }
        }
        if (mSceneStack.size() > 1) {
            pop();
            return true;
        }
        return false;
    }

    public void dispatchConfigurationChanged(Configuration newConfig) {
        for (ListenerRecord<ConfigurationChangedListener> record : new ArrayList<>(mConfigurationChangedListeners)) {
            if (!record.isAlive()) {
                mConfigurationChangedListeners.remove(record);
                continue;
            }
            record.listener.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Registered child callbacks fire only through the two notify methods, which push, pop and the
     * state moves here never call; the Scene library reports its children's lifecycle to these
     * callbacks by itself.
     */
    public void notifyChildSceneResumed(Scene scene) {
        for (CallbackRecord record : new ArrayList<>(mChildSceneLifecycleCallbacks)) {
            if (record.recursive || scene.getParentScene() == this) {
                record.callbacks.b(scene);
            }
        }
    }

    public void notifyChildSceneDestroyed(Scene scene) {
        for (CallbackRecord record : new ArrayList<>(mChildSceneLifecycleCallbacks)) {
            if (record.recursive || scene.getParentScene() == this) {
                record.callbacks.f(scene);
            }
        }
    }

    private void destroyScene(Scene scene) {
        mSceneStack.remove(scene);
        View view = scene.getView();
        if (view != null) {
            scene.moveState(NONE);
            mSceneContainer.removeView(view);
        }
        scene.dispatchDetach();
    }

    private void showCurrent() {
        Scene current = getCurrentScene();
        if (current != null && current.getView() != null) {
            current.getView().setVisibility(View.VISIBLE);
            if (getStateValue() >= ACTIVITY_CREATED) {
                current.moveState(getStateValue());
            }
        }
    }

    @Override
    protected void onStateMoved() {
        Scene current = getCurrentScene();
        if (current != null && current.getView() != null && current.getStateValue() < getStateValue()) {
            current.moveState(getStateValue());
        }
        if (getStateValue() == ACTIVITY_CREATED) {
            for (Scene scene : new ArrayList<>(mSceneStack)) {
                if (scene.getView() != null && scene.getStateValue() < ACTIVITY_CREATED) {
                    scene.moveState(ACTIVITY_CREATED);
                }
            }
        }
    }

    @Override
    protected void onStateMovingDown(int target) {
        List<Scene> scenes = new ArrayList<>(mSceneStack);
        for (int i = scenes.size() - 1; i >= 0; i--) {
            Scene scene = scenes.get(i);
            if (scene.getView() == null || scene.getStateValue() <= target) {
                continue;
            }
            if (target == NONE) {
                destroyScene(scene);
            } else {
                scene.moveState(target);
            }
        }
    }
}
