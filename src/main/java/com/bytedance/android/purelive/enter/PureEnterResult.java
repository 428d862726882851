/*
 * Empty model returned with the Room by the enter-room request; it defines no fields of its own.
 */
package com.bytedance.android.purelive.enter;

import com.bytedance.android.live.base.model.common.BaseModel;

public final class PureEnterResult extends BaseModel {
}
