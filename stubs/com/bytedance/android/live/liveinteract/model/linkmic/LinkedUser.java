// Stand-in for the live SDK's LinkedUser model.
package com.bytedance.android.live.liveinteract.model.linkmic;

public class LinkedUser {
}
