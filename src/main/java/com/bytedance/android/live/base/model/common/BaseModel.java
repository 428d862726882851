/*
 * Empty class that declares no fields or methods.
 */
package com.bytedance.android.live.base.model.common;

public class BaseModel {
}
