// Stand-in for the bullet container's CloseConfig: how a container is closed.
package com.bytedance.ies.bullet.service.base.router.config;

public class CloseConfig {
    private boolean animated = true;

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }
}
