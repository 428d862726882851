// Stand-in for the live SDK's ExtraInfo model.
package com.bytedance.android.live.base.model.info;

public class ExtraInfo {
}
