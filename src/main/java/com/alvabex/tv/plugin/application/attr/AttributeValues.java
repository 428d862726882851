/*
 * Returns an attribute's text, looking up the application string when the value is a resource
 * tagged "string", otherwise returning the raw value unchanged.
 */
package com.alvabex.tv.plugin.application.attr;

import com.d.b.model.AttrValue;
import com.alvabex.utility.GlobalContext;

public class AttributeValues {

    // 字符串资源的值是资源 id，需要取出实际文本
    public static String resolveAttributeValue(AttrValue attrValue) {
        if (attrValue instanceof AttrValue.ResourceAttrValue && "string".equals(((AttrValue.ResourceAttrValue)attrValue).extra)) {
            // The stored value must be a decimal resource id, or Integer.parseInt throws
            // NumberFormatException.
            return GlobalContext.getApplication().getString(Integer.parseInt(attrValue.value));
        }
        return attrValue.value;
    }
}
