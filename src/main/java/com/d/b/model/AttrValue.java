/*
 * Holds one string value; each nested subclass sets it in its constructor, and two of them keep
 * one more string beside it.
 */
package com.d.b.model;

public class AttrValue {
    public static class LiteralAttrValue extends AttrValue {
        public LiteralAttrValue(String value) {
            super.value = value;
        }
    }

    public static class DimensionAttributeValue extends AttrValue {
        public String label;

        public DimensionAttributeValue(String value, String label) {
            super.value = value;
            this.label = label;
        }
    }

    public static class ResourceAttrValue extends AttrValue {
        public String extra;

        public ResourceAttrValue(String value, String extra) {
            super.value = value;
            this.extra = extra;
        }
    }
    /**
     * Every subclass constructor assigns this; a plain AttrValue leaves it null until it is set
     * directly.
     */
    public String value;
}
