/*
 * Registers the voice-control InteractionHandler with ServiceManager and does the real setup at
 * most once. init uses double-checked locking on a volatile flag. The flag is set only when the
 * real VoiceControlServiceImpl registers and initialises, so a fallback or a thrown error leaves
 * it false and a later init tries again.
 */
package com.alvabex.tv.plugin.voice.control;

import com.alvabex.tv.plugin.service.interaction.InteractionHandler;
import com.alvabex.tv.plugin.voice.control.service.VoiceControlServiceImpl;
import com.jupiter.builddependencies.dependency.ServiceManager;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

public class VoiceControlRegistrar {

    private static volatile boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init() {
        if (initialized) {
            return;
        }
        synchronized (VoiceControlRegistrar.class) {
            if (initialized) {
                return;
            }
            try {
                VoiceControlServiceImpl voiceControlService = new VoiceControlServiceImpl();
                // The service's init runs only after ServiceManager accepts the registration.
                if (ServiceManager.registerService(InteractionHandler.class, voiceControlService)) {
                    System.out.println("VoiceControl, registerService VoiceControlServiceImpl");
                    voiceControlService.init();
                    initialized = true;
                    return;
                }

                // fall back to a no-op proxy
                ServiceManager.registerService(
                        InteractionHandler.class,
                        (InteractionHandler) Proxy.newProxyInstance(InteractionHandler.class.getClassLoader(),
                                new Class[]{InteractionHandler.class},
                                (proxy, method, args1) -> {
                                    // Every call on the fallback returns null, or the default value
                                    // for methods that return primitives.
                                    Class<?> returnType = method.getReturnType();
                                    // A one-element array of a primitive type holds that type's
                                    // default, so this returns 0, false or the zero char, boxed.
                                    // Void and object return types give null.
                                    if (returnType.isPrimitive() && returnType != void.class) {
                                        return Array.get(Array.newInstance(returnType, 1), 0);
                                    }
                                    return null;
                                }));

            } catch (Throwable t) {
                // Catching Throwable keeps any registration error, including an Error, from
                // escaping init; it is only printed.
                System.out.println("VoiceControl, registerService VoiceControlServiceImpl failed");
            }
        }
    }
}
