/*
 * Describes one component for a test list: name, description, tag names.
 */
package com.bytedance.sdk.ttlynx.core.debug

data class LynxComponentTestBean (val componentName: String, val desc: String, val tagNameList: List<String>)
