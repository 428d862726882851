// Replacement for Fresco's DraweeHolder: joins a hierarchy and a controller, attaching the controller while its owner is attached.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;

public class DraweeHolder<DH extends DraweeHierarchy> {
    private DH hierarchy;
    private DraweeController controller;
    private boolean attached;

    public DraweeHolder(DH hierarchy) {
        if (hierarchy != null) {
            setHierarchy(hierarchy);
        }
    }

    public static <DH extends DraweeHierarchy> DraweeHolder<DH> create(DH hierarchy, Context context) {
        return new DraweeHolder<>(hierarchy);
    }

    /**
     * Attaching needs only the holder's own attach here; Fresco's holder also waits until the
     * top-level drawable is visible.
     */
    public void onAttach() {
        if (attached) {
            return;
        }
        attached = true;
        if (controller != null && controller.getHierarchy() != null) {
            controller.onAttach();
        }
    }

    public void onDetach() {
        if (!attached) {
            return;
        }
        attached = false;
        if (controller != null) {
            controller.onDetach();
        }
    }

    public void setController(DraweeController newController) {
        if (controller == newController) {
            return;
        }
        if (controller != null) {
            if (attached) {
                controller.onDetach();
            }
            controller.setHierarchy(null);
        }
        controller = newController;
        if (controller != null) {
            controller.setHierarchy(hierarchy);
            if (attached && hierarchy != null) {
                controller.onAttach();
            }
        }
    }

    public DraweeController getController() {
        return controller;
    }

    /**
     * A null hierarchy is accepted here; Fresco's holder rejects it with a NullPointerException.
     */
    public void setHierarchy(DH newHierarchy) {
        hierarchy = newHierarchy;
        if (controller != null) {
            controller.setHierarchy(newHierarchy);
            if (attached && newHierarchy != null) {
                controller.onAttach();
            }
        }
    }

    public DH getHierarchy() {
        if (hierarchy == null) {
            throw new NullPointerException("hierarchy is not set");
        }
        return hierarchy;
    }

    public Drawable getTopLevelDrawable() {
        return hierarchy == null ? null : hierarchy.getTopLevelDrawable();
    }
}
