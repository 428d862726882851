package com.alvabex.tv.plugin.library.common.utility.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射系列方法
 */
public class ReflectUtils2 {

    /**
     * 构造方法查找
     *
     * @param className      fullName
     * @param declaredMethod 是否查询
     * @param findBySuper    是否从父类中查询
     * @param parameterTypes 构造方法中
     * @return 找到则返回 {@link Constructor}, 否则返回 null
     */
    public static Constructor<?> findConstructor(String className, boolean declaredMethod, boolean findBySuper, Class<?>... parameterTypes) {
        // Returns null when the class is missing or no matching constructor is found.
        Constructor<?> constructor = null;
        Class<?> target = null;
        try {
            target = Class.forName(className);
            if (declaredMethod) {
                constructor = target.getDeclaredConstructor(parameterTypes);
            } else {
                constructor = target.getConstructor(parameterTypes);
            }
        } catch (NoSuchMethodException e) {
            // Walks up each superclass in turn and returns the first matching constructor. Unlike
            // Class.getConstructor, this can return a superclass constructor.
            if (findBySuper) {
                Class<?> superClass = target.getSuperclass();
                while (constructor == null && superClass != null) {
                    try {
                        if (declaredMethod) {
                            constructor = superClass.getDeclaredConstructor(parameterTypes);
                        } else {
                            constructor = superClass.getConstructor(parameterTypes);
                        }
                    } catch (NoSuchMethodException e1) {
                        // Ignore
                    }
                    // Always moves to the next superclass; the loop ends when a match is found or
                    // Object's superclass, null, is reached.
                    superClass = superClass.getSuperclass();
                }
            }
        } catch (ClassNotFoundException e) {
            // Ignore
        }
        return constructor;
    }

    /**
     * 查找本类声明的构造函数, 不从父类查找
     *
     * @param fullClassName  完全限定名
     * @param parameterTypes 构造器参数
     * @return 找到则返回 {@link Constructor}, 否则返回 null
     */
    public static Constructor<?> findConstructor(String fullClassName, Class<?>... parameterTypes) {
        return findConstructor(fullClassName, true, false, parameterTypes);
    }

    /**
     * 通过构造方法进行构造
     *
     * @param constructor 已经找到并且可以访问的 {@link Constructor}
     * @param args        参数
     * @return 构造完成的实例, 构造失败则返回 null
     */
    public static Object newInstance(Constructor constructor, Object... args) {
        Object instance = null;
        try {
            // Failures, including a null constructor, return null; unchecked exceptions other than
            // NullPointerException still propagate.
            instance = constructor.newInstance(args);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NullPointerException e) {
            // Ignore
        }
        return instance;

    }

    /**
     * 查找方法
     *
     * @param fullClassName  完全限定名
     * @param methodName     方法名
     * @param parameterTypes 参数
     * @return 找到则返回 {@link Method}, 否则返回 null
     */
    public static Method findMethod(String fullClassName, String methodName, Class... parameterTypes) {
        Method method = null;
        try {
            Class<?> activityClass = Class.forName(fullClassName);
            // Finds only methods declared on this class itself, not inherited ones, and does not
            // make them accessible.
            method = activityClass.getDeclaredMethod(methodName, parameterTypes);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // Ignore
        }
        return method;
    }

    /**
     * 获取方法返回值
     *
     * @param method         不为空的method
     * @param thisObject     method所在类的实例, 若 method 为静态方法则此处传递 null 即可
     * @param parameterTypes 参数列表
     * @return 方法返回值, 若调用失败则返回 null
     */
    public static Object invokeMethod(Method method, Object thisObject, Object... parameterTypes) {
        Object result = null;
        try {
            // A null method throws NullPointerException, which is not caught here.
            result = method.invoke(thisObject, parameterTypes);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Ignore
        }
        return result;
    }

    /**
     * 静态方法调用
     *
     * @param fullClassName  完全限定名
     * @param methodName     方法名
     * @param parameterTypes 参数类型
     * @param parameters     参数
     * @return 返回值
     */
    public static Object invokeStaticMethod(String fullClassName, String methodName, Class[] parameterTypes, Object[] parameters) {
        // If the lookup returns null, null is returned without invoking.
        Method method = ReflectUtils2.findMethod(fullClassName,
                methodName, parameterTypes);
        Object result = null;
        if (method == null) {
            return result;
        }
        try {
            result = method.invoke(null, parameters);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // ignore
        }
        return result;
    }

}
