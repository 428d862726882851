// Stand-in for the bullet container's PopupItem: one popup on a popup service's stack.
package com.bytedance.ies.bullet.service.base;

public class PopupItem {
    private final String containerId;

    public PopupItem(String containerId) {
        this.containerId = containerId;
    }

    public String getContainerId() {
        return containerId;
    }
}
