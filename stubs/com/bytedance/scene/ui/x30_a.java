// Replacement for the Scene navigation framework's pager adapter over a group scene (shrunk name): each page is a child scene added to the pager by tag.
package com.bytedance.scene.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.scene.Scene;
import com.bytedance.scene.group.GroupScene;
import com.bytedance.scene.group.x30_f;

public abstract class x30_a extends PagerAdapter {
    private final GroupScene mGroupScene;
    private x30_f mCurrentScene;

    public x30_a(GroupScene groupScene) {
        mGroupScene = groupScene;
    }

    /** getItem: builds the scene shown at a position. */
    public abstract x30_f a(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        x30_f scene = (x30_f) mGroupScene.findSceneByTag(tag);
        if (scene != null) {
            mGroupScene.show(scene);
        } else {
            scene = a(position);
            scene.setUserVisibleHint(scene == mCurrentScene);
            mGroupScene.add(container.getId(), scene, tag);
        }
        if (scene != mCurrentScene) {
            scene.setUserVisibleHint(false);
        }
        return scene;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mGroupScene.remove((Scene) object);
        if (object == mCurrentScene) {
            mCurrentScene = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        x30_f scene = (x30_f) object;
        if (scene != mCurrentScene) {
            if (mCurrentScene != null) {
                mCurrentScene.setUserVisibleHint(false);
            }
            if (scene != null) {
                scene.setUserVisibleHint(true);
            }
            mCurrentScene = scene;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Scene) object).getView() == view;
    }
}
