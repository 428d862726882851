package com.alvabex.tv.plugin.library.common.widget.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.scene.Scene;
import com.bytedance.scene.group.GroupScene;
import com.bytedance.scene.group.UserVisibleHintGroupScene;

/**
 * Pages of a pager that are scenes: each page's scene is added to the hosting group scene inside
 * the pager, and only the page the pager makes primary is visible to the user.
 */
public abstract class ScenePagerAdapter extends PagerAdapter {

    private final GroupScene groupScene;
    private UserVisibleHintGroupScene currentScene;

    public ScenePagerAdapter(GroupScene groupScene) {
        this.groupScene = groupScene;
    }

    /** The scene of the page at position; the same scene each time for a page that stays. */
    public abstract UserVisibleHintGroupScene createScene(int position);

    public Object getItem(int position) {
        return createScene(position);
    }

    /** Where the page's scene now stands: POSITION_UNCHANGED, POSITION_NONE or an index. */
    public int getItemPosition(UserVisibleHintGroupScene item) {
        return POSITION_UNCHANGED;
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof UserVisibleHintGroupScene) {
            return getItemPosition((UserVisibleHintGroupScene) object);
        }
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        UserVisibleHintGroupScene scene = createScene(position);
        if (scene != currentScene) {
            scene.setUserVisibleHint(false);
        }
        if (groupScene.isAdded(scene)) {
            groupScene.show(scene);
        } else {
            groupScene.add(container.getId(), scene, null);
        }
        return scene;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Scene scene = (Scene) object;
        if (scene == currentScene) {
            currentScene = null;
        }
        groupScene.remove(scene);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        UserVisibleHintGroupScene scene = (UserVisibleHintGroupScene) object;
        if (scene != currentScene) {
            if (currentScene != null) {
                currentScene.setUserVisibleHint(false);
            }
            if (scene != null) {
                scene.setUserVisibleHint(true);
            }
            currentScene = scene;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof Scene && ((Scene) object).getView() == view;
    }
}
