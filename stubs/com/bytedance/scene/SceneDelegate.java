// Replacement for the Scene navigation framework's SceneDelegate: ties a NavigationScene to its Activity's lifecycle and back key.
package com.bytedance.scene;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.scene.navigation.NavigationScene;

public final class SceneDelegate {
    private final Activity mActivity;
    private final NavigationScene mNavigationScene;
    private final ViewGroup mContainer;
    private boolean mAbandoned;

    private final Application.ActivityLifecycleCallbacks mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            moveTo(Scene.STARTED);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            moveTo(Scene.RESUMED);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            moveTo(Scene.STARTED);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            moveTo(Scene.ACTIVITY_CREATED);
        }

        // Nothing is saved here, so the scenes are never rebuilt from saved state. The Scene
        // library keeps the navigation stack across Activity recreation when restore support is
        // asked for.
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            abandon();
        }
    };

    private final ComponentCallbacks mComponentCallbacks = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            if (!mAbandoned) {
                mNavigationScene.dispatchConfigurationChanged(newConfig);
            }
        }

        @Override
        public void onLowMemory() {
        }
    };

    SceneDelegate(Activity activity, ViewGroup container, NavigationScene navigationScene) {
        mActivity = activity;
        mContainer = container;
        mNavigationScene = navigationScene;
        activity.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        activity.registerComponentCallbacks(mComponentCallbacks);
    }

    public NavigationScene getNavigationScene() {
        return mAbandoned ? null : mNavigationScene;
    }

    public boolean onBackPressed() {
        return !mAbandoned && mNavigationScene.onBackPressed();
    }

    /** Destroys every scene and lets go of the Activity. */
    public void abandon() {
        if (mAbandoned) {
            return;
        }
        mAbandoned = true;
        mActivity.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
        mActivity.unregisterComponentCallbacks(mComponentCallbacks);
        View view = mNavigationScene.getView();
        if (view != null) {
            mNavigationScene.moveState(Scene.NONE);
            mContainer.removeView(view);
        }
        mNavigationScene.dispatchDetach();
    }

    private void moveTo(int state) {
        if (!mAbandoned && mNavigationScene.getView() != null) {
            mNavigationScene.moveState(state);
        }
    }
}
