package com.bytedance.sdk.bridge;

/**
 * One parameter of a bridge method: its kind (0 a value read from the call's params, 1 the bridge
 * context), type, name, default value and whether it is required.
 */
public class BridgeParamInfo {
    public static final int PARAM_VALUE = 0;
    public static final int PARAM_CONTEXT = 1;

    private final int paramType;
    private final Class<?> clazz;
    private final String paramName;
    private final Object defaultValue;
    private final boolean required;

    public BridgeParamInfo(int paramType) {
        this(paramType, null, null, null, false);
    }

    public BridgeParamInfo(int paramType, Class<?> clazz, String paramName, Object defaultValue, boolean required) {
        this.paramType = paramType;
        this.clazz = clazz;
        this.paramName = paramName;
        this.defaultValue = defaultValue;
        this.required = required;
    }

    public int getParamType() {
        return paramType;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public String getParamName() {
        return paramName;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public boolean isRequired() {
        return required;
    }
}
