package com.bytedance.sdk.bridge;

import java.util.Map;

/**
 * A generated index of bridge modules: which class serves each method name, and the method
 * infos of those classes.
 */
public interface IBridgeIndex {

    void getSubscriberInfoMap(Map<Class<?>, SubscriberInfo> subscriberInfoMap, String methodName);

    void getSubscriberClassMap(Map<String, Class<?>> subscriberClassMap);
}
