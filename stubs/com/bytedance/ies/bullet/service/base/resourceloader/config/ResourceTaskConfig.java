// Stand-in for the bullet resource loader's ResourceTaskConfig: the base of a load task's settings.
package com.bytedance.ies.bullet.service.base.resourceloader.config;

public abstract class ResourceTaskConfig {
    private int priority;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
