// Replacement for the layout-inflation library's AttrValue: one attribute value of a layout; a
// literal ("12dp", "#ff0000", "true") or a resource (its id as a decimal string).
package com.dynamicview.inflate.value;

public class AttrValue {
    public String properties;

    public AttrValue() {
    }

    public AttrValue(String properties) {
        this.properties = properties;
    }

    public static class ResourceAttrValue extends AttrValue {
        /** The resource type, such as "string", "color", "dimen" or "drawable". */
        public String resourceType;

        public ResourceAttrValue(String resourceType, int resourceId) {
            super(String.valueOf(resourceId));
            this.resourceType = resourceType;
        }
    }
}
