// Replacement for the Scene navigation framework's GroupScene: a scene that hosts child scenes in its own container views.
package com.bytedance.scene.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.scene.Scene;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupScene extends Scene {
    private static final class Record {
        final Scene scene;
        final int containerId;
        final String tag;
        boolean hidden;
        ViewGroup container;

        Record(Scene scene, int containerId, String tag) {
            this.scene = scene;
            this.containerId = containerId;
            this.tag = tag;
        }
    }

    private final List<Record> mRecords = new ArrayList<>();

    /**
     * Builds the group's root view. Subclasses override this or its shrunk name a(); a plain
     * FrameLayout is the default.
     */
    public ViewGroup createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** createContentView under its shrunk name. */
    public ViewGroup a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    public final void add(int viewId, Scene scene, String tag) {
        if (scene == null) {
            throw new IllegalArgumentException("scene can't be null");
        }
        if (findRecord(scene) != null) {
            throw new IllegalArgumentException("Scene is already added");
        }
        if (tag != null && findSceneByTag(tag) != null) {
            throw new IllegalArgumentException("Scene with tag " + tag + " is already added");
        }
        Record record = new Record(scene, viewId, tag);
        mRecords.add(record);
        if (getView() != null) {
            createChild(record);
        }
    }

    public final void remove(Scene scene) {
        Record record = findRecord(scene);
        if (record == null) {
            return;
        }
        mRecords.remove(record);
        destroyChild(record);
    }

    public final void show(Scene scene) {
        Record record = findRecord(scene);
        if (record == null || !record.hidden) {
            return;
        }
        record.hidden = false;
        View view = scene.getView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            scene.moveState(getStateValue());
        }
    }

    public final void hide(Scene scene) {
        Record record = findRecord(scene);
        if (record == null || record.hidden) {
            return;
        }
        record.hidden = true;
        if (scene.getView() != null) {
            if (scene.getStateValue() > ACTIVITY_CREATED) {
                scene.moveState(ACTIVITY_CREATED);
            }
            scene.getView().setVisibility(View.GONE);
        }
    }

    public final Scene findSceneByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (Record record : mRecords) {
            if (tag.equals(record.tag)) {
                return record.scene;
            }
        }
        return null;
    }

    public final boolean isAdded(Scene scene) {
        return findRecord(scene) != null;
    }

    public final boolean isShow(Scene scene) {
        Record record = findRecord(scene);
        return record != null && !record.hidden;
    }

    public final List<Scene> getChildScenes() {
        List<Scene> scenes = new ArrayList<>();
        for (Record record : mRecords) {
            scenes.add(record.scene);
        }
        return scenes;
    }

    private Record findRecord(Scene scene) {
        for (Record record : mRecords) {
            if (record.scene == scene) {
                return record;
            }
        }
        return null;
    }

    private void createChild(Record record) {
        View root = getView();
        View found = root.getId() == record.containerId ? root : root.findViewById(record.containerId);
        if (!(found instanceof ViewGroup)) {
            throw new IllegalArgumentException("No container view with id " + record.containerId + " in " + this);
        }
        ViewGroup container = (ViewGroup) found;
        Scene scene = record.scene;
        scene.dispatchAttachActivity(getActivity());
        scene.dispatchAttachScene(this, getNavigationScene());
        scene.dispatchCreate(null);
        scene.dispatchCreateView(container, null);
        record.container = container;
        container.addView(scene.getView());
        if (record.hidden) {
            scene.getView().setVisibility(View.GONE);
        }
        int target = record.hidden ? Math.min(getStateValue(), ACTIVITY_CREATED) : getStateValue();
        if (target >= ACTIVITY_CREATED) {
            scene.moveState(target);
        }
    }

    private void destroyChild(Record record) {
        Scene scene = record.scene;
        View view = scene.getView();
        if (view != null) {
            scene.moveState(NONE);
            if (record.container != null) {
                record.container.removeView(view);
            }
        }
        scene.dispatchDetach();
    }

    @Override
    public void dispatchCreateView(ViewGroup container, Bundle savedInstanceState) {
        super.dispatchCreateView(container, savedInstanceState);
        for (Record record : new ArrayList<>(mRecords)) {
            if (record.scene.getView() == null && mRecords.contains(record)) {
                createChild(record);
            }
        }
    }

    @Override
    protected void onStateMoved() {
        int state = getStateValue();
        for (Record record : new ArrayList<>(mRecords)) {
            Scene scene = record.scene;
            if (scene.getView() == null) {
                continue;
            }
            int target = record.hidden ? Math.min(state, ACTIVITY_CREATED) : state;
            if (scene.getStateValue() < target) {
                scene.moveState(target);
            }
        }
    }

    @Override
    protected void onStateMovingDown(int target) {
        List<Record> records = new ArrayList<>(mRecords);
        for (int i = records.size() - 1; i >= 0; i--) {
            Record record = records.get(i);
            Scene scene = record.scene;
            if (scene.getView() == null || scene.getStateValue() <= target) {
                continue;
            }
            if (target == NONE) {
                destroyChild(record);
            } else {
                scene.moveState(target);
            }
        }
    }
}
