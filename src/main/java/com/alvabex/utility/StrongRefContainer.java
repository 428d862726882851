package com.alvabex.utility;

/**
 * Holds strong references to retained objects so they are not released
 * while the container is alive.
 */
public interface StrongRefContainer {

    <T> T retain(T object);
}
