// Stand-in for the Lynx renderer's ShadowNode: a layout node with its children; nothing is laid out here.
package com.lynx.tasm.behavior.shadow;

import java.util.ArrayList;
import java.util.List;

public class ShadowNode {
    private final List<ShadowNode> children = new ArrayList<>();
    private ShadowNode parent;

    public void addChildAt(ShadowNode child, int index) {
        child.parent = this;
        children.add(index, child);
    }

    public ShadowNode removeChildAt(int index) {
        ShadowNode child = children.remove(index);
        child.parent = null;
        return child;
    }

    public int getChildCount() {
        return children.size();
    }

    public ShadowNode getChildAt(int index) {
        return children.get(index);
    }

    public ShadowNode getParent() {
        return parent;
    }
}
