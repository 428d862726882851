// Stand-in for the live SDK's LinkInfo model.
package com.bytedance.android.live.liveinteract.api.model;

public class LinkInfo {
}
