package com.alvabex.vmmapping;

/**
 * A change observer for mapped data, usable as a lambda.
 */
public interface DataObserver<T> extends ChangeObserver<T> {
}
