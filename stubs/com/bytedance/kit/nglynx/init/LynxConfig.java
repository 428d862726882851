// Stand-in for the Lynx kit's LynxConfig: the settings the kit initialises LynxEnv with (loader, modules, behaviors, providers).
package com.bytedance.kit.nglynx.init;

import android.app.Application;
import android.content.Context;

import com.bytedance.kit.nglynx.model.LynxModuleWrapper;
import com.lynx.tasm.INativeLibraryLoader;
import com.lynx.tasm.LynxEnv;
import com.lynx.tasm.behavior.Behavior;
import com.lynx.tasm.provider.AbsTemplateProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class LynxConfig implements com.bytedance.ies.bullet.service.base.services.BaseServiceLocator {
    public interface ImageConfig {
        Object getBackgroundImageLoader();

        List<Behavior> getImageBehaviors();
    }

    public interface CanvasConfig {
        void init(Context context, INativeLibraryLoader loader);
    }

    private final Application application;
    private final INativeLibraryLoader libraryLoader;
    private final Map<String, LynxModuleWrapper> modules;
    private final List<Behavior> behaviors;
    private final boolean checkPropsSetter;
    private final AbsTemplateProvider templateProvider;

    private LynxConfig(Builder builder) {
        application = builder.application;
        libraryLoader = builder.libraryLoader;
        modules = Collections.unmodifiableMap(new LinkedHashMap<>(builder.modules));
        behaviors = Collections.unmodifiableList(new ArrayList<>(builder.behaviors));
        checkPropsSetter = builder.checkPropsSetter;
        templateProvider = builder.templateProvider;
    }

    public Application getApplication() {
        return application;
    }

    public INativeLibraryLoader libraryLoader() {
        return libraryLoader;
    }

    public ImageConfig imageInitConfig() {
        return null;
    }

    public CanvasConfig canvasInitConfig() {
        return null;
    }

    public List<Behavior> globalBehaviors() {
        return behaviors;
    }

    public Map<String, LynxModuleWrapper> globalModules() {
        return modules;
    }

    public boolean isCheckPropsSetter() {
        return checkPropsSetter;
    }

    public AbsTemplateProvider templateProvider() {
        return templateProvider;
    }

    public Function1<LynxEnv, Unit> additionLynxInit() {
        return new Function1<LynxEnv, Unit>() {
            @Override
            public Unit invoke(LynxEnv env) {
                return Unit.INSTANCE;
            }
        };
    }

    public List<Object> devtoolProcessors() {
        return Collections.emptyList();
    }

    public static class Builder {
        private final Application application;
        private INativeLibraryLoader libraryLoader;
        private final Map<String, LynxModuleWrapper> modules = new LinkedHashMap<>();
        private final List<Behavior> behaviors = new ArrayList<>();
        private boolean checkPropsSetter = true;
        private AbsTemplateProvider templateProvider;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setLynxLibraryLoader(INativeLibraryLoader loader) {
            libraryLoader = loader;
            return this;
        }

        public Builder addLynxModules(Map<String, LynxModuleWrapper> lynxModules) {
            if (lynxModules != null) {
                modules.putAll(lynxModules);
            }
            return this;
        }

        public Builder addBehaviors(List<Behavior> list) {
            if (list != null) {
                behaviors.addAll(list);
            }
            return this;
        }

        public Builder setCheckPropsSetter(boolean check) {
            checkPropsSetter = check;
            return this;
        }

        public Builder setTemplateProvider(AbsTemplateProvider provider) {
            templateProvider = provider;
            return this;
        }

        public LynxConfig build() {
            return new LynxConfig(this);
        }
    }
}
