// Stand-in for the live SDK's BasicInfo model.
package com.bytedance.android.live.base.model.info;

public class BasicInfo {
}
