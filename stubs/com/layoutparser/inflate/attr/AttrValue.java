// Replacement for the layout-parsing library's AttrValue: one attribute value of a layout; a
// literal ("12dp", "#ff0000", "true") or a resource (its id as a decimal string).
package com.layoutparser.inflate.attr;

public class AttrValue {
    public String value;

    public AttrValue() {
    }

    public AttrValue(String value) {
        this.value = value;
    }

    public static class ResourceAttrValue extends AttrValue {
        /** The resource type, such as "color", "dimen" or "drawable". */
        public String resourceType;

        public ResourceAttrValue(String resourceType, int resourceId) {
            super(String.valueOf(resourceId));
            this.resourceType = resourceType;
        }
    }
}
