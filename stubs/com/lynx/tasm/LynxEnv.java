// Stand-in for the Lynx renderer's LynxEnv: the process-wide renderer settings (providers, modules, behaviors, switches) kept as given.
package com.lynx.tasm;

import android.content.Context;

import com.lynx.tasm.behavior.Behavior;
import com.lynx.tasm.behavior.BehaviorBundle;
import com.lynx.tasm.provider.AbsTemplateProvider;
import com.lynx.tasm.provider.ResProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LynxEnv {
    private static final LynxEnv INSTANCE = new LynxEnv();
    public static final String LYNX_VERSION = "2.0.0";

    public static final class ModuleEntry {
        public final Class<?> moduleClass;
        public final Object param;

        ModuleEntry(Class<?> moduleClass, Object param) {
            this.moduleClass = moduleClass;
            this.param = param;
        }
    }

    private Context context;
    private INativeLibraryLoader libraryLoader;
    private AbsTemplateProvider templateProvider;
    private ResProvider resProvider;
    private final List<Behavior> behaviors = new ArrayList<>();
    private final Map<String, ModuleEntry> modules = new LinkedHashMap<>();
    private Object backgroundImageLoader;
    private boolean checkPropsSetter = true;
    private boolean redBoxEnabled = true;
    private boolean lynxDebugEnabled;
    private boolean nativeLibraryLoaded;
    private boolean initialized;
    private boolean classWarmed;

    public static LynxEnv inst() {
        return INSTANCE;
    }

    /**
     * The loader is kept but never called, so unlike the real LynxEnv no native library is loaded.
     * The modules, resource provider and switches set later are only stored and never read here. A
     * second call returns without changing anything.
     */
    public synchronized void init(Context context, INativeLibraryLoader loader, AbsTemplateProvider templateProvider,
            BehaviorBundle bundle, Object extra) {
        if (initialized) {
            return;
        }
        this.context = context == null ? null : context.getApplicationContext();
        this.libraryLoader = loader;
        this.templateProvider = templateProvider;
        if (bundle != null) {
            ArrayList<Behavior> created = bundle.create();
            if (created != null) {
                behaviors.addAll(created);
            }
        }
        initialized = true;
    }

    public void lazyInitIfNeeded() {
        if (!initialized) {
            LynxEnvLazyInitializer.initIfNeeded();
        }
    }

    public void warmClass() {
        classWarmed = true;
        ClassWarmer.warmClass();
    }

    /**
     * No native renderer library is present here, so nothing is ever loaded.
     */
    public boolean isNativeLibraryLoaded() {
        return nativeLibraryLoaded;
    }

    public AbsTemplateProvider getTemplateProvider() {
        return templateProvider;
    }

    public void setResProvider(ResProvider resProvider) {
        this.resProvider = resProvider;
    }

    public void registerModule(String name, Class<?> moduleClass, Object param) {
        if (name != null && moduleClass != null) {
            modules.put(name, new ModuleEntry(moduleClass, param));
        }
    }

    public Object getBackgroundImageLoader() {
        return backgroundImageLoader;
    }

    public void setBackgroundImageLoader(Object backgroundImageLoader) {
        this.backgroundImageLoader = backgroundImageLoader;
    }

    public boolean getCheckPropsSetter() {
        return checkPropsSetter;
    }

    public void setCheckPropsSetter(boolean checkPropsSetter) {
        this.checkPropsSetter = checkPropsSetter;
    }

    public void enableRedBox(boolean enable) {
        redBoxEnabled = enable;
    }

    public void enableLynxDebug(boolean enable) {
        lynxDebugEnabled = enable;
    }

    /**
     * This is a fixed constant of this stub, not the version reported by a real renderer build.
     */
    public String getLynxVersion() {
        return LYNX_VERSION;
    }
}
