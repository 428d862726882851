/*
 * Creates an object through a declared constructor, including a non-public one, found by its exact
 * parameter types. The constructor is made accessible and then invoked with the given arguments.
 * Any failure to look it up or invoke it surfaces as one of the declared reflection exceptions.
 */
package com.alvabex.tv.plugin.mine.developer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ConstructorHelper {
    public static Object newInstance(Class<?> clazz, Class<?>[] argumentTypes, Object[] arguments)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Constructor<?> declaredConstructor;
        declaredConstructor = clazz.getDeclaredConstructor(argumentTypes);
        declaredConstructor.setAccessible(true);
        return declaredConstructor.newInstance(arguments);
    }
}
