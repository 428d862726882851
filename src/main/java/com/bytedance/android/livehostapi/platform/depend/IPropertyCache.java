/*
 * A service type that declares only the nested PropertyType enum, which lists value kinds from
 * Boolean to StrSet.
 */
package com.bytedance.android.livehostapi.platform.depend;

import com.bytedance.android.live.base.BaseService;

public interface IPropertyCache extends BaseService {
    enum PropertyType {
        Boolean,
        Integer,
        Long,
        Float,
        String,
        StrSet
    }
}
