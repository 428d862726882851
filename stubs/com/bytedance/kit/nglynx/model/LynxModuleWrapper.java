// Stand-in for the Lynx kit's LynxModuleWrapper: a module class with the parameter it is created with.
package com.bytedance.kit.nglynx.model;

public class LynxModuleWrapper {
    private final Class<?> clz;
    private final Object moduleParams;

    public LynxModuleWrapper(Class<?> clz, Object moduleParams) {
        this.clz = clz;
        this.moduleParams = moduleParams;
    }

    public Class<?> getClz() {
        return clz;
    }

    public Object getModuleParams() {
        return moduleParams;
    }
}
