// Replacement for the Scene navigation framework's UserVisibleHintGroupScene: a group scene that is started and resumed only while its user-visible hint is set.
package com.bytedance.scene.group;

import com.bytedance.scene.Scene;

public abstract class UserVisibleHintGroupScene extends GroupScene {
    private boolean mUserVisibleHint = true;

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (mUserVisibleHint == isVisibleToUser) {
            return;
        }
        mUserVisibleHint = isVisibleToUser;
        if (getView() == null) {
            return;
        }
        if (isVisibleToUser) {
            Scene parent = getParentScene();
            moveState(parent != null ? parent.getStateValue() : getStateValue());
        } else if (getStateValue() > ACTIVITY_CREATED) {
            moveState(ACTIVITY_CREATED);
        }
    }

    public boolean getUserVisibleHint() {
        return mUserVisibleHint;
    }

    @Override
    public void moveState(int target) {
        super.moveState(mUserVisibleHint ? target : Math.min(target, ACTIVITY_CREATED));
    }
}
