// Stand-in for the Lynx renderer's LynxViewBuilder: collects the settings, modules and providers a LynxView is made with.
package com.lynx.tasm;

import android.content.Context;

import com.lynx.tasm.component.DynamicComponentFetcher;
import com.lynx.tasm.provider.AbsTemplateProvider;
import com.lynx.tasm.provider.LynxResourceProvider;

import java.util.LinkedHashMap;
import java.util.Map;

public class LynxViewBuilder {
    private ThreadStrategyForRendering threadStrategy = ThreadStrategyForRendering.ALL_ON_UI;
    private RenderkitViewDelegate.RenderMode renderkitRenderMode;
    private boolean useTextureViewInRenderkitMode;
    private boolean uiRunningMode;
    private int presetWidthMeasureSpec = -1;
    private int presetHeightMeasureSpec = -1;
    private float density;
    private AbsTemplateProvider templateProvider;
    private DynamicComponentFetcher dynamicComponentFetcher;
    private final Map<String, LynxEnv.ModuleEntry> modules = new LinkedHashMap<>();
    private final Map<String, LynxResourceProvider<?, ?>> resourceProviders = new LinkedHashMap<>();
    private TemplateData globalProps;

    public LynxViewBuilder() {
    }

    public LynxViewBuilder(Context context) {
    }

    public LynxViewBuilder setThreadStrategyForRendering(ThreadStrategyForRendering strategy) {
        if (strategy != null) {
            threadStrategy = strategy;
        }
        return this;
    }

    public ThreadStrategyForRendering getThreadStrategyForRendering() {
        return threadStrategy;
    }

    public LynxViewBuilder setRenderkitRenderMode(RenderkitViewDelegate.RenderMode mode) {
        renderkitRenderMode = mode;
        return this;
    }

    public RenderkitViewDelegate.RenderMode getRenderkitRenderMode() {
        return renderkitRenderMode;
    }

    public LynxViewBuilder setUseTextureViewInRenderkitMode(boolean useTextureView) {
        useTextureViewInRenderkitMode = useTextureView;
        return this;
    }

    public LynxViewBuilder setUIRunningMode(boolean uiRunningMode) {
        this.uiRunningMode = uiRunningMode;
        return this;
    }

    public boolean isUIRunningMode() {
        return uiRunningMode;
    }

    public LynxViewBuilder setPresetMeasuredSpec(int widthMeasureSpec, int heightMeasureSpec) {
        presetWidthMeasureSpec = widthMeasureSpec;
        presetHeightMeasureSpec = heightMeasureSpec;
        return this;
    }

    int getPresetWidthMeasureSpec() {
        return presetWidthMeasureSpec;
    }

    int getPresetHeightMeasureSpec() {
        return presetHeightMeasureSpec;
    }

    public LynxViewBuilder setDensity(float density) {
        this.density = density;
        return this;
    }

    public float getDensity() {
        return density;
    }

    public LynxViewBuilder setTemplateProvider(AbsTemplateProvider provider) {
        templateProvider = provider;
        return this;
    }

    public AbsTemplateProvider getTemplateProvider() {
        return templateProvider;
    }

    public LynxViewBuilder setDynamicComponentFetcher(DynamicComponentFetcher fetcher) {
        dynamicComponentFetcher = fetcher;
        return this;
    }

    public DynamicComponentFetcher getDynamicComponentFetcher() {
        return dynamicComponentFetcher;
    }

    public LynxViewBuilder registerModule(String name, Class<?> moduleClass, Object param) {
        if (name != null && moduleClass != null) {
            modules.put(name, new LynxEnv.ModuleEntry(moduleClass, param));
        }
        return this;
    }

    public LynxViewBuilder registerModule(String name, Class<?> moduleClass) {
        return registerModule(name, moduleClass, null);
    }

    public Map<String, LynxEnv.ModuleEntry> getModules() {
        return modules;
    }

    public LynxViewBuilder setResourceProvider(String key, LynxResourceProvider<?, ?> provider) {
        if (key != null) {
            resourceProviders.put(key, provider);
        }
        return this;
    }

    public LynxResourceProvider<?, ?> getResourceProvider(String key) {
        return resourceProviders.get(key);
    }

    public LynxViewBuilder setGlobalProps(TemplateData props) {
        globalProps = props;
        return this;
    }

    TemplateData getGlobalProps() {
        return globalProps;
    }

    public LynxView build(Context context) {
        return new LynxView(context, this);
    }
}
