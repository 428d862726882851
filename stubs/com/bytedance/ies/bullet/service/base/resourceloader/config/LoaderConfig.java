// Stand-in for the bullet resource loader's LoaderConfig: the order in which loaders are tried.
package com.bytedance.ies.bullet.service.base.resourceloader.config;

import java.util.ArrayList;
import java.util.List;

public class LoaderConfig {
    private final boolean customized;
    private List<LoaderType> loaderTypes = new ArrayList<>();

    public LoaderConfig(boolean customized) {
        this.customized = customized;
        loaderTypes.add(LoaderType.GECKO);
        loaderTypes.add(LoaderType.CDN);
        loaderTypes.add(LoaderType.BUILTIN);
    }

    public boolean isCustomized() {
        return customized;
    }

    public List<LoaderType> getLoaderTypes() {
        return loaderTypes;
    }

    public void setLoaderTypes(List<LoaderType> loaderTypes) {
        this.loaderTypes = loaderTypes == null ? new ArrayList<LoaderType>() : loaderTypes;
    }

    public void setLoaderSequence(List<LoaderType> sequence) {
        setLoaderTypes(sequence);
    }
}
