package com.alvabex.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps strong references to retained objects, each object at most once.
 */
public class Lock2 implements StrongRefContainer {

    private List<Object> objects;

    /**
     * Null is not stored. Duplicates are judged by equals, so equal objects are kept once. The
     * list is created on the first non-null retain.
     */
    public <T> T retain(T object) {
        if (object == null) {
            return object;
        }

        if (objects == null) {
            objects = new ArrayList<>();
        } else if (objects.contains(object)) {
            return object;
        }
        objects.add(object);
        return object;
    }

}
