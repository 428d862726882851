// Stand-in for the Lynx renderer's Behavior: makes the UI element (or shadow node) for one tag name.
package com.lynx.tasm.behavior;

import com.lynx.tasm.behavior.shadow.ShadowNode;
import com.lynx.tasm.behavior.ui.LynxFlattenUI;
import com.lynx.tasm.behavior.ui.LynxUI;

public class Behavior {
    private final String name;

    public Behavior(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public LynxUI<?> createUI(LynxContext context) {
        throw new UnsupportedOperationException("Behavior " + name + " has no UI");
    }

    public LynxFlattenUI createFlattenUI(LynxContext context) {
        throw new UnsupportedOperationException("Behavior " + name + " has no flatten UI");
    }

    public ShadowNode createShadowNode() {
        return null;
    }
}
